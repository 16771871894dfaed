package com.elvano.sdk.drabetro.constant;

/**
 * Error codes handed to LoginCallback.onFailed besides the server's own status codes.
 */
public final class Errors {

	/** The request failed or its answer could not be used. */
	public static final int DATA = 101;
}
