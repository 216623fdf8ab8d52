/*
 * Counts elapsed time upward from zero, scaled by the given time factor, with no upper limit on
 * hours. Its start and stop override GameTimer's, so they neither check nor fire the callback.
 * Each running update passes the frame step to changeMilliSeconds, which carries whole seconds
 * into changeSeconds, changeMinutes and changeHours.
 */
package com.dorvivex.gameutil.time;

import com.dorvivex.gameutil.GameUtilRuntimeException;

public class Timer extends GameTimer {

	public Timer(double timeFactor) {
		super(timeFactor);
	}

	@Override
	public void update() {
		if (started && !paused)
			process();
	}

	@Override
	public void start() {
		if (started)
			throw new GameUtilRuntimeException("Failed to start timer, already started");

		started = true;
	}

	@Override
	public void stop() {
		if (!started)
			throw new GameUtilRuntimeException("Failed to stop stopwatch, it was never started");
		started = false;
	}

	public void process() {
		milliseconds = changeMilliSeconds();
	}

	@Override
	public void reset() {
		super.reset();
		// super.reset clears only the sub-second counter and the total, so this call zeroes the
		// other fields. The running check in super.reset has already passed, so the same check in
		// setTime passes too.
		this.setTime(0, 0, 0);
	}

	public boolean timedOut() {
		return timedOut;
	}

	@Override
	protected double changeMilliSeconds() {
		double sum = 0.0;
		// Once the counter plus this frame's step reaches 1000, every whole second in the sum is
		// carried and the rest stays on the counter. For example, 990 + 16 carries one second and
		// leaves 6.
		if (milliseconds + updateCurrentTimeInMillis() >= 1000.0) {
			sum = milliseconds + updateCurrentTimeInMillis();
			for (int x = 0; x < (int) (sum / 1000); x++) {
				seconds = changeSeconds();
			}
			currentTimeInMilliseconds += updateCurrentTimeInMillis();
			return sum % 1000;
		} else
			currentTimeInMilliseconds += updateCurrentTimeInMillis();

		return milliseconds += updateCurrentTimeInMillis();

	}

	@Override
	protected int changeSeconds() {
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
		// Hours only increase, so after 23 the count goes on to 24 and beyond.
		return ++hours;
	}
}
