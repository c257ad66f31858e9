/*
 * Wraps one BeanUtilsBean built with its own ConvertUtilsBean and shares one eagerly created
 * instance. It copies properties, creates objects by class name, lists properties as name=value
 * text, sets a single property with type conversion, and trims String properties. In each case a
 * checked failure is turned into a YLZCBPException with a message.
 */
package com.fenbetor.cbp.util.converter;

import com.fenbetor.cbp.exception.YLZCBPException;

import java.beans.PropertyDescriptor;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.ConvertUtilsBean;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.beanutils.PropertyUtilsBean;

/**
 * BeanHelper 的实现：注册了保留 null 值的转换器（null 不转为 0，也不报错）的 BeanUtils
 */
public class Register {
	private static final Register instance = new Register();

	private final BeanUtilsBean beanUtils;

	private Register() {
		ConvertUtilsBean convertUtils = new ConvertUtilsBean();
		// The arguments mean no exception on a failed conversion, null as the default value, and a
		// default array length of 0.
		convertUtils.register(false, true, 0);
		beanUtils = new BeanUtilsBean(convertUtils, new PropertyUtilsBean());
	}

	public static Register getInstance() {
		return instance;
	}

	/**
	 * 把 source（javabean 或 DynaBean）的属性复制到 target 的同名属性
	 */
	public void copyProperties(Object source, Object target) {
		try {
			// BeanUtils takes the target first; the arguments are swapped here so that callers
			// pass the source first.
			beanUtils.copyProperties(target, source);
		} catch (Exception e) {
			throw new YLZCBPException("复制属性出错！", e);
		}
	}

	/**
	 * 根据类名创建实例
	 */
	public Object a(String className) {
		try {
			// Needs a public no-argument constructor; any failure, including an unknown class, is
			// wrapped with the class name.
			return Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new YLZCBPException("创建类" + className + "的实例失败！", e);
		}
	}

	/**
	 * "{属性名}={属性值},......"，包含所有可读属性
	 */
	public String _mthdo(Object obj) {
		return describe(obj, false);
	}

	/**
	 * "{属性名}={属性值},......"，只包含值不为空的属性
	 */
	public String _mthif(Object obj) {
		return describe(obj, true);
	}

	private String describe(Object obj, boolean notNull) {
		StringBuffer sb = new StringBuffer();
		try {
			PropertyDescriptor[] pds = PropertyUtils.getPropertyDescriptors(obj);
			for (int i = 0; i < pds.length; i++) {
				String name = pds[i].getName();
				// Properties without a getter are left out, and so is class, the one that comes
				// from getClass.
				if (pds[i].getReadMethod() == null || "class".equals(name)) {
					continue;
				}
				// Example: for a bean whose only set value is id x, _mthif yields id=x, while
				// _mthdo also lists the other properties as name=null.
				Object value = PropertyUtils.getSimpleProperty(obj, name);
				if (notNull && value == null) {
					continue;
				}
				// A comma goes before every entry except the first.
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(name).append("=").append(value);
			}
		} catch (Exception e) {
			throw new YLZCBPException("读取属性出错！", e);
		}
		return sb.toString();
	}

	/**
	 * 设置属性值，必要时转换为属性的类型
	 */
	public void a(Object target, String propertyName, Object value) {
		try {
			// The value goes through the converters set up in the constructor, so one that cannot
			// be converted is set as null instead of raising.
			beanUtils.setProperty(target, propertyName, value);
		} catch (Exception e) {
			throw new YLZCBPException("设置属性" + propertyName + "出错！", e);
		}
	}

	/**
	 * 去除所有字符串属性值两端的空格
	 */
	public void a(Object obj) {
		try {
			PropertyDescriptor[] pds = PropertyUtils.getPropertyDescriptors(obj);
			for (int i = 0; i < pds.length; i++) {
				// Only String properties that have both a getter and a setter are changed; null
				// values stay null.
				if (pds[i].getPropertyType() == String.class && pds[i].getReadMethod() != null
						&& pds[i].getWriteMethod() != null) {
					String value = (String) PropertyUtils.getSimpleProperty(obj, pds[i].getName());
					if (value != null) {
						PropertyUtils.setSimpleProperty(obj, pds[i].getName(), value.trim());
					}
				}
			}
		} catch (Exception e) {
			throw new YLZCBPException("去除属性空格出错！", e);
		}
	}
}
