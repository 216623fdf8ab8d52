/*
 * Static helpers that scale a double between milliseconds or seconds and nanoseconds by factors of
 * 1e6 and 1e9, without rounding.
 */
package com.dorvivex.gameutil.time;

public class TimeConversion {

	public static double milliSecondToNanos(double toConvert) {
		return toConvert * 1e+6;
	}

	public static double nanoToMilliSecond(double toConvert) {
		return toConvert / 1e+6;
	}

	public static double secondToNanos(double toConvert) {
		return toConvert * 1e+9;
	}

	public static double nanoToSeconds(double toConvert) {
		return toConvert / 1e+9;
	}
}
