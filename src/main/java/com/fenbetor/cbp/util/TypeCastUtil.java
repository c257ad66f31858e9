/*
 * String conversions for display: adding grade and year suffixes, joining arrays, formatting money
 * and percentages through Money, formatting date-times, and parsing strings to int leniently. Each
 * method returns "", "0.00" or 0 for null input instead of throwing.
 */
package com.fenbetor.cbp.util;

import com.fenbetor.cbp.Money;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * @describe ：类型转换工具类：对象带"级"、对象带"年"、大数额转成千分位表达、百分比表达、时间格式化符合页面需求、数组转分割串
 */
public class TypeCastUtil {
	/**
	 * The constructor is protected so callers use the static methods, while subclasses can still
	 * extend the class.
	 */
	protected TypeCastUtil() {

	}
	/**
	 * 对象转字符串并加付"级"字符串，对象为n时转为"n级"
	 * 
	 * @param levelCode
	 * @return
	 */
	public static String addGrade(String levelCode) {
		// Example: "3" gives "3级". Only null maps to "", so "" gives "级".
		if (levelCode == null)
			return "";
		else
			return levelCode + "级";
	}

	/**
	 * 对象转字符串并加付"年"字符串，对象为n时转为"n年"
	 * 
	 * @param yearCode
	 * @return
	 */
	public static String addYear(String yearCode) {
		if (yearCode == null)
			return "";
		else
			return yearCode + "年";
	}

	/**
	 * 数组转分割串；转换规则[0,1,2,3] 转为 "0sep1sep2sep3"
	 * 
	 * @param values
	 * @return
	 */
	public static String array2String(String values[], String sep) {
		StringBuffer sb = new StringBuffer("");
		if (values != null && values.length > 0) {
			for (int i = 0; i < values.length; i++) {
				// Each element gets sep in front, and the first sep is cut off afterwards:
				// ["a","b"] with "," builds ",a,b" and returns "a,b". A null element appears as
				// "null".
				sb.append(sep).append(values[i]);
			}
			return sb.substring(sep.length());
		} else {
			return "";
		}
	}

	/**
	 * 将金额对象转换为带千分位的Money字串表达
	 * 
	 * @param bigDecimal
	 * @return
	 */
	public static String bigDecimal2Money(BigDecimal bigDecimal) {
		if (bigDecimal == null)
			return "0.00";
		BigDecimal dec = new Money(bigDecimal).getAmount();
		// The Chinese-locale currency format adds a currency symbol and thousands grouping to the
		// Money amount.
		NumberFormat numFormat = NumberFormat.getCurrencyInstance(Locale.CHINA);
		String moneyStr = numFormat.format(dec);
		return moneyStr;
	}


	/***************************************************************************
	 * 将日期对象转换为字符串
	 * 
	 * @param date
	 * @return
	 */
	public static String dateTimeToString(java.sql.Date date) {
		if (date == null)
			return "";
		// A fresh formatter is built on each call, so no SimpleDateFormat instance is shared
		// between threads. Hours, minutes and seconds are printed even though the input is a
		// java.sql.Date.
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return simple.format(date);
	}

	/**
	 * 将数值对象，转换为百分比表达字串；精度2位，除去首字符；
	 * 
	 * @param decimal
	 * @return
	 */
	public static String decimal2Percent(BigDecimal decimal) {
		if (decimal == null)
			return "";
		// Example: 0.1234 becomes 12.3400 before Money formats it. The first character of Money's
		// text is then dropped, and "%" stays at the end.
		BigDecimal multist = decimal.multiply(new BigDecimal("100"));
		String percentStr = new Money(multist, 2, 4)+"%";
		return percentStr.substring(1, percentStr.length());
	}

	/**
	 * 将数值对象，转换为淨值表达字串；精度4位，除去首字符；
	 * 
	 * @param object
	 * @return
	 */
	public static String obj2NetValue(Object object) {
		if (object == null)
			return "";
		String result = "";
		try {
			if (object instanceof BigDecimal) {
				result = new Money((BigDecimal) object, 4,
						4).toString();
				result = result.substring(1, result.length());
			} else if (object instanceof String) {
				result = new Money(new BigDecimal((String) object), 4,
						4).toString();
				result = result.substring(1, result.length());
			} else {
				result = "";
			}
		} catch (Exception e) {
			// A String that is not a number makes the BigDecimal constructor throw
			// NumberFormatException, which is caught here and gives "".
			result = "";
		}
		return result;
	}

	/**
	 * 对象转换为千分位表达金额; 支持BigDecimal和字符串
	 * 
	 * @param object
	 * @return
	 */
	public static String objToMoney(Object object) {
		if (object == null)
			return "0.00";
		try {
			if (object instanceof BigDecimal)
				return bigDecimal2Money((BigDecimal) object);
			else if (object instanceof String)
				return bigDecimal2Money(new BigDecimal((String) object));
			else
				return "0.00";
		} catch (Exception e) {
			// Same fallback for money: "abc" fails to parse and returns "0.00".
			return "0.00";
		}

	}

	/**
	 * 对象转字符串
	 * 
	 * @param object
	 */
	public static String objToString(Object object) {
		if (object == null)
			return "";
		return object.toString();
	}

	/**
	 * 字符串转为整型
	 * 
	 * @param value
	 * @return
	 */
	public static int string2int(String value) {
		if (StringUtils.isBlank(value))
			return 0;
		// Integer.valueOf does not trim, so " 5" throws NumberFormatException. Only null, empty or
		// whitespace-only input returns 0, and values beyond int range also throw.
		return Integer.valueOf(value).intValue();
	}
}
