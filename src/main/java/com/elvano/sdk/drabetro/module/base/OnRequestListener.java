/*
 * Typed result callback: the two-argument onFailed drops the message and forwards to
 * onFailed(code), which only logs unless overridden.
 */
package com.elvano.sdk.drabetro.module.base;

public abstract class OnRequestListener<T> {

    public abstract void onSuccess(T data);

    public void onFailed(int code) {
        GtaLog.d("onFailed:" + code);
    }

    public void onFailed(int code, String msg) {
        onFailed(code);
    }
}
