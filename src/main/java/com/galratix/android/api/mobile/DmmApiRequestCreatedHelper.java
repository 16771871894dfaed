/*
 * Describes one mobile API call for a sender: subclasses supply the HTTP method, command and
 * parameters, and may name a response class to parse the reply into. getJson wraps the command and
 * parameters into the JSON body, and getPostParameter gives the form fields, which default to the
 * same parameters.
 */
package com.galratix.android.api.mobile;

import androidx.annotation.Nullable;

import com.galratix.android.api.mobile.sandbox.connection.DmmSandboxApiResponse;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * モバイルAPIのリクエスト（エンドポイント、メソッド、コマンドとパラメーター）を組み立てます.
 * JSONの本文は {"command": コマンド, "params": パラメーター} です.
 */
public abstract class DmmApiRequestCreatedHelper {
    private final String mEndpoint;

    public DmmApiRequestCreatedHelper(final String endpoint) {
        mEndpoint = endpoint;
    }

    public String getEndpoint() {
        return mEndpoint;
    }

    public abstract int getMethod();

    public abstract String getCommand();

    public abstract @Nullable Map<String, String> getParameter();

    /**
     * Both response-class hooks return null here; a subclass overrides the one that matches the
     * reply format it expects.
     */
    public @Nullable Class<? extends DmmApiResponse> getResponseClass() {
        return null;
    }

    public @Nullable Class<? extends DmmSandboxApiResponse> getSandboxResponseClass() {
        return null;
    }

    /**
     * フォーム送信するパラメーター.
     */
    public @Nullable Map<String, String> getPostParameter() {
        return getParameter();
    }

    public JSONObject getJson() {
        final JSONObject json = new JSONObject();
        try {
            json.put("command", getCommand());
            final Map<String, String> parameter = getParameter();
            // A null parameter map still gives "params": {}, so the key is always present; for
            // Config.Get on an emulator the body is
            // {"command":"Config.Get","params":{"device":"emulator"}}.
            json.put("params", parameter != null ? new JSONObject(parameter) : new JSONObject());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
