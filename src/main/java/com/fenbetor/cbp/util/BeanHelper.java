/*
 * Helpers for reading, writing and copying JavaBean properties. Several methods hand the work to
 * the shared Register instance. getValueByField and getPropertyValue read either a Map entry or a
 * bean property through commons-beanutils. The two reflective copy methods pair each public setter
 * on the destination with a same-named getter on the source.
 */
package com.fenbetor.cbp.util;

import com.fenbetor.cbp.exception.YLZCBPException;
import com.fenbetor.cbp.util.converter.Register;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

/**
 * @describe ：操作javabean的帮助类
 */
public class BeanHelper {

    /**
     * 复制两个javabean之间的属性
     * 
     * @param source javabean
     * @param target javabean
     */
    public static void copyProperties(Object source, Object target) {
        // Delegates to the Register singleton, as do getClassInstance, getProperties,
        // getPropertiesButNotNull, setProperty and trimProperties.
        Register register = Register.getInstance();
        register.copyProperties(source,target);
    }
    
    /**
     * 利用反射根据字符串创建实例对象并返回，类型为Object
     * 
     * @param classname 类全路径包名，例如：java.lang.String
     * @return Object
     */
    public static Object getClassInstance(String classname) {
        Register register = Register.getInstance();
        return register.a(classname);
    }
    
    /**
     * 利用反射获取javabean的属性字符串，"{属性名}={属性值},......"
     * 
     * @param obj
     * @return String
     */
    public static String getProperties(Object obj) {
        Register register = Register.getInstance();
        return register._mthdo(obj);

    }
    
    /**
     * 利用反射获取javabean的属性字符串，"{属性名}={属性值},......"，属性值不为空值才加入结果字符串中
     * 
     * @param obj
     * @return String
     */
    public static String getPropertiesButNotNull(Object obj) {
        Register register = Register.getInstance();
        return register._mthif(obj);

    }
    
    /**
     * 根据字段名称获取obj(Map或JavaBean)的字段值
     * 
     * @param obj Map或JavaBean
     * @param elementName 字段名称
     * @return
     */
    public static String getValueByField(Object obj,String elementName) {
    	// A Map is read by key, and a missing or null entry comes back as "", so the Map branch
    	// never returns null.
    	if(obj instanceof Map){
    		Object _value = ((Map)obj).get(elementName);
    		if(_value == null)
    			_value = "";
    		return _value.toString();
    	}
        String result = null;
        try {
            // A non-String property gives its text. A null bean property still returns null,
            // unlike the Map branch.
            Object value = PropertyUtils.getSimpleProperty(obj, elementName);
            result = value == null ? null : value.toString();
        } catch (Exception e) {
            // Any lookup failure, such as a bean with no such property, is logged and turned into
            // "" rather than thrown.
            logger.error(e, e);
            return "";
        }
        return result;
    }
    
    /**
     * 获取obj(Map或JavaBean)指定属性名的值,若无则返回NULL
     * 
     * @param obj JavaBean
     * @param propertyName 属性名
     * @return 属性值
     */
    public static Object getPropertyValue(Object obj, String propertyName) {
        Object result = null;
        // Unlike getValueByField, the value keeps its type, and a missing Map key gives null.
        if(obj instanceof Map)
        	result = ((Map)obj).get(propertyName);
        else
        	try {
        		result = PropertyUtils.getSimpleProperty(obj, propertyName);
        	}catch(RuntimeException e) {
        		// Runtime exceptions pass through unchanged. Checked ones from beanutils, such as
        		// NoSuchMethodException, are wrapped so callers need not declare them.
        		throw e;
        	}catch(Exception e) {
        		throw new YLZCBPException(e);
        	}
        return result;
    }
    

    /**
     * 设置字段的属性值 value
     * 
     * @param target javabean
     * @param propertyName 属性名
     * @param value 属性值
     */
    public static void setProperty(Object target, String propertyName,
            Object value) {
        Register register = Register.getInstance();
        register.a(target, propertyName, value);
    }
    
    /**
     * 去除javabean实例所有字段值的空格
     * 
     * @param obj javabean
     */
    public static void trimProperties(Object obj) {
        Register register = Register.getInstance();
        register.a(obj);
    }
    private static final Logger logger = Logger.getLogger(BeanHelper.class);
    
    /**
     * 复制(source中)不为空的属性到dest
     * @param source
     * @param dest
     */
    public static void copyPropertiesNotNULL(Object source,Object dest){
        // 获得dest所有属性的方法
        Method[] m = dest.getClass().getMethods();
        // Walks every public method of dest, inherited ones included. Example: setName on dest is
        // paired with getName() on source, so a source that offers only isActive() is not matched
        // for setActive.
        for (int i = 0; i < m.length; i++){
            // dest有set方法时，取source中对应get方法的值并设置
            String methodName = m[i].getName();
            if (methodName.indexOf("set") == 0){
                methodName = "get" + methodName.substring(3);
                // Every reflective failure is swallowed and leaves that property unchanged without
                // notice. This covers a missing getter, a setter that does not take exactly one
                // matching argument, and an exception thrown inside either call.
                try {
                    //获取get方法
                    Method method2 = source.getClass().getMethod(methodName);
                    if (method2 != null) {
                        Object obj = method2.invoke(source);
                        // Null source values are skipped, so dest keeps its current value for
                        // those properties.
                        if(obj!=null)
                            m[i].invoke(dest,obj);
                    }
                } catch (SecurityException e) {
                } catch (NoSuchMethodException e) {
                } catch (IllegalArgumentException e) {
                } catch (IllegalAccessException e) {
                } catch (InvocationTargetException e) {
                }
            }
        }
    }
    
    /**
     * 复制source的属性到dest
     * @param source
     * @param dest
     */
    public static void copyPojoProperties(Object source,Object dest) {
        // 获得dest所有属性的方法
        Method[] m = dest.getClass().getMethods();
        for (int i = 0; i < m.length; i++) {
            // dest有set方法时，取source中对应get方法的值并设置
            String methodName = m[i].getName();
            if (methodName.indexOf("set") == 0) {
                methodName = "get" + methodName.substring(3);
                try {
                    // 获取source的get方法
                    Method method2 = source.getClass().getMethod(methodName);
                    if (method2 != null) {
                        Object obj = method2.invoke(source);
                        // Here null is copied too. For a primitive setter the null argument makes
                        // invoke throw IllegalArgumentException, which is swallowed, so the
                        // primitive keeps its old value.
                        m[i].invoke(dest, obj);
                    }
                } catch (SecurityException e) {
                } catch (NoSuchMethodException e) {
                } catch (IllegalArgumentException e) {
                } catch (IllegalAccessException e) {
                } catch (InvocationTargetException e) {
                }
            }
        }
    }

}
