package com.dorvivex.gameutil.time;

/**
 * Declares three no-argument hooks; GameTimer.callBack invokes begin.
 */
public interface GameTimerCallback {
	void begin();
	void finish();
	void execute();
}
