/*
 * Declares a single no-argument callback, doSomething, for implementers to supply.
 */
package com.daldevex.path;

public interface PathAcess {

	public abstract void doSomething();
	
}
