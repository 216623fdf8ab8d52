/*
 * Counts down at time factor 1 from the hour, minute and second given to setTime. setTime stores
 * that start value both as totalTime in milliseconds and in resetTime, which reset uses to restore
 * it. Each running update first checks whether the elapsed total has passed totalTime. If it has,
 * update calls stop, which fires the callback, and zeroes the fields. If not, changeMilliSeconds
 * subtracts the frame step and borrows through changeSeconds, changeMinutes and changeHours.
 */
package com.dorvivex.gameutil.time;

import com.dorvivex.gameutil.GameUtilRuntimeException;

public class Stopwatch extends GameTimer {

	private long totalTime; // total time in milliseconds
	/**
	 * Hour, minute and second from the last setTime.
	 */
	private int[] resetTime = new int[3];

	public Stopwatch(GameTimerCallback gameTimerCallback) {
		super(1);
		this.setGameTimerCallback(gameTimerCallback);
	}

	public Stopwatch(int hours, int minutes, int seconds, GameTimerCallback gameTimerCallback) {
		super(1);
		setTime(hours, minutes, seconds);
		this.setGameTimerCallback(gameTimerCallback);
	}

	@Override
	public void update() {
		if (started && !paused)
			countDown();
	}

	/**
	 * stop clears started, so later updates do nothing until reset and start.
	 */
	private void countDown() {
		if (timeRanOut()) {
			this.stop();
			this.milliseconds = 0;
			this.seconds = 0;
			this.minutes = 0;
			this.hours = 0;
			return;
		} else
			milliseconds = changeMilliSeconds();
	}

	@Override
	public void start() {
		if (timeRanOut())
			throw new GameUtilRuntimeException(
					"Failed to start stopwatch, time has already ran out, try resetting it first");
		super.start();
	}

	public void start(GameTimerCallback gameTimerCallback) {
		this.setGameTimerCallback(gameTimerCallback);
		this.start();
	}

	public void pause(GameTimerCallback gameTimerCallback) {
		this.setGameTimerCallback(gameTimerCallback);
		this.pause();
	}

	public void resume(GameTimerCallback gameTimerCallback) {
		this.setGameTimerCallback(gameTimerCallback);
		this.resume();
	}

	public void stop(GameTimerCallback gameTimerCallback) {
		this.setGameTimerCallback(gameTimerCallback);
		stop();
	}

	@Override
	public void reset() {
		super.reset();
		this.setTime(resetTime[0], resetTime[1], resetTime[2]);
	}

	/**
	 * Strict comparison, so the run ends on the first update after the elapsed total passes
	 * totalTime, and also sets timedOut.
	 */
	private boolean timeRanOut() {
		if (currentTimeInMilliseconds > totalTime) {
			timedOut = true;
			return true;
		} else
			return false;
	}

	@Override
	public void setTime(int hour, int minute, int second) {
		super.setTime(hour, minute, second);
		// Computed in int before widening to long, so hours above 596 overflow.
		this.totalTime = (second * 1000) + (minute * 60 * 1000) + (hour * 60 * 60 * 1000);
		this.resetTime[0] = hour;
		this.resetTime[1] = minute;
		this.resetTime[2] = second;
	}

	public boolean timedOut() {
		return timedOut;
	}

	@Override
	protected double changeMilliSeconds() {
		currentTimeInMilliseconds += updateCurrentTimeInMillis();
		// While any of hours, minutes or seconds is above 0, a frame that would take the counter
		// below 0 borrows a second for each 1000 ms that it lacks.
		while (milliseconds - updateCurrentTimeInMillis() < 0 && (hours > 0 || minutes > 0 || seconds > 0)) {
			// With 10 ms left at 0:00:05 and a 16 ms step, one pass gives 0:00:04 with 1010 ms,
			// and the subtraction below leaves 994.
			seconds = changeSeconds();
			milliseconds += 1000;
		}
		// With nothing left to borrow, a step that would reach or pass 0 pins the counter at 0.
		if (milliseconds - updateCurrentTimeInMillis() <= 0) {
			return 0;
		} else
			return milliseconds -= updateCurrentTimeInMillis();
	}

	@Override
	protected int changeSeconds() {
		// Borrowing below 0 takes a minute and returns 59, so 0:01:00 becomes 0:00:59.
		if (seconds - 1 < 0) {
			minutes = changeMinutes();
			return 59;
		} else
			return --seconds;
	}

	@Override
	protected int changeMinutes() {
		if (minutes - 1 < 0) {
			hours = changeHours();
			return 59;
		} else
			return --minutes;
	}

	@Override
	protected int changeHours() {
		if (hours - 1 < 0) {
			return 0;
		} else
			return --hours;
	}

	public long getTotalTimeInMilliseconds() {
		return totalTime;
	}
}
