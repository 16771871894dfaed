/*
 * Holds the scheme, host and path for OpenSocial requests in one process-wide instance and joins
 * them into request URLs. createInstance must run before getInstance returns anything but null,
 * and only its first call stores values; later calls hand back the existing instance unchanged.
 * getEndpoint joins all three parts, while getMakeRequestEndpoint keeps scheme and host but uses
 * the fixed makeRequest path.
 */
package com.galratix.android.api.opensocial;

import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * DMM OpenSocial API エンドポイント保持クラス(シングルトン).
 */
public class DmmOpenSocialEndpoint {
    private static final String MAKE_REQUEST_API_PATH = "/gadgets/makeRequest";

    private static DmmOpenSocialEndpoint sInstance;
    private String mScheme;
    private String mHost;
    private String mPath;

    /**
     * インスタンスを生成します.
     * @param scheme リクエストURLのスキーム ("https"など)
     * @param host リクエストURLのホスト ("api.example.com"など)
     * @param path リクエストURLのパス ("/apps"など)
     * @return インスタンス
     */
    @SuppressWarnings("WeakerAccess")
    public synchronized static DmmOpenSocialEndpoint createInstance(final String scheme,
                                                                    final String host,
                                                                    final String path) {
        // Later calls with different arguments are ignored, so the first caller's values stay for
        // the life of the process.
        if (sInstance == null) {
            sInstance = new DmmOpenSocialEndpoint();
            sInstance.mScheme = scheme;
            sInstance.mHost = host;
            sInstance.mPath = path;
        }
        return sInstance;
    }

    /**
     * インスタンスを取得します.
     * @return インスタンス
     */
    public synchronized static DmmOpenSocialEndpoint getInstance() {
        return sInstance;
    }

    /**
     * リクエストURLを取得します。
     * @return リクエストURL
     */
    @Nullable
    @SuppressWarnings("unused")
    public String getEndpoint() {
        if (mScheme != null && mHost != null && mPath != null) {
            return String.format(Locale.ENGLISH, "%s://%s%s", mScheme, mHost, mPath);
        }

        return null;
    }

    @Nullable
    @SuppressWarnings("unused")
    public String getMakeRequestEndpoint() {
        if (mScheme != null && mHost != null) {
            return String.format(Locale.ENGLISH, "%s://%s%s", mScheme, mHost, MAKE_REQUEST_API_PATH);
        }

        return null;
    }
}
