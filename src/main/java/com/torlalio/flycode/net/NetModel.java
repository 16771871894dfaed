package com.torlalio.flycode.net;

/**
 * One network check of the tool: start runs it, cancel stops it.
 */
public abstract class NetModel {

	public abstract void start();

	/**
	 * Stops a check that start began.
	 */
	public abstract void cancel();

}
