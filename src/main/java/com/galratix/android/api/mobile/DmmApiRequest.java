/*
 * Builds one OAuth JSON request from a helper's method, endpoint and body, and routes its outcome
 * to a three-way Callback. The helper is stored as the request's tag, and both listeners read it
 * back to pick the DmmApiResponse subclass that DmmApiResponseParser builds. Error responses
 * carrying a JSON body are parsed the same way and delivered through onSuccess.
 */
package com.galratix.android.api.mobile;

import com.galratix.android.net.volley.oauth.DmmOAuthJsonObjectRequest;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class DmmApiRequest {
    /**
     * Stands in for a null callback so the listeners can call it without null checks.
     */
    protected static final Callback EMPTY_CALLBACK = new Callback() {
        @Override
        public void onSuccess(DmmApiResponse response) {
        }
        @Override
        public void onParserError(Throwable e) {
        }
        @Override
        public void onVolleyError(VolleyError error) {
        }
    };
    /**
     * リクエスト
     */
    private DmmOAuthJsonObjectRequest mRequest = null;

    public interface Callback {
        void onSuccess(DmmApiResponse response);
        void onParserError(Throwable t);
        void onVolleyError(VolleyError error);
    }

    public DmmApiRequest(DmmApiRequestCreatedHelper helper, Callback c) {
        final Callback callback = ((c == null) ? EMPTY_CALLBACK : c);
        Response.Listener<JSONObject> success = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // mRequest is assigned at the end of the constructor, before getRequest can hand
                // it to a queue, so it is set when Volley calls back; because the helper is read
                // from the tag, replacing the tag changes or disables parsing.
                DmmApiRequestCreatedHelper helper = ((mRequest.getTag() instanceof DmmApiRequestCreatedHelper) ? (DmmApiRequestCreatedHelper) mRequest.getTag() : null);
                Class<? extends DmmApiResponse> classOfResponse = ((helper == null) ? null : helper.getResponseClass());
                // Without a response class no callback method runs at all; any parser exception
                // goes to onParserError.
                if (classOfResponse != null) {
                    try {
                        DmmApiResponse dar = DmmApiResponseParser.parse(response, helper.getResponseClass());
                        callback.onSuccess(dar);
                    } catch (Exception e) {
                        callback.onParserError(e);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse nr = error.networkResponse;
                // With no response body there is nothing to parse, so the raw Volley error is
                // passed on.
                if ((nr == null) || (nr.data == null)) {
                    callback.onVolleyError(error);
                    return;
                }
                DmmApiRequestCreatedHelper helper = ((mRequest.getTag() instanceof DmmApiRequestCreatedHelper) ? (DmmApiRequestCreatedHelper) mRequest.getTag() : null);
                Class<? extends DmmApiResponse> classOfResponse = ((helper == null) ? null : helper.getResponseClass());
                if (classOfResponse != null) {
                    try {
                        // The error body is decoded as UTF-8 JSON and, if parsed, delivered via
                        // onSuccess; any decoding or parsing failure falls back to onVolleyError
                        // with the original error.
                        JSONObject json = new JSONObject(new String(nr.data, "utf-8"));
                        DmmApiResponse dar = DmmApiResponseParser.parse(json, helper.getResponseClass());
                        callback.onSuccess(dar);
                    } catch (Exception e) {
                        callback.onVolleyError(error);
                    }
                }
            }
        };
        mRequest = new DmmOAuthJsonObjectRequest(helper.getMethod(), helper.getEndpoint(), helper.getJson(), success, errorListener);
        mRequest.setTag(helper);
    }

    public DmmOAuthJsonObjectRequest getRequest() {
        return mRequest;
    }

    public DmmApiRequest setRetryPolicy(RetryPolicy retryPolicy) {
        mRequest.setRetryPolicy(retryPolicy);
        return this;
    }
}
