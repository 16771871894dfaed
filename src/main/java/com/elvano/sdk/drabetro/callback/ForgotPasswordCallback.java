/*
 * Password recovery outcome: the parsed ForgotPasswordResponse on success, or the HttpException
 * and a message on failure.
 */
package com.elvano.sdk.drabetro.callback;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.sdk.drabetro.module.base.response.ForgotPasswordResponse;

public interface ForgotPasswordCallback {

	void onSuccess(ForgotPasswordResponse response);

	void onFailed(HttpException e, String msg);
}
