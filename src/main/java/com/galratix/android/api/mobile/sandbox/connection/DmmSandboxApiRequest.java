/*
 * Wraps a Volley StringRequest whose method, URL and POST parameters come from a
 * DmmApiRequestCreatedHelper, and turns the reply into a DmmSandboxApiResponse handed to a
 * Callback. The helper is stored as the request's tag, and both listeners read it back from there
 * to learn which response class to parse into. Success bodies and error bodies that carry data are
 * both parsed as JSON, and a parsed error body is reported through onSuccess like a normal reply.
 * Callers take the request from getRequest() and add it to a queue themselves, optionally after
 * setRetryPolicy.
 */
package com.galratix.android.api.mobile.sandbox.connection;

import com.galratix.android.api.mobile.DmmApiRequestCreatedHelper;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings({"WeakerAccess", "unused"})
public class DmmSandboxApiRequest {
    // No-op callback used when the constructor gets null, so the listeners can call fCallback
    // without null checks.
    protected static final Callback EMPTY_CALLBACK = new Callback() {
        @Override public void onSuccess(final DmmSandboxApiResponse response) {}
        @Override public void onVolleyError(final VolleyError error) {}
        @Override public void onParserError(final Throwable throwable) {}
    };

    // Assigned at the end of the constructor, before getRequest can hand it out, so the listeners
    // can read its tag once Volley delivers a result.
    private StringRequest mRequest = null;

    public DmmSandboxApiRequest(final DmmApiRequestCreatedHelper helper, Callback callback) {
        final Callback fCallback = (callback != null) ? callback : EMPTY_CALLBACK;

        final Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                // The helper comes from the tag rather than the constructor argument; if the tag
                // holds another type, helper is null and nothing is parsed.
                final Object tag = mRequest.getTag();
                final DmmApiRequestCreatedHelper helper = (tag instanceof DmmApiRequestCreatedHelper) ? (DmmApiRequestCreatedHelper) tag : null;

                // Without a sandbox response class the success body is dropped and no callback
                // method is invoked.
                if ((helper != null ? helper.getSandboxResponseClass() : null) != null) {
                    try {
                        final DmmSandboxApiResponse mobileResponse = DmmSandboxApiResponse.parse(new JSONObject(response), helper.getSandboxResponseClass());
                        fCallback.onSuccess(mobileResponse);

                    } catch (Exception e) {
                        // Catches failures building the JSONObject, failures in parse, and any
                        // exception thrown from onSuccess itself, since that call is inside the
                        // try.
                        fCallback.onParserError(e);
                    }
                }
            }
        };

        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                final NetworkResponse networkResponse = error.networkResponse;
                // Only errors that carry a body are tried as a parsed response; others such as
                // timeouts go straight to onVolleyError.
                if ((networkResponse != null) && (networkResponse.data != null)) {
                    final Object tag = mRequest.getTag();
                    final DmmApiRequestCreatedHelper helper = (tag instanceof DmmApiRequestCreatedHelper) ? (DmmApiRequestCreatedHelper) tag : null;

                    if ((helper != null ? helper.getSandboxResponseClass() : null) != null) {
                        try {
                            // The error body is decoded as UTF-8, so a 4xx or 5xx reply with a
                            // JSON body that parses into the sandbox class reaches onSuccess, not
                            // an error method.
                            final DmmSandboxApiResponse response = DmmSandboxApiResponse.parse(new JSONObject(new String(networkResponse.data, "utf-8")), helper.getSandboxResponseClass());
                            fCallback.onSuccess(response);

                        } catch(Exception e) {
                            // A body that fails to parse here reports the original VolleyError,
                            // not onParserError.
                            fCallback.onVolleyError(error);
                        }
                    } else {
                        fCallback.onVolleyError(error);
                    }

                } else {
                    // Errors with no response body reach onVolleyError directly.
                    fCallback.onVolleyError(error);
                }
            }
        };

        mRequest = new StringRequest(helper.getMethod(), helper.getEndpoint(), listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return helper.getPostParameter();
            }
        };
        // The tag is the only route by which the listeners find the helper, so replacing it after
        // construction changes how replies are handled.
        mRequest.setTag(helper);
    }

    public StringRequest getRequest() {
        return mRequest;
    }

    // Returns this so the call can be chained before getRequest.
    public DmmSandboxApiRequest setRetryPolicy(final RetryPolicy policy) {
        mRequest.setRetryPolicy(policy);
        return this;
    }

    // onParserError is raised only from the success path; error bodies that fail to parse come
    // through onVolleyError.
    public interface Callback {
        void onSuccess(DmmSandboxApiResponse response);
        void onVolleyError(VolleyError error);
        void onParserError(Throwable throwable);
    }
}
