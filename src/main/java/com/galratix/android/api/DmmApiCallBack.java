/*
 * Base for API callbacks: subclasses must handle success and failure, while the pre-execute,
 * progress and cancel hooks do nothing.
 */
package com.galratix.android.api;

import com.galratix.android.sdk.olgid.auth.DmmAuthResult;

public abstract class DmmApiCallBack {
    public void onPreExecute() {
    }

    public void onProgressUpdate() {
    }

    public abstract void onSuccess();
    public abstract void onFailed(DmmAuthResult result);
    public void onCancelled() {
    }
}
