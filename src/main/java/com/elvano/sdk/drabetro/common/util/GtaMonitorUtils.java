package com.elvano.sdk.drabetro.common.util;

/**
 * Error reports (event, description, error code, message), sent as analytics events.
 */
public final class GtaMonitorUtils {

	private static GtaMonitorUtils sInstance;

	public static synchronized GtaMonitorUtils getInstance() {
		if (sInstance == null) {
			sInstance = new GtaMonitorUtils();
		}
		return sInstance;
	}

	public void reportMonitor(String eventId, String desc, int code, String msg) {
		// The message always starts with the code, for example "code=5,timeout".
		GtaAnalysisUtils.getInstance().report(eventId, desc, "code=" + code + "," + msg, "monitor", "", "");
	}
}
