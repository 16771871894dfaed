package com.elvano.sdk.drabetro.module.account.bind;

import android.content.Intent;

import com.elvano.sdk.drabetro.SdkActivity;

/** 输入验证码: the email screen with the "email" extra's address filled in, for its mailed code. */
public class BindCaptchaModel extends BindEmailModel {

    /**
     * Behaves exactly like BindEmailModel; only the class name differs, so the screen can be named
     * apart.
     */
    public BindCaptchaModel(SdkActivity activity, Intent intent) {
        super(activity, intent);
    }
}
