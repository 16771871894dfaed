/*
 * Builds MakeRequest parameters: post fields are collected in order. getParameterMap then
 * URL-encodes them into one form string and adds the callback URL, the fixed POST method, signed
 * authorisation and the name of the signature public key.
 */
package com.galratix.android.api.opensocial.makerequest;

import com.galratix.android.api.opensocial.DmmParameterHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * MakeRequest APIのパラメーター（コールバックURLとPOSTデータ）.
 */
public class DmmMakeRequestParameter implements DmmParameterHelper {
    /**
     * LinkedHashMap keeps insertion order for the encoded string; adding a key again replaces its
     * value but keeps the key's first position.
     */
    private final Map<String, String> mPostData = new LinkedHashMap<>();
    private String mCallbackUrl;
    private String mOAuthSignaturePublicKey;

    public DmmMakeRequestParameter addPostData(String key, String value) {
        mPostData.put(key, value);
        return this;
    }

    public DmmMakeRequestParameter addPostData(Map<String, String> postData) {
        // A null map is ignored and leaves the collected fields unchanged.
        if (postData != null) {
            mPostData.putAll(postData);
        }
        return this;
    }

    public DmmMakeRequestParameter setCallbackUrl(String callbackUrl) {
        mCallbackUrl = callbackUrl;
        return this;
    }

    public DmmMakeRequestParameter setOAuthSignaturePublicKey(String key) {
        mOAuthSignaturePublicKey = key;
        return this;
    }

    @Override
    public Map<String, Object> getParameterMap() {
        final StringBuilder postData = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : mPostData.entrySet()) {
                if (postData.length() > 0) {
                    postData.append('&');
                }
                // Each key and value is encoded separately, so fields a=1 and b="x y" give
                // a=1&b=x+y; String.valueOf writes a null value as the text null.
                postData.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this only rethrows the checked exception as an
            // unchecked one.
            throw new IllegalStateException(e);
        }
        final Map<String, Object> map = new HashMap<>();
        map.put("url", mCallbackUrl);
        map.put("httpMethod", "POST");
        map.put("authz", "signed");
        map.put("postData", postData.toString());
        // A key set on this object takes precedence; otherwise the process-wide key from
        // DmmMakeRequest is used, and that key may itself be null.
        map.put("xoauth_signature_publickey", mOAuthSignaturePublicKey != null
                ? mOAuthSignaturePublicKey : DmmMakeRequest.getConfigOAuthSignaturePublicKey());
        return map;
    }
}
