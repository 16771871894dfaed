/*
 * Makes a MakeRequest call: the constructor fixes POST and the Request type, and buildUrl takes
 * the endpoint's MakeRequest URL. A process-wide public key name is used by
 * DmmMakeRequestParameter when it has no key of its own.
 */
package com.galratix.android.api.opensocial.makerequest;

import androidx.annotation.NonNull;

import com.galratix.android.api.opensocial.DmmOpenSocialEndpoint;
import com.galratix.android.api.opensocial.impl.DmmOpenSocialApiImpl;

/**
 * MakeRequest API: ゲームのサーバー（コールバックURL）への署名付きPOSTをゲートウェイ経由で行います.
 * ユーザーのOAuthトークンで署名されます.
 */
public class DmmMakeRequest extends DmmOpenSocialApiImpl {
    private static String sConfigOAuthSignaturePublicKey;

    public DmmMakeRequest() {
        mMethod = Method.Post;
        mType = RequestType.Request;
    }

    /**
     * 設定ファイルのOAuth署名検証用公開鍵名. パラメーターで指定がない場合に使われます.
     */
    public static synchronized void setConfigOAuthSignaturePublicKey(String key) {
        sConfigOAuthSignaturePublicKey = key;
    }

    /**
     * Synchronised like the setter, so a key set on one thread is seen when parameters are built
     * on another.
     */
    static synchronized String getConfigOAuthSignaturePublicKey() {
        return sConfigOAuthSignaturePublicKey;
    }

    @Override
    protected String buildUrl(@NonNull DmmOpenSocialEndpoint endpoint) {
        return endpoint.getMakeRequestEndpoint();
    }
}
