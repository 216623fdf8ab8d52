/*
 * Tests Timer, Stopwatch, Clock and TimeConversion by stepping them frame by frame against a
 * mocked Gdx.graphics whose delta each test may change. In these checks a timer counts up, a
 * stopwatch counts down to a callback, and a clock shows a time of day that wraps at midnight,
 * each advancing by delta times its time factor per update. Formatted strings read
 * hours:minutes:seconds:milliseconds, so expected values are worked out from frame counts. Error
 * checks compare the exact messages for calls made in the wrong state.
 */
package com.dorvivex.gameutil.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.dorvivex.gameutil.GameUtilRuntimeException;

class TimeTest {

	/** Counts how often the timer calls back. */
	static class Counter implements GameTimerCallback {
		/**
		 * Number of times begin has run.
		 */
		int calls;

		@Override
		public void begin() {
			calls++;
		}

		@Override
		public void finish() {
		}

		@Override
		public void execute() {
		}
	}

	/** How long each frame takes, in seconds. */
	static float delta;

	@BeforeEach
	void mockGraphics() {
		// Every update is then 16 ms times the time factor, unless a test sets another delta.
		delta = 0.016f;
		Gdx.graphics = new MockGraphics() {
			@Override
			public float getDeltaTime() {
				return delta;
			}
		};
	}

	/**
	 * Calls update the given number of times, one per simulated frame.
	 */
	static void update(GameTimer timer, int frames) {
		for (int i = 0; i < frames; i++) {
			timer.update();
		}
	}

	static void assertFails(String message, Executable call) {
		assertEquals(message, assertThrows(GameUtilRuntimeException.class, call).getMessage());
	}

	@Test
	void timerCountsUpPausesStopsAndResets() {
		Timer timer = new Timer(1);
		// An update before start leaves the time at zero.
		timer.update();
		assertEquals("00:00:00:000", timer.getFormattedTimeString());
		timer.start();
		update(timer, 10);
		// 10 frames of 16 ms are 160 ms.
		assertEquals("00:00:00:160", timer.getFormattedTimeString());
		update(timer, 53);
		// 63 frames in all are 1008 ms, shown as 1 s and 8 ms.
		assertEquals("00:00:01:008", timer.getFormattedTimeString());
		timer.pause();
		// Frames while paused are not counted, nor are frames after stop, so the time stays at
		// 1008 ms.
		update(timer, 10);
		timer.resume();
		timer.stop();
		update(timer, 10);
		assertEquals("00:00:01:008", timer.getFormattedTimeString());
		timer.reset();
		assertEquals("00:00:00:000", timer.getFormattedTimeString());
	}

	@Test
	void frameTimeAndTimeFactorSpeedTheTimerAndCarryIntoHours() {
		// 32 frames a second.
		delta = 0.03125f;
		Timer timer = new Timer(1);
		timer.start();
		// 32 frames of 31.25 ms are exactly 1000 ms.
		update(timer, 32);
		assertEquals("00:00:01:000", timer.getFormattedTimeString());
		Timer fast = new Timer(100);
		fast.start();
		update(fast, 3661);
		// 3661 frames of 31.25 ms at factor 100 are 11440.625 s, which is 3 h, 10 min and 40.625
		// s.
		assertEquals("03:10:40:625", fast.getFormattedTimeString());
	}

	@Test
	void stopwatchCountsDownFiresOnceAndResets() {
		Counter counter = new Counter();
		Stopwatch stopwatch = new Stopwatch(0, 0, 1, counter);
		stopwatch.start();
		update(stopwatch, 1);
		// One frame takes 16 ms off the 1 s start, leaving 984 ms.
		assertEquals("00:00:00:984", stopwatch.getFormattedTimeString());
		// 200 frames are 3.2 s, far past zero: the callback runs once and the display stops at
		// zero instead of going negative.
		update(stopwatch, 200);
		assertEquals(1, counter.calls);
		assertEquals("00:00:00:000", stopwatch.getFormattedTimeString());
		assertTrue(stopwatch.timedOut());
		// Running out leaves the stopwatch not started, and start is refused until reset.
		assertFalse(stopwatch.isStarted());
		assertFails("Failed to start stopwatch, time has already ran out, try resetting it first", stopwatch::start);
		stopwatch.reset();
		// reset restores the starting second.
		assertEquals("00:00:01:000", stopwatch.getFormattedTimeString());
		stopwatch.start();
	}

	@Test
	void stopwatchBorrowsFromHoursAndMinutes() {
		Stopwatch stopwatch = new Stopwatch(1, 0, 0, new Counter());
		stopwatch.start();
		update(stopwatch, 1);
		// Counting down from one hour borrows from hours and minutes: 1 h minus 16 ms is 59 min
		// 59.984 s.
		assertEquals("00:59:59:984", stopwatch.getFormattedTimeString());
		// A frame of 2.5 seconds borrows three seconds.
		delta = 2.5f;
		update(stopwatch, 1);
		// 59:59.984 minus 2.5 s is 59:57.484.
		assertEquals("00:59:57:484", stopwatch.getFormattedTimeString());
	}

