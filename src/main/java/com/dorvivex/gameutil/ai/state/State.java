/*
 * Three callbacks that a state receives, each passed its owning object untyped.
 */
package com.dorvivex.gameutil.ai.state;

public interface State {
	
	public void enter(Object owner);
	
	public void execute(Object owner);
	
	public void exit(Object owner);
}
