/*
 * Turns a MonitorData into one POST of form fields plus the SDK version, sent through a single
 * shared DrabetroHttp. The answer callback is empty, so success, failure and the server's reply
 * are all ignored and nothing is retried.
 */
package com.elvano.sdk.drabetro.common.monitor;

import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.drabetro.common.util.DrabetroHttp;
import com.elvano.sdk.drabetro.constant.Constants;
import com.elvano.sdk.drabetro.constant.H;

/**
 * Sends failure reports to the SDK server's monitor endpoint (H.TIMEOUT_SEND).
 */
public final class MonitorUtils {

	private static MonitorUtils sInstance;
	/**
	 * Created once with the lazily made singleton and reused for every report.
	 */
	private final DrabetroHttp mHttp = new DrabetroHttp();

	public static synchronized MonitorUtils getInstance() {
		if (sInstance == null) {
			sInstance = new MonitorUtils();
		}
		return sInstance;
	}

	public void report(MonitorData data) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("sub_profession", data.subProfession);
		params.addBodyParameter("exc_type", data.excType);
		params.addBodyParameter("exc_reason", data.excReason);
		params.addBodyParameter("exc_code", data.excCode);
		params.addBodyParameter("exc_third_code", data.excThirdCode);
		params.addBodyParameter("exc_title", data.excTitle);
		params.addBodyParameter("exc_desc", data.excDesc);
		params.addBodyParameter("exc_detail", data.excDetail);
		params.addBodyParameter("sdk_version", Constants.SDK_VERSION);
		// An anonymous subclass with no overrides, so every answer is dropped; the String type
		// argument means the reply is read as plain text.
		mHttp.sendRequest(HttpRequest.HttpMethod.POST, H.TIMEOUT_SEND, params, new RequestCallBack<String>() {
		});
	}
}