	@Test
	void stopwatchPausesResumesAndStopsWithOrWithoutACallback() {
		Counter first = new Counter(), second = new Counter();
		// No callback is given here; the tests pass one to start and stop instead.
		Stopwatch stopwatch = new Stopwatch(0, 1, 0, null);
		stopwatch.start(first);
		update(stopwatch, 1);
		stopwatch.pause(first);
		update(stopwatch, 10);
		// Only the frame before the pause counted: 60 s minus 16 ms.
		assertEquals("00:00:59:984", stopwatch.getFormattedTimeString());
		stopwatch.resume(first);
		update(stopwatch, 1);
		assertEquals("00:00:59:968", stopwatch.getFormattedTimeString());
		stopwatch.stop();
		// First's begin has run once by the time stop returns.
		assertEquals(1, first.calls);
		stopwatch.reset();
		stopwatch.start();
		// Stopping with a callback runs that callback once.
		stopwatch.stop(second);
		assertEquals(1, second.calls);
		stopwatch.reset();
		stopwatch.start();
		update(stopwatch, 5);
		// stopAndReset restores the full minute without running second's callback again.
		stopwatch.stopAndReset();
		assertEquals("00:01:00:000", stopwatch.getFormattedTimeString());
		assertEquals(1, second.calls);
	}

	@Test
	void clockStartsAtItsTimeAndWrapsAtMidnight() {
		Clock clock = new Clock(23, 59, 59, 1);
		clock.update();
		// An update before start shows the starting time unchanged.
		assertEquals("23:59:59:000", clock.getFormattedTimeString());
		clock.start();
		update(clock, 63);
		// 63 frames are 1008 ms past 23:59:59, which wraps to 00:00:00 and 8 ms.
		assertEquals("00:00:00:008", clock.getFormattedTimeString());
		// At factor 100 a frame is 1.6 seconds, in the display and in the day total alike.
		Clock fast = new Clock(1, 0, 0, 100);
		fast.start();
		update(fast, 1);
		assertEquals("01:00:01:600", fast.getFormattedTimeString());
		// The millisecond count is the 1600 ms run since start, without the 01:00 starting time.
		assertEquals(1600, fast.getCurrentTimeInMilliseconds());
	}

	@Test
	void clockPausesResumesStopsAndSetsTime() {
		Clock clock = new Clock(1);
		clock.start();
		update(clock, 10);
		clock.pause();
		update(clock, 10);
		// 10 frames before the pause count 160 ms; the paused frames add nothing.
		assertEquals("00:00:00:160", clock.getFormattedTimeString());
		clock.resume();
		update(clock, 10);
		clock.stop();
		update(clock, 10);
		// 10 more frames after resume make 320 ms; frames after stop add nothing.
		assertEquals("00:00:00:320", clock.getFormattedTimeString());
		clock.setTime(12, 30, 15);
		// setTime replaces hours, minutes and seconds but keeps the 320 ms already counted.
		assertEquals("12:30:15:320", clock.getFormattedTimeString());
	}

	@Test
	void timeConversion() {
		// 1 ms is 1e6 ns and 1 s is 1e9 ns, in both directions.
		assertEquals(2e6, TimeConversion.milliSecondToNanos(2));
		assertEquals(3, TimeConversion.nanoToMilliSecond(3e6));
		assertEquals(1.5e9, TimeConversion.secondToNanos(1.5));
		assertEquals(2.5, TimeConversion.nanoToSeconds(2.5e9));
	}

	@Test
	void startStopPauseResumeResetAndSetTimeErrors() {
		Timer timer = new Timer(1);
		// Each of these calls is refused on a timer that was never started.
		assertFails("Failed to stop stopwatch, it was never started", timer::stop);
		assertFails("Failed to pause stopwatch, it was never started", timer::pause);
		assertFails("Failed to resume stopwatch, it was never started", timer::resume);
		assertFails("Failed to stop and reset the timer, it was never started", timer::stopAndReset);
		timer.start();
		assertFails("Failed to start timer, already started", timer::start);
		assertFails("Failed to resume stopwatch, it was never paused", timer::resume);
		assertFails("Failed to reset stopwatch, you can not reset a running stopwatch", timer::reset);
		timer.pause();
		assertFails("Failed to pause stopwatch, it is already paused", timer::pause);
		Clock clock = new Clock(1);
		assertFails("Failed to stop stopwatch, it was never started", clock::stop);
		// Out-of-range fields throw IllegalArgumentException, not the library's own exception.
		assertThrows(IllegalArgumentException.class, () -> clock.setTime(1, 60, 0));
		assertThrows(IllegalArgumentException.class, () -> clock.setTime(1, 0, -1));
		clock.start();
		// A running clock refuses setTime.
		assertFails("Failed to set time, can not set time while running", () -> clock.setTime(1, 0, 0));
	}
}
