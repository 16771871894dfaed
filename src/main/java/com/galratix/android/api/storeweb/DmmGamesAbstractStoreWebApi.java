/*
 * Shares one store Web endpoint across every subclass: setEndpoint replaces it and buildUrl
 * appends a path to its base URL. Both lock the class, so the two never interleave.
 */
package com.galratix.android.api.storeweb;

/**
 * ストアWeb APIの基底クラス. 接続先はプロセス全体で一つです.
 */
public abstract class DmmGamesAbstractStoreWebApi {
    private static DmmGamesStoreWebApiEndpointRegistry sEndpoint = DmmGamesStoreWebApiEndpointRegistry.PRODUCTION;

    public static synchronized void setEndpoint(DmmGamesStoreWebApiEndpointRegistry endpoint) {
        sEndpoint = endpoint;
    }

    protected static synchronized String buildUrl(String path) {
        return sEndpoint.getUrl() + path;
    }

    public abstract void connectAsync();
}
