/*
 * Reports the results of publishInternalSession and updateAccessToken: Kind tells which call
 * finished, and a failure comes either as an API error code and message or as an ErrorKind.
 */
package com.galratix.android.sdk.olgid;

/**
 * 内部セッション発行・アクセストークン更新の結果を受け取るコールバック. メインスレッドで呼ばれます.
 */
public interface DmmOlgIdAccessTokenCallback {

    enum Kind {
        PUBLISH_INT_SESSION,
        UPDATE_ACCESS_TOKEN,
    }

    enum ErrorKind {
        REQUIRE_LOGIN,
        ACCESS_TOKEN_EXPIRED,
        UNKNOWN,
        NO_NEED_UPDATE,
    }

    void onSuccess(DmmOlgId olgId, Kind kind);

    void onApiFailure(DmmOlgId olgId, Kind kind, String code, String message);

    void onFailure(DmmOlgId olgId, Kind kind, ErrorKind errorKind);
}
