/*
 * Keeps a time of day that moves forward each frame by the scaled frame step from GameTimer.
 * update does work only while the clock is started and not paused. process stores what
 * changeMilliSeconds returns, and that method calls changeSeconds once per whole second, which
 * carries into changeMinutes and changeHours. currentTimeInMilliseconds grows alongside the fields
 * and returns to 0 when the 24-hour count wraps. stop here only clears started and runs no
 * callback.
 */
package com.dorvivex.gameutil.time;

import com.dorvivex.gameutil.GameUtilRuntimeException;

public final class Clock extends GameTimer {

	// one day in milliseconds
	public final static double dayTimeInMilliseconds = 86400000;

	boolean canProcess;
	Meridian meridian;
	/**
	 * Fixed by its initializer and assigned by no constructor, so getFormat always returns HOUR_24
	 * and changeHours takes its 24-hour branch.
	 */
	final ClockFormat format = ClockFormat.HOUR_24;

	public enum Meridian {
		AM("AM"), PM("PM");

		String value;

		Meridian(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	public enum ClockFormat {
		HOUR_12, HOUR_24
	}

	public Clock(double timeFactor) {
		super(timeFactor);
		this.canProcess = true;
	}

	/**
	 * GameTimer.setTime throws IllegalArgumentException for a minute or second outside 0 to 59 and
	 * stores hour unchecked.
	 */
	public Clock(int hour, int minute, int second, double timeFactor) {
		super(timeFactor);
		this.canProcess = true;
		setTime(hour, minute, second);
	}

	private Clock(double timeFactor, ClockFormat format) {
		super(timeFactor);
		if (format == null)
			throw new GameUtilRuntimeException("Failed to create clock, format not specified");
		this.canProcess = true;
	}

	private Clock(int hour, int minute, int second, double timeFactor, ClockFormat format, Meridian meridian) {
		super(timeFactor);

		if (format == null)
			throw new GameUtilRuntimeException("Failed to create clock, format not specified");

		if (format == ClockFormat.HOUR_12)
			setTime(hour, minute, second, meridian);
		else
			setTime(hour, minute, second);
	}

	@Override
	public void update() {
		if (!started || paused)
			return;

		process();
	}

	private void process() {
		milliseconds = changeMilliSeconds();
	}

	@Override
	public void stop() {
		if (!started)
			throw new GameUtilRuntimeException("Failed to stop stopwatch, it was never started");

		started = false;
	}

	/**
	 * Accepts hours 1 to 12 and turns the given time into currentTimeInMilliseconds; for PM
	 * 3:30:00 that is 43200000 + 1800000 + 10800000 = 55800000.
	 */
	private void setTime(int hour, int minute, int second, Meridian meridian) {
		if (meridian == null)
			throw new GameUtilRuntimeException("Failed to set time, meridian can not be null");

		if (hour > 12 || hour < 1)
			throw new GameUtilRuntimeException(
					"Failed to set time, can not set the hours to " + hour + " on a 12 hour clock");
		else {
			super.setTime(hour, minute, second);
			this.meridian = meridian;
			switch (meridian) {
				case AM:
					if (hours == 1) {
						currentTimeInMilliseconds = 0;
					} else
						currentTimeInMilliseconds = (seconds * 1000) + (minutes * 60 * 1000) + (hours * 60 * 60 * 1000);
					break;
				case PM:
					currentTimeInMilliseconds = (43200000) + (seconds * 1000) + (minutes * 60 * 1000) + (hours * 60 * 60 * 1000);
					break;
			}
		}
	}

	@Override
	public void setTime(int hour, int minute, int second) {
		if (format == ClockFormat.HOUR_12)
			try {
				throw new GameUtilRuntimeException("Failed to set time for 12 hour clock, no AM or PM specified");
			} catch (GameUtilRuntimeException e) {
				e.printStackTrace();
			}
		super.setTime(hour, minute, second);
	}

	private String getStringFormattedMeridian() {
		if (meridian == null)
			try {
				throw new GameUtilRuntimeException("This clock has no AM or PM value");
			} catch (GameUtilRuntimeException e) {
				e.printStackTrace();
			}

		return meridian.getValue();
	}

	public ClockFormat getFormat() {
		return format;
	}

	private Meridian getMeridian() {
		return meridian;
	}

	/**
	 * The calls to updateCurrentTimeInMillis read the same frame delta, so the step added to
	 * currentTimeInMilliseconds matches the one that was carried.
	 */
	@Override
	protected double changeMilliSeconds() {
		double sum = 0.0;
		// Once the sub-second counter plus this frame's step reaches 1000, every whole second in
		// the sum is carried and the rest stays on the counter. For example, 2100 ms carries 2
		// seconds and leaves 100.
		if (milliseconds + updateCurrentTimeInMillis() >= 1000.0) {
			sum = milliseconds + updateCurrentTimeInMillis();

			for (int x = 0; x < (int) (sum / 1000); x++) {
				seconds = changeSeconds();
			}
			currentTimeInMilliseconds += updateCurrentTimeInMillis();
			return sum % 1000;
		} else
			currentTimeInMilliseconds += updateCurrentTimeInMillis();

		// Below the threshold the counter just grows, and process stores the returned value back
		// into the same field.
		return milliseconds += updateCurrentTimeInMillis();
	}

	@Override
	protected int changeSeconds() {
		// At 59 the second wraps to 0 and carries one minute, so 12:59:59 becomes 13:00:00 once
		// changeMinutes and changeHours have run.
		if (seconds >= 59) {
			minutes = changeMinutes();
			return 0;
		} else
			return ++seconds;
	}

	@Override
	protected int changeMinutes() {
		if (minutes >= 59) {
			hours = changeHours();
			return 0;
		} else
			return ++minutes;
	}

	@Override
	protected int changeHours() {
		// 23 rolls over to 0 and the running total restarts, so 23:59:59 plus one second reads
		// 00:00:00 with currentTimeInMilliseconds at 0.
		if (format == ClockFormat.HOUR_24) {
			if (hours >= 23) {
				currentTimeInMilliseconds = 0;
				return 0;
			} else
				return ++hours;
		} else {
			if (hours >= 12) {
				if (currentTimeInMilliseconds > dayTimeInMilliseconds) {
					System.out.println(dayTimeInMilliseconds);
					currentTimeInMilliseconds = 0;
					meridian = Meridian.AM;
				} else
					meridian = Meridian.PM;
				return 1;
			} else
				return ++hours;
		}
	}
}
