/*
 * Mutable holder for an authentication outcome: an HttpError and a result code, both null until
 * set.
 */
package com.galratix.android.sdk.olgid.auth;

import com.galratix.android.lib.auth.model.HttpError;

/**
 * 認証処理の結果.
 */
public class DmmAuthResult {
    private HttpError mError;
    private String mResultCode;

    public HttpError getError() {
        return mError;
    }

    public void setError(HttpError error) {
        mError = error;
    }

    public void setResultCode(String resultCode) {
        mResultCode = resultCode;
    }
}
