/*
 * Gives typed access to the user id and tokens in the User.Check reply, each read by key from the
 * parsed result.
 */
package com.galratix.android.api.mobile.user.check;

import com.galratix.android.api.mobile.DmmApiResponse;

import java.util.Map;

/**
 * "User.Check" の応答.
 */
public class DmmUserCheckResponse extends DmmApiResponse {

    public DmmUserCheckResponse(String code, Map<String, Object> result, Integer errorNo, String errorMsg) {
        super(code, result, errorNo, errorMsg);
    }

    private String get(String key) {
        // Returns null when mResultJson is null or yields null for the key; any other value is
        // turned into text with toString, so a number such as 12345 comes back as "12345".
        final Object value = (mResultJson != null) ? mResultJson.get(key) : null;
        return (value != null) ? value.toString() : null;
    }

    public String getUserId() {
        return get("user_id");
    }

    public String getSecurityToken() {
        return get("security_token");
    }

    public String getOAuthToken() {
        return get("oauth_token");
    }

    public String getOAuthTokenSecret() {
        return get("oauth_token_secret");
    }
}
