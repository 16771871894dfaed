/*
 * X509TrustManager whose client and server checks return without throwing for any chain, and whose
 * accepted-issuer list is always an empty array.
 */
package com.galratix.android.net.sandbox;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * 自己署名証明書を受け入れるTrustManager. 本番以外の環境とサンドボックスでのみ使われます.
 */
public class DmmSelfSignedCertificateTrustManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
