/*
 * Supplies what the query helpers need about named parameters: the names in a statement, a regex
 * that matches one whole name, and a Hibernate type for each name taken from a Map or a bean.
 * QueryFactoryDeprecated uses the last two to write values into query text.
 */
package com.fenbetor.cbp.util;

import com.fenbetor.cbp.exception.YLZCBPException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.PropertyUtils;
import org.hibernate.engine.query.ParameterParser;
import org.hibernate.type.Type;
import org.hibernate.type.TypeFactory;

/**
 * @describe ：查询语句参数的辅助方法
 */
public class QueryFunction {
	/**
	 * 按出现的顺序返回查询语句中的 :name 参数名；引号中的内容不算参数
	 */
	public static String[] getParaNames(String sql) {
		final List<String> names = new ArrayList<String>();
		// Uses Hibernate's own parser, so quoted text and ? marks are skipped; each named
		// occurrence is collected, repeats included.
		ParameterParser.parse(sql, new ParameterParser.Recognizer() {
			public void outParameter(int position) {
			}
			public void ordinalParameter(int position) {
			}
			public void namedParameter(String name, int position) {
				names.add(name);
			}
			public void jpaPositionalParameter(String name, int position) {
			}
			public void other(char character) {
			}
		});
		return names.toArray(new String[names.size()]);
	}

	/**
	 * 语句中的 :name，只认整个参数名：其后不是字母、数字或_
	 */
	public static Pattern paramPattern(String name) {
		// Example: for id, :id and :id) match but :idx does not; quoting makes any regex
		// characters in the name literal.
		return Pattern.compile(":" + Pattern.quote(name) + "(?!\\w)");
	}

	/**
	 * 每个参数名对应一个Hibernate类型，取自Map中该名称的值或javabean同名属性的类型；没有时为null
	 */
	public static Type[] getTypes(Object obj, String[] names) {
		Type[] types = new Type[names.length];
		for (int i = 0; i < names.length; i++) {
			Class clazz = null;
			// A null value in the Map leaves the type null, because no class can be read from it.
			if (obj instanceof Map) {
				Object value = ((Map) obj).get(names[i]);
				if (value != null) {
					clazz = value.getClass();
				}
			} else if (obj != null) {
				try {
					clazz = PropertyUtils.getPropertyType(obj, names[i]);
				} catch (Exception e) {
					throw new YLZCBPException(e);
				}
			}
			if (clazz != null) {
				// heuristicType picks a Hibernate type from the class name, for example the
				// decimal type for java.math.BigDecimal.
				types[i] = TypeFactory.heuristicType(clazz.getName());
			}
		}
		return types;
	}
}
