package com.fennorix.coran.utils;

public class UtilsTime {
	/**
	 * "mm:ss", with the hours, then the days, put in front only when they are not zero: 0 gives
	 * "00:00", 3723000 gives "01:02:03" and 90061000 gives "1d 01:01:01".
	 */
	public static String millisToShortDHMS(long pMillis) {
		long seconds = pMillis / 1000;
		long days = seconds / 86400;
		String time = String.format("%02d:%02d", (seconds / 60) % 60, seconds % 60);
		if (seconds >= 3600) {
			time = String.format("%02d:", (seconds / 3600) % 24) + time;
		}
		return days > 0 ? days + "d " + time : time;
	}
}
