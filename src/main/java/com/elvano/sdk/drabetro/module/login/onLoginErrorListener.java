package com.elvano.sdk.drabetro.module.login;

import com.elvano.sdk.drabetro.module.base.response.SessionResponse;

/** Told of a refused account login; status 15 asks for a captcha. */
public abstract class onLoginErrorListener {

    /**
     * The default keeps only status and desc, and response must not be null. Override this form to
     * handle a captcha (status 15).
     */
    public void onError(SessionResponse response, int status, String captchaKey, String username, String password) {
        onError(status, response.getDesc());
    }

    public abstract void onError(int errno, String message);
}
