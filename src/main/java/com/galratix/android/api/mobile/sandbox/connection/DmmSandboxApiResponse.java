/*
 * Wraps a sandbox API reply: parse builds the requested subclass through its public no-argument
 * constructor and hands it the raw JSON, which isSuccess, getError and the subclass getters then
 * read.
 */
package com.galratix.android.api.mobile.sandbox.connection;

import org.json.JSONObject;

/**
 * サンドボックスAPIの応答 {"result": "ok"} または {"result": "ng", "error": {"code": 番号, "message": 文言}}.
 */
public class DmmSandboxApiResponse {
    protected JSONObject mJson;

    public static DmmSandboxApiResponse parse(final JSONObject json,
                                              final Class<? extends DmmSandboxApiResponse> classOfResponse)
            throws ReflectiveOperationException {
        final DmmSandboxApiResponse response = classOfResponse.getConstructor().newInstance();
        // Set only after construction, so subclass constructors cannot read mJson; an instance not
        // made by parse keeps it null.
        response.mJson = json;
        return response;
    }

    public boolean isSuccess() {
        // The check ignores case, so "OK" also counts; a missing result gives an empty string and
        // therefore false.
        return "ok".equalsIgnoreCase(mJson.optString("result"));
    }

    public Error getError() {
        return new Error(mJson.optJSONObject("error"));
    }

    public static class Error {
        private final int mErrorCode;
        private final String mErrorMessage;

        Error(final JSONObject error) {
            // If there is no error object, the code is 0 and the message is empty.
            mErrorCode = (error != null) ? error.optInt("code") : 0;
            mErrorMessage = (error != null) ? error.optString("message") : "";
        }

        public int getErrorCode() {
            return mErrorCode;
        }

        public String getErrorMessage() {
            return mErrorMessage;
        }
    }
}
