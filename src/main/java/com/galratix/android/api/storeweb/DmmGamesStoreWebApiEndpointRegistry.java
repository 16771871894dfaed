/*
 * Lists the store Web environments, each with the base URL that
 * DmmGamesAbstractStoreWebApi.buildUrl puts in front of request paths.
 */
package com.galratix.android.api.storeweb;

/**
 * ストアWeb APIの接続環境ごとのエンドポイント.
 */
public enum DmmGamesStoreWebApiEndpointRegistry {
    PRODUCTION("https://storeweb.site.example"),
    STAGING("https://stg-storeweb.site.example"),
    DEVELOP("https://dev-storeweb.site.example");

    private final String mUrl;

    DmmGamesStoreWebApiEndpointRegistry(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
