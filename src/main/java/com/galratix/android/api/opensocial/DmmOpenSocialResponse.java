/*
 * Mutable result of an OpenSocial request holding the kind, HTTP status, JSON body and cause, each
 * set separately; setFrom copies all four from another response.
 */
package com.galratix.android.api.opensocial;

import org.json.JSONObject;

/**
 * DMM OpenSocial API の結果.
 */
public class DmmOpenSocialResponse {

    /**
     * The three kinds line up with onSuccess, onFailure and onCancel in DmmOpenSocialCallback.
     */
    public enum Kind {
        Success,
        Failure,
        Cancel,
    }

    private Kind mKind;
    private int mHttpStatus;
    private JSONObject mJsonResponse;
    private Throwable mCause;

    public void setFrom(DmmOpenSocialResponse response) {
        // Copies references, so both responses then share the same JSONObject and Throwable.
        mKind = response.mKind;
        mHttpStatus = response.mHttpStatus;
        mJsonResponse = response.mJsonResponse;
        mCause = response.mCause;
    }

    public Kind getKind() {
        return mKind;
    }

    public void setKind(Kind kind) {
        mKind = kind;
    }

    public int getHttpStatus() {
        return mHttpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        mHttpStatus = httpStatus;
    }

    public JSONObject getJsonResponse() {
        return mJsonResponse;
    }

    public void setJsonResponse(JSONObject jsonResponse) {
        mJsonResponse = jsonResponse;
    }

    public Throwable getCause() {
        return mCause;
    }

    public void setCause(Throwable cause) {
        mCause = cause;
    }
}
