/*
 * Tests EventHandler, which holds timed events and begins each one once a linked Clock reaches its
 * time, then drops it from the handler. Gdx.graphics is mocked so that every frame lasts 16 ms,
 * which makes the clock's advance exact. Each test advances the clock and then the handler once
 * per frame, as a game loop would. Counted events record how often begin runs, and the error
 * checks compare exact messages.
 */
package com.dorvivex.gameutil.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.utils.Array;
import com.dorvivex.gameutil.GameUtilRuntimeException;
import com.dorvivex.gameutil.time.Clock;

class EventHandlerTest {

	/** Counts how often the event begins. */
	static class Counted extends Event {
		/**
		 * Number of times begin has run for this event.
		 */
		int begun;

		Counted(int hour, int minute, int second) {
			super(hour, minute, second);
		}

		@Override
		protected void begin() {
			begun++;
		}

		@Override
		protected void execute() {
		}

		@Override
		protected void finish() {
		}
	}

	final EventHandler handler = new EventHandler();

	@BeforeAll
	static void mockGraphics() {
		// Every frame takes 16 ms.
		Gdx.graphics = new MockGraphics() {
			@Override
			public float getDeltaTime() {
				return 0.016f;
			}
		};
	}

	static void assertFails(String message, Executable call) {
		assertEquals(message, assertThrows(GameUtilRuntimeException.class, call).getMessage());
	}

	@Test
	void eventsFireWhenTheClockReachesTheirTimeAndLeave() {
		// Starts one second before 10:00:00 and runs at factor 1.
		Clock clock = new Clock(9, 59, 59, 1);
		handler.addClock(clock);
		// A -1 field leaves it out of the match: hour fires at 10 o'clock, minute at 10:00, second
		// at 10:00:01, and later at 11 o'clock, which these frames never reach.
		Counted hour = new Counted(10, -1, -1), minute = new Counted(10, 0, -1), second = new Counted(10, 0, 1);
		Counted later = new Counted(11, -1, -1);
		handler.addEvent(hour);
		handler.addManyEvents(new Array<Event>(new Event[] { minute, second, later }));
		clock.start();
		// Each frame, as a game does: one second is 62.5 frames of 16 ms.
		for (int frame = 0; frame < 70; frame++) {
			clock.update();
			handler.update();
		}
		// 70 frames are 1.12 s, so the clock reads 10:00:00.12: the hour and minute events began
		// once each, and the 10:00:01 event has not.
		assertEquals(1, hour.begun);
		assertEquals(1, minute.begun);
		assertEquals(0, second.begun);
		// The two events that began have left the handler; second and later remain.
		assertEquals(2, handler.getCurrentEventCount());
		// 63 more frames bring the total to 2.128 s, past 10:00:01, so second begins; hour does
		// not begin again because it has left.
		for (int frame = 0; frame < 63; frame++) {
			clock.update();
			handler.update();
		}
		assertEquals(1, second.begun);
		assertEquals(1, hour.begun);
		assertEquals(1, handler.getCurrentEventCount());
	}

	@Test
	void eventsAreRemovedClearedOrTriggeredByHand() {
		Counted first = new Counted(1, -1, -1), second = new Counted(2, -1, -1);
		handler.addEvent(first);
		handler.addEvent(second);
		// Adding an event that is already held does not add a copy, so the count stays 2.
		handler.addEvent(first);
		assertEquals(2, handler.getCurrentEventCount());
		handler.removeEvent(first);
		// Triggering by hand begins the event at once and removes it from the handler.
		handler.triggerEvent(second);
		assertEquals(1, second.begun);
		assertEquals(0, handler.getCurrentEventCount());
		handler.addEvent(first);
		handler.clearEvents();
		assertEquals(0, handler.getCurrentEventCount());
	}

	@Test
	void maximumAndErrors() {
		Counted first = new Counted(1, -1, -1), second = new Counted(2, -1, -1), third = new Counted(3, -1, -1);
		handler.setMaxConcurrentEvents(2);
		handler.addEvent(first);
		// addManyEvents checks the total size beforehand: 1 held plus 2 new is 3, over the maximum
		// of 2.
		assertFails("Failed to load many events, the max events allowed is 2, the new size would be 3",
				() -> handler.addManyEvents(new Array<Event>(new Event[] { second, third })));
		handler.addEvent(second);
		assertFails("Failed to add an event, max reached", () -> handler.addEvent(third));
		assertFails("Failed to remove Event, the event never existed or was already removed", () -> handler.removeEvent(third));
		assertFails("Failed to remove Event, the given event was null", () -> handler.removeEvent(null));
		assertFails("Failed to trigger event, the given event was null", () -> handler.triggerEvent(null));
		// A null array is refused with the message for an empty one.
		assertFails("Failed to load many events, the passed array is empty", () -> handler.addManyEvents(null));
		assertFails("Failed to add clock to EventHandler, the given clock was null", () -> handler.addClock(null));
		Clock clock = new Clock(1);
		handler.addClock(clock);
		assertFails("Failed to add clock to EventHandler, the given clock is already set", () -> handler.addClock(clock));
		handler.clearEvents();
		assertThrows(NullPointerException.class, () -> handler.addEvent(null));
		// Constructor ranges: hour 0..23, minute and second 0..59, with -1 allowed to leave a
		// field out; -2, -5, 24 and 60 are refused.
		assertThrows(GameUtilRuntimeException.class, () -> new Counted(-2, -1, -1));
		assertThrows(GameUtilRuntimeException.class, () -> new Counted(1, -1, -5));
		assertThrows(GameUtilRuntimeException.class, () -> new Counted(24, -1, -1));
		assertThrows(GameUtilRuntimeException.class, () -> new Counted(1, 60, -1));
		assertThrows(GameUtilRuntimeException.class, () -> new Counted(1, 0, 60));
	}
}
