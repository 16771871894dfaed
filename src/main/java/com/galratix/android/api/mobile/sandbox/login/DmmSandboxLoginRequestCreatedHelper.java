/*
 * Describes the sandbox login call: a POST to a fixed endpoint that carries login_id, password and
 * app_id from the constructor. The reply class, DmmSandboxLoginResponse, is named through
 * getSandboxResponseClass, so getResponseClass stays null.
 */
package com.galratix.android.api.mobile.sandbox.login;

import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.galratix.android.api.mobile.DmmApiRequestCreatedHelper;
import com.galratix.android.api.mobile.sandbox.connection.DmmSandboxApiResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * サンドボックスのユーザーID・パスワードでのログインをフォームでPOSTします.
 */
public class DmmSandboxLoginRequestCreatedHelper extends DmmApiRequestCreatedHelper {
    public static final String SANDBOX_LOGIN_COMMAND = "Sandbox.Login";
    private static final String ENDPOINT = "https://api-gamestore.example/mobile/sandbox/login";

    private final String mUserId;
    private final String mPassword;
    private final String mAppId;

    public DmmSandboxLoginRequestCreatedHelper(final String userId, final String password, final String appId) {
        // The endpoint is fixed here, so a caller cannot send this request anywhere else.
        super(ENDPOINT);
        mUserId = userId;
        mPassword = password;
        mAppId = appId;
    }

    @Override
    public @Nullable Class<? extends DmmSandboxApiResponse> getSandboxResponseClass() {
        return DmmSandboxLoginResponse.class;
    }

    @Override
    public @Nullable Map<String, String> getParameter() {
        // Builds a new map on each call, holding the three values as given. getPostParameter falls
        // back to this method, so the same fields go into both the JSON params and the form body.
        final Map<String, String> map = new HashMap<>();
        map.put("login_id", mUserId);
        map.put("password", mPassword);
        map.put("app_id", mAppId);
        return map;
    }

    @Override
    public String getCommand() {
        return SANDBOX_LOGIN_COMMAND;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
