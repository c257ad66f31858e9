/*
 * Builds cglib subclass proxies whose methods are routed to configured interceptors. The
 * constructor makes one IAopWeaver per WeaverConfig from its class name, keeping config order.
 * getCallbacks puts NoOp at index 0 and the weavers after it, so config i lines up with callback
 * i+1. AopCallbackFilter picks the first config whose methodPattern regex finds a match in the
 * method name, or 0. idPattern is not read here.
 */
package com.fenbetor.cbp.vs;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.cglib.proxy.Callback;
import net.sf.cglib.proxy.CallbackFilter;
import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.NoOp;

public class WeaverBuilder{
    private List<WeaverConfig> configs;
    private List<IAopWeaver> weavers = new ArrayList<IAopWeaver>();
    private  Callback[] getCallbacks(){
        if(weavers!=null && weavers.size()>0){
            Callback [] calls = new Callback[weavers.size()+1];
            // Index 0 is the no-match case: those methods call the superclass unchanged.
            calls[0]=NoOp.INSTANCE;
            int i = 1;
            for(IAopWeaver w:weavers){
                calls[i++]=w;
            }
            return calls;
        }else{
            return new Callback []{NoOp.INSTANCE};
        }  
    }
    public WeaverBuilder(List<WeaverConfig> configs) {
        this.configs = configs;
        for(WeaverConfig c:configs){
        	IAopWeaver inter =null;
            String weaver = c.getWeaver();
            try {
            	// Class.forName uses this class's loader; a class that is not an IAopWeaver throws
            	// ClassCastException, which is not caught here.
            	inter = (IAopWeaver)Class.forName(weaver).newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
            // The weaver is added even when creation failed and it is null, so positions stay
            // aligned with configs.
            weavers.add(inter);
        }       
    }
    
    private class AopCallbackFilter implements CallbackFilter{
        private List<WeaverConfig> cs;
        public AopCallbackFilter(List<WeaverConfig> configs){
            this.cs = configs;
        }

        public int accept(Method method) {
        	int index = 0;
        	if(cs!=null){
	            for(int i=0;i<cs.size();i++){
	                WeaverConfig c = cs.get(i);
	                String exp = c.getMethodPattern();   
	                // Example: patterns ["^get", "save"] and method "saveAll": i=0 fails, i=1
	                // finds a match, so 2 is returned and the second weaver intercepts.
	                Pattern p = Pattern.compile(exp);
	                Matcher m = p.matcher(method.getName());    
	                if(m.find()){
	                    index = i+1;
	                    break;
	                }
	            }
        	}
            return index;
        }
        
    }
    public Object createProxy(Class clazz){
    	AopCallbackFilter callbackFilter= new AopCallbackFilter(configs);
        Enhancer enhancer = new Enhancer(); 
        enhancer.setSuperclass(clazz);
        enhancer.setCallbacks(getCallbacks());
        enhancer.setCallbackFilter(callbackFilter);
        // The proxy is built through the class's no-arg constructor; failures propagate to the
        // caller.
        return enhancer.create();
    }
}
