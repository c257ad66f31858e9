package com.fenbetor.cbp.util;

/**
 * @describe ：字符串操作辅助方法
 */
public class StringHelper {
	/**
	 * 用 replacement 替换 text 中所有匹配正则表达式 regex 的部分
	 */
	public static String regexReplace(String regex, String replacement, String text) {
		return text.replaceAll(regex, replacement);
	}

	/**
	 * 左边补0到指定长度，例如 fillZero("12", 5) 为 "00012"
	 */
	public static String fillZero(String text, int length) {
		StringBuffer sb = new StringBuffer();
		for (int i = text.length(); i < length; i++) {
			sb.append('0');
		}
		return sb.append(text).toString();
	}
}
