/*
 * Formats the current time with a pattern, using the US locale and the default time zone; the
 * no-argument form gives yyyy-MM-dd.
 */
package com.evvalio.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	public static String getDateForCurrent() {
		return getDateForCurrent("yyyy-MM-dd");
	}

	public static String getDateForCurrent(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}
}
