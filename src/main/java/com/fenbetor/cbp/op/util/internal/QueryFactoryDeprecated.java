/*
 * Offers two ways to put a bean's values into a query. getHQLInfo keeps the :name placeholders and
 * packs names, bean and types into an HQLInfo for binding. getHQL writes each value into the text
 * as a literal, looking types up through QueryFunction when none are given and formatting them
 * with the default database's dialect.
 */
package com.fenbetor.cbp.op.util.internal;

import com.fenbetor.cbp.HQLInfo;
import com.fenbetor.cbp.persistence.HibernateHelper;
import com.fenbetor.cbp.util.BeanHelper;
import com.fenbetor.cbp.util.QueryFunction;

import java.util.regex.Matcher;

import org.hibernate.type.LiteralType;
import org.hibernate.type.Type;

/**
 * QueryFactory 的旧实现：用javabean的属性值组合查询语句
 */
public class QueryFactoryDeprecated {

	public static HQLInfo getHQLInfo(String sql, String[] paramNames, Type[] paramTypes, Object valueObject) {
		return new HQLInfo(sql, paramNames, valueObject, paramTypes);
	}

	/**
	 * 把语句中的每个 :name 替换为valueObject同名属性值的SQL字面量；未给类型时按属性的类型；类型没有SQL字面量时写值的文本
	 */
	public static String getHQL(String sql, String[] paramNames, Type[] paramTypes, Object valueObject) throws Exception {
		if (paramTypes == null) {
			// getTypes leaves null for a property it cannot type, and such a value falls back to
			// toString below.
			paramTypes = QueryFunction.getTypes(valueObject, paramNames);
		}
		for (int i = 0; i < paramNames.length; i++) {
			Object value = BeanHelper.getPropertyValue(valueObject, paramNames[i]);
			String literal = "null";
			if (value != null) {
				// For example, a String a under a string type becomes 'a', and a BigDecimal 12.50
				// becomes 12.50.
				literal = paramTypes[i] instanceof LiteralType ? ((LiteralType) paramTypes[i]).objectToSQLString(value,
						HibernateHelper.getSessionFactoryImplementor().getDialect()) : value.toString();
			}
			// quoteReplacement stops a $ or a backslash in the value from being read as a group
			// reference; every occurrence of the name is replaced.
			sql = QueryFunction.paramPattern(paramNames[i]).matcher(sql).replaceAll(Matcher.quoteReplacement(literal));
		}
		return sql;
	}
}
