package com.elvano.sdk.drabetro.common.util;

/**
 * A boolean shared between threads (the login tips overlay sets it, the verify answer reads it).
 */
public class AutomicBoolean {

	private volatile boolean value;

	public boolean get() {
		return value;
	}

	public void set(boolean value) {
		this.value = value;
	}
}
