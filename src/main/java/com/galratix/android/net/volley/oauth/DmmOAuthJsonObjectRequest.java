/*
 * Adds no behaviour of its own: the constructor passes all five arguments to Volley's
 * JsonObjectRequest, which sends jsonRequest as the body and parses the response into a JSONObject
 * for the listener.
 */
package com.galratix.android.net.volley.oauth;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * JSONを送受信するリクエスト. {@link DmmOAuthRequestQueue} のキューに入れるとOAuth署名されて送信されます.
 */
public class DmmOAuthJsonObjectRequest extends JsonObjectRequest {

    public DmmOAuthJsonObjectRequest(int method, String url, JSONObject jsonRequest,
                                     Response.Listener<JSONObject> listener,
                                     Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }
}
