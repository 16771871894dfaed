/*
 * One SDK outcome: getErrorKind is Success on success and another constant otherwise. The other
 * getters carry the OLG ID, error number, status, body and cause, where the case provides them.
 */
package com.galratix.android.sdk.olgid;

/**
 * SDK処理の結果.
 */
public interface DmmOlgIdResult {

    enum ErrorKind {
        Success,
        Unknown,
        Cancel,
        Maintenance,
        NetworkError,
        HttpStatusError,
        RequireLogin,
        AccessTokenExpired,
        NotPublishedIntSession,
        NotConfigure,
        CheckUserError,
        OlgIdValidityError,
    }

    ErrorKind getErrorKind();

    /**
     * @return 取得したOLG ID（ユーザーID）. 失敗した場合はnull
     */
    String getOlgId();

    /**
     * @return User.Checkのエラー番号
     */
    int getErrorNo();

    /**
     * @return HTTPステータス（OLG ID取得ではコールバックURLの応答ステータス）
     */
    int getStatusCode();

    /**
     * @return コールバックURLの応答本文
     */
    Object getBody();

    Throwable getCause();
}
