/*
 * Holds the state and lifecycle shared by the frame-driven timers: the hour, minute, second and
 * sub-second fields, a running total in currentTimeInMilliseconds, and the started, paused,
 * timedOut and callbacked flags. Subclasses implement update and the changeMilliSeconds to
 * changeHours chain that moves the fields, and nothing advances unless update is called. Each step
 * comes from updateCurrentTimeInMillis. The lifecycle methods throw GameUtilRuntimeException on an
 * out-of-order call, and the default stop fires the callback, which blocks start until reset.
 */
package com.dorvivex.gameutil.time;

import com.badlogic.gdx.Gdx;
import com.dorvivex.gameutil.GameUtilRuntimeException;

public abstract class GameTimer {

	protected GameTimerCallback gameTimerCallback;

	/**
	 * Set by callBack; start refuses while it is true, and only reset clears it.
	 */
	protected boolean callbacked;

	/**
	 * Multiplier on the frame delta; adjustTimeFactor caps it at 999 and stores smaller values as
	 * given.
	 */
	protected double timeFactor;

	protected int hours = 0, minutes = 0, seconds = 0;
	/**
	 * Sub-second part of the time; the getters truncate it to a long.
	 */
	protected double milliseconds = 0;

	protected double currentTimeInMilliseconds;

	protected boolean started, paused, timedOut;

	public GameTimer(double timeFactor) {
		this.adjustTimeFactor(timeFactor);
	}

	public abstract void update();

	public void start() {
		if (started)
			throw new GameUtilRuntimeException("Failed to start timer, already started");
		else if (callbacked)
			throw new GameUtilRuntimeException(
					"Failed to start timer, callback already executed, try resetting the timer");

		started = true;
	}

	/**
	 * callBack runs before started is cleared, so if it throws, with no callback set or one
	 * already run, the timer stays started.
	 */
	public void stop() {
		if (!started)
			throw new GameUtilRuntimeException("Failed to stop stopwatch, it was never started");
		this.callBack();
		started = false;
	}

	public void pause() {
		if (!started)
			throw new GameUtilRuntimeException("Failed to pause stopwatch, it was never started");
		else if (paused)
			throw new GameUtilRuntimeException("Failed to pause stopwatch, it is already paused");

		paused = true;
	}

	public void resume() {
		if (!started)
			throw new GameUtilRuntimeException("Failed to resume stopwatch, it was never started");
		else if (!paused)
			throw new GameUtilRuntimeException("Failed to resume stopwatch, it was never paused");

		paused = false;
	}

	/**
	 * Leaves hours, minutes, seconds and paused as they are; subclasses restore the time fields.
	 */
	public void reset() {
		if (started)
			throw new GameUtilRuntimeException("Failed to reset stopwatch, you can not reset a running stopwatch");

		callbacked = false;

		milliseconds = 0;
		currentTimeInMilliseconds = 0;
		timedOut = false;
	}

	/**
	 * Clears started directly and skips the callback that stop would run, so the running check in
	 * reset passes.
	 */
	public void stopAndReset() {
		if (!started)
			throw new GameUtilRuntimeException("Failed to stop and reset the timer, it was never started");

		started = false;
		reset();
	}

	/**
	 * Null is ignored, so a callback can be replaced but not removed.
	 */
	public void setGameTimerCallback(GameTimerCallback gameTimerCallback) {

		if (gameTimerCallback == null)
			return;
		else if (this.gameTimerCallback != null && this.gameTimerCallback.equals(gameTimerCallback))
			return;

		this.gameTimerCallback = gameTimerCallback;
	}

	public void callBack() {
		if (gameTimerCallback == null)
			throw new NullPointerException("stopwatchCallback must not be null!");
		else if (callbacked)
			throw new GameUtilRuntimeException("Failed to execute callback, try resetting the stopwatch");

		gameTimerCallback.begin();
		callbacked = true;
	}

	protected abstract double changeMilliSeconds();

	protected abstract int changeSeconds();

	protected abstract int changeMinutes();

	protected abstract int changeHours();

	/**
	 * Hour is stored without a range check.
	 */
	protected void setTime(int hour, int minute, int second) {
		if (started)
			throw new GameUtilRuntimeException("Failed to set time, can not set time while running");
		if (minute < 0 || minute > 59)
			throw new IllegalArgumentException("Minutes must be between 0 and 59");
		if (second < 0 || second > 59)
			throw new IllegalArgumentException("Seconds must be between 0 and 59");
		else {
			this.hours = hour;
			this.minutes = minute;
			this.seconds = second;
		}
	}

	/**
	 * To slow down or speed up the clock.
	 *
	 * Must be a postive double, more than 1.0 speeds up the clock, less than 1.0
	 * will slow the clock down, and for 1.0 is is regular speed.
	 *
	 * The upper bound is 999
	 *
	 * @param timeFactor a positive double to be the time factor for the clock
	 */
	public void adjustTimeFactor(double timeFactor) {
		if (timeFactor > 999.0)
			timeFactor = 999;
		this.timeFactor = timeFactor;
	}

	/**
	 * For a 0.016 s frame at timeFactor 2 this gives 32 ms.
	 */
	public final double updateCurrentTimeInMillis() {
		// The time the last frame took, scaled by the time factor.
		return Gdx.graphics.getDeltaTime() * 1000 * timeFactor;
	}

	public double getCurrentTimeInMilliseconds() {
		return currentTimeInMilliseconds;
	}

	public long getMilliseconds() {
		return (long) milliseconds;
	}

	public int getSeconds() {
		return seconds;
	}

	public int getMinutes() {
		return minutes;
	}

	public int getHours() {
		return hours;
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * For 1 h, 2 min, 3 s and 45.9 ms this gives 01:02:03:045.
	 */
	public String getFormattedTimeString() {
		String hours = String.format("%02d", this.hours);
		String minutes = String.format("%02d", this.minutes);
		String seconds = String.format("%02d", this.seconds);
		String milliseconds = String.format("%03d", (long) this.milliseconds);

		return hours + ":" + minutes + ":" + seconds + ":" + milliseconds;
	}
}
