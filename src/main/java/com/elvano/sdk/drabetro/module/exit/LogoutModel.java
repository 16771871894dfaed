package com.elvano.sdk.drabetro.module.exit;

import android.content.Intent;

import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.module.BaseModel;
import com.elvano.sdk.drabetro.module.login.LoginManager;

/** Logout that returns to login: clears the login state, then opens the login page. */
public class LogoutModel extends BaseModel {

    public LogoutModel(SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        // Logout runs before loginUi, so the login page opens with the old state already cleared.
        LogoutManager.getInstance().logout(activity);
        LoginManager.getInstance().loginUi(activity);
    }
}
