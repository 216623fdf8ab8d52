/*
 * Abstract base for an event set to fire at a clock time made of an hour and an optional minute
 * and second, where -1 means unset. Construction checks the values in order with ensurePositive,
 * ensureFormatScope and setEventTime. EventHandler tests the event against its Clock with
 * compareEventAndClockTime and, on a match, calls init, which records the handler, runs the
 * subclass's begin and removes the event from that handler.
 */
package com.dorvivex.gameutil.event;

import com.dorvivex.gameutil.GameUtilRuntimeException;
import com.dorvivex.gameutil.time.Clock;

public abstract class Event {
	
	protected EventHandler owner;
	/**
	 * -1 marks a component as unset; the minute and second default to it.
	 */
	protected int hour = -1;
	protected int minute = -1;
	protected int second = -1;
	/**
	 * Set only by the private constructors, so with the public ones it stays null and EventHandler
	 * rejects the event when its clock is 12-hour.
	 */
	protected Clock.Meridian meridian;
	
	public Event(int hour) {
		this(hour, -1, -1);
	}
	
	public Event(int hour, int minute) {
		this(hour, minute, -1);
	}
	
	/**
	 * Public constructors check against a 24-hour range: Event(7) stores 7, -1, -1, while
	 * Event(24) throws.
	 */
	public Event(int hour, int minute, int second) {
		ensurePositive(hour, minute, second);
		ensureFormatScope(hour, minute, second, true);
		this.setEventTime(hour, minute, second);
	}
	
	private Event(int hour, Clock.Meridian meridian) {
		this(hour, -1, -1, meridian);
	}
	
	private Event(int hour, int minute, Clock.Meridian meridian) {
		this(hour, minute, -1, meridian);
	}
	
	private Event(int hour, int minute, int second, Clock.Meridian meridian) {
		ensurePositive(hour, minute, second);
		ensureFormatScope(hour, minute, second, false);
		this.setEventTime(hour, minute, second);
		this.meridian = meridian;
	}
	
	/**
	 * The owner must hold this event, since cleanUp calls its removeEvent, which throws otherwise,
	 * after begin has already run.
	 */
	protected final void init(EventHandler handler) {
		owner = handler;
		begin();
		cleanUp();
	}
	
	protected abstract void begin();
	protected abstract void execute();
	protected abstract void finish();
	
	protected final void cleanUp() {
		owner.removeEvent(this);
	}
	
	protected final void ensurePositive(int hour, int minute, int second) {
		// -1 passes as unset; -2 or below throws.
		if (hour < -1 || minute < -1 || second < -1) {
			throw new GameUtilRuntimeException("A clock can not have negative values, therefore an event can not occur at " + String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":" + String.format("%02d", second));
		}
	}
	
	protected final void ensureFormatScope(int hour, int minute, int second, boolean h24) {
		if (h24) {
			if (hour > 23 || minute > 59 || second > 59) {
				throw new GameUtilRuntimeException("Can not set a event to occur at " + String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":" + String.format("%02d", second) + " on a 24 hour clock!");
			}
		} else {
			// On a 12-hour clock the hour must be 1 to 12, or -1.
			if (hour == 0 || hour > 12 || minute > 59 || second > 59) {
				throw new GameUtilRuntimeException("Can not set a event to occur at " + String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":" + String.format("%02d", second) + " on a 12 hour clock!");
			}
		}
	}
	
	/**
	 * Only upper bounds on minutes and seconds are checked here; the hour is stored unchecked.
	 */
	public final void setEventTime(int hours, int minutes, int seconds) {
		if (minutes > 59) {
			throw new GameUtilRuntimeException("Failed to set event time, minute can not be greater than 59");
		}
		
		if (seconds > 59) {
			throw new GameUtilRuntimeException("Failed to set event time, second can not be greater than 59");
		}
		
		this.hour = hours;
		this.minute = minutes;
		this.second = seconds;
	}
	
	// A component left at -1 is unset and matches any clock value
	protected final boolean compareEventAndClockTime(Clock clock) {
		// Only 24-hour clocks can match; any other format returns false.
		if (clock.getFormat() == Clock.ClockFormat.HOUR_24) {
			if (clock.getHours() == hour && clock.getMinutes() == minute && clock.getSeconds() == second) {
				return true;
			}
			// Event 7:30 with the second unset against clock 7:30:15: the full test fails on 15
			// against -1, the second is unset, so hour and minute decide and it matches.
			if (second > -1) return false;
			if (clock.getHours() == hour && clock.getMinutes() == minute) {
				return true;
			}
			if (minute > -1) return false;
			if (clock.getHours() == hour) return true;
		}
		
		return false;
	}
}
