/*
 * Stand-in for the zreport library, which no registry serves: only what cbp calls.
 */
package org.zreport.datasource.db.util;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SqlUtil {

	private static final Pattern PARAM = Pattern.compile(":(\\w+)");

	/**
	 * Replaces each :name whose key is in params by its value as an SQL literal: numbers as they
	 * are, anything else quoted with its quotes doubled. Other text stays as it is.
	 */
	public static String fillSqlParam(String sql, Map params) throws Exception {
		Matcher m = PARAM.matcher(sql);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String name = m.group(1);
			String literal = m.group();
			if (params != null && params.containsKey(name)) {
				Object value = params.get(name);
				if (value instanceof Number) {
					literal = value.toString();
				} else {
					literal = "'" + String.valueOf(value).replace("'", "''") + "'";
				}
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(literal));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
