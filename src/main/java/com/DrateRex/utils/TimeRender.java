package com.DrateRex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The current time as text.
 */
public class TimeRender {

	/**
	 * Now, formatted with the SimpleDateFormat pattern given.
	 */
	public static String getDate(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}
}
