/*
 * Holds pending events and the Clock they are timed against, and in update() triggers each event
 * whose time matches the clock, which also removes it from the list. addClock must be called
 * before update, because the comparison reads the clock's format. getInstance returns one shared
 * handler created on first call, though the default constructor also allows separate ones.
 */
package com.dorvivex.gameutil.event;

import com.badlogic.gdx.utils.Array;
import com.dorvivex.gameutil.GameUtilRuntimeException;
import com.dorvivex.gameutil.time.Clock;

public final class EventHandler {
	
	static EventHandler instance;
	
	Array<Event> events = new Array<Event>();
	/**
	 * 0 means no limit on how many events are held.
	 */
	int maxConcurrentEvents = 0;
	Clock clock;

	public void update() {
		for (int i = 0; i < events.size; i++) {
			Event e = events.get(i);
			
			if (e == null) continue;
				
			// Triggering removes the event from events, shifting later entries down one index, so
			// the same index is read again.
			if (e.compareEventAndClockTime(clock)) {
				triggerEvent(e);
				i--;
			}
		}
	}
	
	public void addEvent(Event event) {
		// The cap is checked before the null check, so at the cap even a null event gets this
		// exception.
		if (maxConcurrentEvents != 0 && events.size == maxConcurrentEvents) {
			throw new GameUtilRuntimeException("Failed to add an event, max reached");
		}
		
		if (event == null) {
			throw new NullPointerException("Failed to load an event, it was null");
		}
		
		// The AM/PM rule is only enforced if a clock is already set; events added earlier go
		// unchecked.
		if (clock != null && clock.getFormat() == Clock.ClockFormat.HOUR_12 && event.meridian == null) {
			throw new GameUtilRuntimeException("Failed to add an event, AM or PM not specified");
		}
		
		if (!events.contains(event, true)) {
			events.add(event);
		}
	}
	
	public void addManyEvents(Array<Event> events) {
		if (events == null) {
			throw new GameUtilRuntimeException("Failed to load many events, the passed array is empty");
		}
		
		// Counts the whole batch, including events already held: with max 5, 3 held and a batch of
		// 3, 6 exceeds 5 and nothing is added.
		if (maxConcurrentEvents != 0 && this.events.size + events.size > maxConcurrentEvents) {
			throw new GameUtilRuntimeException("Failed to load many events, the max events allowed is " + maxConcurrentEvents + ", the new size would be " + (this.events.size + events.size));
		}
		
		for (Event event : events) {
			// Events already held are skipped; the caller's array is left as it is.
			if (!this.events.contains(event, true)) {
				this.events.add(event);
			}
		}
	}
	
	public void removeEvent(Event event) {
		if (event == null) {
			throw new GameUtilRuntimeException("Failed to remove Event, the given event was null");
		}
		
		// Removing an event twice throws, and so does triggering an event that is no longer held.
		if (!events.contains(event, true)) {
			throw new GameUtilRuntimeException("Failed to remove Event, the event never existed or was already removed");
		} 
		
		events.removeValue(event, true);
	}
	
	public void clearEvents() {
		events.clear();
	}
	
	public void triggerEvent(Event event) {
		if (event == null) {
			throw new GameUtilRuntimeException("Failed to trigger event, the given event was null");
		}
		
		// init runs the event's begin and then removes it from this handler.
		event.init(this);
	}
	
	public void setMaxConcurrentEvents(int max) {
		this.maxConcurrentEvents = max;
	}
	
	public int getMaxConcurrentEvents() {
		return this.maxConcurrentEvents;
	}
	
	public int getCurrentEventCount() {
		return events.size;
	}
	
	public void addClock(Clock clock) {
		if (clock == null) {
			throw new GameUtilRuntimeException("Failed to add clock to EventHandler, the given clock was null");
		}
		
		// Setting the same clock again throws; a different clock replaces the current one.
		if (this.clock != null && this.clock.equals(clock)) {
			throw new GameUtilRuntimeException("Failed to add clock to EventHandler, the given clock is already set");
		}
		
		this.clock = clock;
	}
	
	public static EventHandler getInstance() {
		if (EventHandler.instance == null) {
			EventHandler.instance = new EventHandler();
		}
		
		return EventHandler.instance;
	}
}
