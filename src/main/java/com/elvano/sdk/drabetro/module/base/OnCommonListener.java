/*
 * Callback whose onSuccess must be implemented; the default onFailed only logs the code and
 * message through GtaLog.d.
 */
package com.elvano.sdk.drabetro.module.base;

public abstract class OnCommonListener {

    public abstract void onSuccess(int statusCode, String desc);

    public void onFailed(int code, String msg) {
        GtaLog.d("onFailed:" + code + "|" + msg);
    }
}
