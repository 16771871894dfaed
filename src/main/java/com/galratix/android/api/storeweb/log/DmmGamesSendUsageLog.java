/*
 * Sends one usage log: connectAsync turns the model into JSON and queues a POST to the usage path
 * on the queue from DmmOAuthRequestQueue.getInstance().
 */
package com.galratix.android.api.storeweb.log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galratix.android.api.storeweb.DmmGamesAbstractStoreWebApi;
import com.galratix.android.net.volley.oauth.DmmOAuthRequestQueue;

import org.json.JSONObject;

/**
 * SDKの利用ログをストアWebに送信します. 送信結果はlistenerが受け取ります（nullなら結果は捨てます）.
 */
public class DmmGamesSendUsageLog extends DmmGamesAbstractStoreWebApi {
    private static final String PATH = "/api/log/usage";

    private final DmmGamesSendUsageLogRequestModel mModel;
    private final Response.Listener<JSONObject> mListener;

    public DmmGamesSendUsageLog(DmmGamesSendUsageLogRequestModel model, Response.Listener<JSONObject> listener) {
        mModel = model;
        mListener = listener;
    }

    @Override
    public void connectAsync() {
        final RequestQueue queue = DmmOAuthRequestQueue.getInstance();
        // If there is no queue, the method returns quietly and nothing is sent or reported.
        if (queue == null) {
            return;
        }
        // The body is built here, so changes made to the model after this call are not sent; the
        // error listener is null, so a Volley failure goes to no listener here.
        queue.add(new JsonObjectRequest(Request.Method.POST, buildUrl(PATH), mModel.toJson(), mListener, null));
    }
}
