package com.elvano.sdk.drabetro.common.util;

import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;

/**
 * The SDK's requests: sent in the background, answered on the main thread, the JSON answer read
 * into the callback's type.
 */
public class DrabetroHttp extends HttpUtils {

	public <T> void sendRequest(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		// Passes everything through unchanged; the callback's type decides how the answer is read.
		send(method, url, params, callBack);
	}
}
