/*
 * Holds a usage log's content and turns it into the request body. SDK details are fixed at
 * construction, while an event and an error can be set or replaced. toJson writes sdk_type,
 * sdk_version, app_id, uuid and emulator, plus event and error objects when they are present.
 * clone gives a copy that shares the same SDK, event and error objects.
 */
package com.galratix.android.api.storeweb.log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 利用ログの送信内容（SDK情報、イベント、エラー）.
 */
public class DmmGamesSendUsageLogRequestModel implements Cloneable {
    private final SdkInfo mSdk;
    private Event mEvent;
    private Error mError;

    public DmmGamesSendUsageLogRequestModel(SdkInfo sdk) {
        mSdk = sdk;
    }

    public void setEvent(Event event) {
        mEvent = event;
    }

    public void setError(Error error) {
        mError = error;
    }

    @Override
    public DmmGamesSendUsageLogRequestModel clone() {
        try {
            return (DmmGamesSendUsageLogRequestModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    JSONObject toJson() {
        try {
            final JSONObject json = new JSONObject()
                    .put("sdk_type", mSdk.mType)
                    .put("sdk_version", mSdk.mVersion)
                    .put("app_id", mSdk.mApplicationId)
                    .put("uuid", mSdk.mUserUUID)
                    .put("emulator", mSdk.mEmulator);
            // An unset event or error leaves its key out entirely rather than writing null.
            if (mEvent != null) {
                // putOpt skips null values, so Event("login", null) gives {"kind":"login"} with no
                // detail key.
                json.put("event", new JSONObject().put("kind", mEvent.mKind).putOpt("detail", mEvent.mDetail));
            }
            if (mError != null) {
                // Each optional field is left out when null; an Error with only a kind and status
                // code 500 writes just kind and status_code.
                json.put("error", new JSONObject().put("kind", mError.mKind).putOpt("message", mError.mMessage)
                        .putOpt("error_code", mError.mErrorCode).putOpt("status_code", mError.mStatusCode)
                        .putOpt("body", mError.mBody));
            }
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class SdkInfo {
        private final String mType;
        private final String mVersion;
        private final String mApplicationId;
        private final String mUserUUID;
        private final boolean mEmulator;

        public SdkInfo(String type, String version, String applicationId, String userUUID, boolean emulator) {
            mType = type;
            mVersion = version;
            mApplicationId = applicationId;
            mUserUUID = userUUID;
            mEmulator = emulator;
        }
    }

    public static class Event {
        private final String mKind;
        private final String mDetail;

        public Event(String kind, String detail) {
            mKind = kind;
            mDetail = detail;
        }
    }

    public static class Error {
        private final String mKind;
        private final String mMessage;
        /**
         * Integer rather than int, so an absent code can be null and is then left out of the JSON.
         */
        private final Integer mErrorCode;
        private final Integer mStatusCode;
        private final String mBody;

        public Error(String kind, String message, Integer errorCode, Integer statusCode, String body) {
            mKind = kind;
            mMessage = message;
            mErrorCode = errorCode;
            mStatusCode = statusCode;
            mBody = body;
        }
    }
}
