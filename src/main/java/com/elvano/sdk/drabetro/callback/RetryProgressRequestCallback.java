/*
 * Resends a failed request with the method, URL and params it was built with, using the same
 * callback object, so success and failure still arrive here. The progress dialog stays up across
 * retries because onFailure does not dismiss it. Only the final failure reaches onFailure2, and a
 * cancel dismisses the dialog without any retry.
 */
package com.elvano.sdk.drabetro.callback;

import android.content.Context;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.drabetro.common.util.DrabetroHttp;

/**
 * A progress answer that sends the same request again when it fails (network or server error), up
 * to MAX_RETRY times; when the last try fails too, onFailure2 ends it.
 */
public class RetryProgressRequestCallback<T> extends ProgressRequestCallback<T> {

	public enum OtherLoginType {
		FACEBOOK, GOOGLE, TWITTER, DMM, NAVER, HUAWEI
	}

	/**
	 * Counts resends, not tries: with 2, a request is sent at most three times.
	 */
	static final int MAX_RETRY = 2;

	private final HttpRequest.HttpMethod mMethod;
	private final String mUrl;
	private final RequestParams mParams;
	/** The third-party login this request completes, null for the SDK's own requests. */
	protected final OtherLoginType mOtherLoginType;
	private int mRetry;

	public RetryProgressRequestCallback(Context context, HttpRequest.HttpMethod method, String url,
			RequestParams params) {
		this(context, null, null, true, method, url, params);
	}

	public RetryProgressRequestCallback(Context context, boolean show, HttpRequest.HttpMethod method,
			String url, RequestParams params) {
		this(context, null, null, show, method, url, params);
	}

	public RetryProgressRequestCallback(Context context, String message, HttpRequest.HttpMethod method,
			String url, RequestParams params) {
		this(context, null, message, true, method, url, params);
	}

	public RetryProgressRequestCallback(Context context, String message, boolean show,
			HttpRequest.HttpMethod method, String url, RequestParams params) {
		this(context, null, message, show, method, url, params);
	}

	public RetryProgressRequestCallback(Context context, OtherLoginType type, String message,
			HttpRequest.HttpMethod method, String url, RequestParams params) {
		this(context, type, message, true, method, url, params);
	}

	/**
	 * Every public constructor funnels here. Only the constructor taking an OtherLoginType sets
	 * mOtherLoginType; the others pass null.
	 */
	private RetryProgressRequestCallback(Context context, OtherLoginType type, String message, boolean show,
			HttpRequest.HttpMethod method, String url, RequestParams params) {
		super(context, message, show);
		mOtherLoginType = type;
		mMethod = method;
		mUrl = url;
		mParams = params;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// Trace: failure one moves mRetry from 0 to 1 and resends, failure two moves it from 1 to
		// 2 and resends, and failure three finds 2 < 2 false and calls onFailure2.
		if (mRetry < MAX_RETRY) {
			mRetry++;
			// A new DrabetroHttp sends the request again. If onStart runs again, the existing
			// mDialog stops a second dialog from appearing.
			new DrabetroHttp().sendRequest(mMethod, mUrl, mParams, this);
		} else {
			onFailure2(error, msg);
		}
	}

	/** The request failed on its last try. */
	public void onFailure2(HttpException error, String msg) {
		// Overriders should call super or dismissDialog, since no earlier step has hidden the
		// dialog.
		dismissDialog();
	}

	@Override
	public void onCancelled() {
		dismissDialog();
	}
}
