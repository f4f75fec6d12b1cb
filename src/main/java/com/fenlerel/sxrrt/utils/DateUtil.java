/*
 * Formats and parses dates, and each call builds its own SimpleDateFormat from the pattern.
 */
package com.fenlerel.sxrrt.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	public static final String yyyy_MM_dd = "yyyy-MM-dd";

	public static String convertDate2String(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/** 解析AppTools.getTime()的格式(yyyyMMddHHmmss)，失败返回null */
	public static Date strToDate(String str) {
		try {
			// A fresh formatter on every call means no SimpleDateFormat instance, which is not
			// thread-safe, is shared.
			return new SimpleDateFormat(Constants.yyyyMMddHHmmss).parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
