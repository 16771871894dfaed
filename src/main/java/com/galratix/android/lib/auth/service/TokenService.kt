package com.galratix.android.lib.auth.service

import com.galratix.android.lib.auth.listener.TokenEventListener
import com.galratix.android.lib.auth.model.AccessToken

/**
 * トークンの発行を司る
 */
interface TokenService {

    /**
     * 画面遷移からリダイレクトされた認可コードを渡してアクセストークンを発行する
     * @param authCode リダイレクト後に取得した認可コード
     * @param listener アクセストークンの発行完了時に呼ばれるリスナーのオブジェクト
     */
    fun issueAccessToken(authCode: String, listener: TokenEventListener?)

    /**
     * トークンをリフレッシュする
     * @param listener 更新完了時に呼ばれるリスナーのオブジェクト
     */
    fun refreshAccessToken(listener: TokenEventListener?)

    /**
     * トークンを失効する
     */
    fun revokeAccessToken()

    /**
     * 永続化されたトークンを返す
     * @return 永続化されたトークン
     */
    fun load(): AccessToken?


}
