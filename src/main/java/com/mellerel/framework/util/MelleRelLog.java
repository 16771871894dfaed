package com.mellerel.framework.util;

import android.util.Log;

/**
 * Log output of the mellerel framework.
 */
public class MelleRelLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	/**
	 * Same tag and message handling as d, only at error priority.
	 */
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
