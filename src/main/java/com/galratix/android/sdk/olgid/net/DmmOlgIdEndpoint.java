/*
 * Holds the process-wide sandbox flag, application ID and config response. The first
 * createInstance call fixes them and also sets up the OpenSocial endpoint from the config's
 * scheme, host and path. getInstance returns null until that first call. Config-derived URLs come
 * back as null when no config was given.
 */
package com.galratix.android.sdk.olgid.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galratix.android.api.mobile.config.DmmConfigGetResponse;
import com.galratix.android.api.opensocial.DmmOpenSocialEndpoint;

/**
 * エンドポイントを管理するクラス
 */
public class DmmOlgIdEndpoint {
    private static DmmOlgIdEndpoint sInstance;

    private boolean mSandbox;
    private String mApplicationID;
    private DmmConfigGetResponse mConfig;

    private DmmOlgIdEndpoint(boolean sandbox, @Nullable String applicationID, @Nullable DmmConfigGetResponse endpoint) {
        this.mSandbox = sandbox;
        mApplicationID = applicationID;
        this.mConfig = endpoint;
    }

    /**
     * インスタンスを生成します。
     *
     * @return インスタンス
     */
    @NonNull
    public static synchronized DmmOlgIdEndpoint createInstance(boolean sandbox, @Nullable String applicationID, @Nullable DmmConfigGetResponse endpoint) {
        // Only the first call's arguments take effect. Later calls return the existing instance
        // and do not reinitialize the OpenSocial endpoint.
        if (sInstance == null) {
            sInstance = new DmmOlgIdEndpoint(sandbox, applicationID, endpoint);
            // With a null config, the OpenSocial endpoint is created with three null values.
            DmmOpenSocialEndpoint.createInstance(
                    (endpoint != null) ? endpoint.getOpenSocialScheme() : null,
                    (endpoint != null) ? endpoint.getOpenSocialHost() : null,
                    (endpoint != null) ? endpoint.getOpenSocialPath() : null);
        }
        return sInstance;
    }

    /**
     * インスタンスを取得します。
     *
     * @return インスタンス。まだ生成されていない場合はnullが返される。
     */
    public static synchronized DmmOlgIdEndpoint getInstance() {
        return sInstance;
    }

    /**
     * サンドボックスモードを取得します。
     *
     * @return サンドボックスモードの場合はtrue
     */
    public boolean isSandbox() {
        return mSandbox;
    }

    /**
     * アプリのアプリケーションIDを取得します。
     *
     * @return アプリのアプリケーションID
     */
    public String getApplicationID() {
        return mApplicationID;
    }

    /**
     * お客様情報登録のURLを取得します。
     *
     * @return URL
     */
    public String getRegisterProfileURL() {
        // Returns null when the instance was created without a config.
        return (mConfig != null) ? mConfig.getRegisterProfileURL() : null;
    }
}
