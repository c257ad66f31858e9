/*
 * Builds service instances from a VSConfig and caches them by service id. init walks every
 * ServiceConfig, picks the EJB or POJO class name, and stores the instance that createService
 * returns. getService reads the map; on a miss it reruns init, which rebuilds the whole map, and
 * then treats the id itself as a class name. createService(String) loads the first non-interface
 * class among the name plus each suffix. createService(Class) then wraps that class in a proxy
 * built from the weaver configs, or plainly instantiates it if proxying throws.
 */
package com.fenbetor.cbp.vs;

import com.fenbetor.cbp.exception.YLZCBPException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class VSCache implements Serializable{
    /**
     * Maps service id to its instance; it is null until init has run.
     */
    private HashMap vss;
    private VSConfig config;
    //服务命名后缀的机制：依次尝试 服务名、服务名+'Imp'、服务名+'Impl' 作为实现类名
    private static final String[] suffixes = {"","Imp","Impl"}; 
    public VSCache(VSConfig config) {
        this.config = config;
    }
    public void init() {
        this.vss = new HashMap();
        List<ServiceConfig> scs = config.getServiceConfigs();
        for (ServiceConfig sc:scs) {	
	        try {   
	            // Type "1" takes the ejb attribute as class name; any other type value takes pojo.
	            boolean isEjb = sc.getType().equals("1");
	            String clazz;
	            if (isEjb) {
	                clazz = sc.getEJB();
                } else {
                    clazz = sc.getPOJO();
                }
                //根据配置缓存实例
                Object srv = createService(clazz);
                vss.put(sc.getId(), srv);
	        }catch (Exception e) {
	        	e.printStackTrace() ;
	        	// One failing service aborts init, so services after it in the list are not
	        	// cached.
	        	throw new YLZCBPException(e) ;
	        }
        }	
    }
    public Object getService(String id) {
        Object obj = vss.get(id);
        if(obj==null){
        	// A miss recreates every configured service, not just the one asked for.
        	init();
        	obj =vss.get(id);
        }
        if(obj==null){
        	// Example: id "a.B" is tried as a.B, a.BImp, then a.BImpl; an instance made here is
        	// returned but not put in the map.
        	obj = createService(id);
        }
        return obj;
    }
    /**
     * 根据配置的名称，按照命名规范，创建实际的业务对象
     * @param name 业务对象名称
     * @return 业务对象
     */
    public Object createService(String name){
        if(name==null) return null;
        //使用加载本类的类加载器来加载服务类
        ClassLoader loader = getClass().getClassLoader(); 
        Class cls = null;
        for(int i=0;i<suffixes.length;i++){
            String fullName = name.concat(suffixes[i]);
            try{
                //loadClass 只加载类，不触发类的初始化
                Class candidate = loader.loadClass(fullName); 
                //接口不能作为实现类，继续尝试下一个后缀
                if(candidate.isInterface()){
                    continue;
                }
                cls = candidate;
                break;
            }catch(ClassNotFoundException ex){
                continue;
            }
        }
        if(cls==null){
            // Each suffix in the message is followed by a comma, the empty suffix included.
            StringBuffer message = new StringBuffer();
            message.append("类加载失败：不存在任何以").append(name)
            .append("类附加后缀\"");
            for(int j=0;j<suffixes.length;j++){
                message.append(suffixes[j]).append(",");
            }
            message.append("\"为类名的类！");
            throw new YLZCBPException(message.toString());
        }
        return createService(cls);
    }

    /**
     * 根据类的原型，创建实际的实例
     * @param cls 服务实现类
     * @return 根据类原型返回的实例对象，可能是创建的代理对象，也可能是简单的newInstance的对象
     */
    public Object createService(Class cls){
	Object obj = null;
	try{
	    //AOP 织入成功时返回代理对象
    	   WeaverBuilder builder = new WeaverBuilder(config.getWeaverConfigs());
	    // Any exception while loading weaver classes or building the proxy falls through to the
	    // plain instance below.
	    obj = builder.createProxy(cls);
	}catch(Exception exception){
	    //当 AOP 失败时，返回实际对象
	    try {
			obj = cls.newInstance();
		} catch (InstantiationException e) {
			throw new YLZCBPException ("创建VS服务对象" + cls.getName()	+ "失败", e);
		} catch (IllegalAccessException e) {
			throw new YLZCBPException ("创建VS服务对象" + cls.getName()	+ "失败", e);
		}
	}
	return obj;
    }
}
