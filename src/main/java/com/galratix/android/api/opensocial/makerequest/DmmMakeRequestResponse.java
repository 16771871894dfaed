/*
 * Extracts the callback server's status and body from a MakeRequest result, and returns null when
 * there is nothing to read.
 */
package com.galratix.android.api.opensocial.makerequest;

import com.galratix.android.api.opensocial.DmmOpenSocialResponse;

import org.json.JSONObject;

/**
 * MakeRequest APIの結果 {"rc": コールバックのHTTPステータス, "body": コールバックの応答本文}.
 */
public final class DmmMakeRequestResponse {

    private DmmMakeRequestResponse() {
    }

    /**
     * @return コールバックの応答. 結果にコールバックの応答がない場合はnull
     */
    public static CallbackResponse getCallbackResponseData(DmmOpenSocialResponse response) {
        final JSONObject json = (response != null) ? response.getJsonResponse() : null;
        // A null response, a missing JSON body or a body without rc all give null rather than a
        // half-filled object.
        if (json == null || !json.has("rc")) {
            return null;
        }
        return new CallbackResponse(json.optInt("rc"), json.opt("body"));
    }

    public static class CallbackResponse {
        private final int mCode;
        private final Object mBody;

        CallbackResponse(int code, Object body) {
            mCode = code;
            mBody = body;
        }

        public int getCode() {
            return mCode;
        }

        public Object getBody() {
            return mBody;
        }

        public boolean isSuccess() {
            // Integer division keeps the hundreds digit: 204/100 is 2, giving true, while 302/100
            // is 3, giving false.
            return mCode / 100 == 2;
        }
    }
}
