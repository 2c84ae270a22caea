package com.garbevan.api.util;

import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {

	/**
	 * The current UTC wall-clock time as a Date of the default time zone, the way the
	 * server's times (yyyy-MM-dd HH:mm:ss in UTC) are parsed, so that the two compare.
	 */
	public static Date getUTC() {
		long now = System.currentTimeMillis();
		return new Date(now - TimeZone.getDefault().getOffset(now));
	}
}
