/*
 * Converts between date text from the database and Date for Excel export, picking the pattern from
 * the text's length and creating a new formatter per call.
 */
package com.welridor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 导出Excel时日期与文本的转换
 */
public class ExportExcelDateUtils {
	private static final String DATE = "yyyy-MM-dd";
	private static final String DATETIME = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 数据库取出的日期文本转为日期,空值返回null
	 */
	public static Date toDateTime(String value) throws ParseException {
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		value = value.trim();
		// A trimmed length over 10 takes the date-time pattern, so 19 characters parse with time
		// while exactly 10 parse as date only.
		return new SimpleDateFormat(value.length() > DATE.length() ? DATETIME : DATE).parse(value);
	}

	/**
	 * 日期转为文本
	 */
	public static String toDateTime(Date date) {
		return new SimpleDateFormat(DATETIME).format(date);
	}
}
