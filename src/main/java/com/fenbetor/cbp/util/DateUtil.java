/*
 * Parses a date string with an Oracle-style format by turning the format into a SimpleDateFormat
 * pattern.
 */
package com.fenbetor.cbp.util;

import com.fenbetor.cbp.exception.YLZCBPException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @describe ：日期操作辅助方法
 */
public class DateUtil {
	/**
	 * 按 Oracle TO_CHAR 的格式（不区分大小写，mm 为月，mi 为分，hh24 为小时）把字符串转为日期
	 */
	public static Date stringToDate(String text, String format) {
		// The order matters: mm becomes MM, the month, before mi becomes mm, the minute; so
		// yyyy-mm-dd hh24:mi:ss becomes yyyy-MM-dd HH:mm:ss.
		String pattern = format.toLowerCase().replace("hh24", "HH").replace("mm", "MM")
				.replace("mi", "mm");
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			throw new YLZCBPException("日期" + text + "与格式" + format + "不符", e);
		}
	}
}
