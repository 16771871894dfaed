/*
 * Config bundles client credentials, the redirect URI, network timeouts, behaviour flags, optional
 * web page options and UI colours into one immutable data class. @JvmOverloads lets Java callers
 * omit any run of trailing defaulted parameters. ColorStyle uses its WebColorScheme to choose
 * which of its colour fields apply, and the scheme's isDarkMode decides between the day and night
 * values.
 */
package com.galratix.android.lib.auth

import androidx.annotation.ColorInt

/**
 * Both timeouts default to 10_000 ms, which is 10 seconds. colorStyle defaults to a ColorStyle
 * with every colour null and the DAY_NIGHT scheme, but callers may pass null.
 */
data class Config @JvmOverloads constructor(
    val clientID: String,
    val clientSecret: String,
    val redirectUri: String,
    val secretKey: String,
    val appPackageName: String,
    val resumeLoginClassName: String,
    val connectionTimeoutMills: Int = 10_000,
    val readTimeoutMills: Int = 10_000,
    val isIgnoreSSL: Boolean = false,
    val extendTokenAutomatically: Boolean = true,
    val webPageOptionList: List<WebPageOption> = listOf(),
    /**
     * 連携アプリ内でのセッションを使用してログインするか
     */
    val sessionSharing: Boolean = true,
    /**
     * デバッグモードで実行中か。
     */
    val isDebug: Boolean = false,
    val colorStyle: ColorStyle? = ColorStyle(),
) {

    /**
     * UIのカラー指定。
     * 各プロパティにとりうる値が複数あるが、全部を設定することは出来ず、選択された[WebColorScheme]によって使われるカラーが決まる。
     * - [WebColorScheme.DAY]：[day], [dayIcon]
     * - [WebColorScheme.NIGHT]：[night], [nightIcon]
     * - [WebColorScheme.DAY_NIGHT]：アプリ上のテーマが昼ならdayの値、夜ならnightの値
     */
    data class ColorStyle @JvmOverloads constructor(

        /**
         * 昼モードの場合の web コンテンツや
         * ログイン・サインイン画面の背景色コードを指定
         */
        @param:ColorInt val day: Int? = null,

        /**
         * 昼モードの場合の web コンテンツや
         * ログイン・サインイン画面のステータスアイコン色を指定
         */
        @param:ColorInt val dayIcon: Int? = null,

        /**
         * 夜モードの場合の web コンテンツや
         * ログイン・サインイン画面の背景色コードを指定
         */
        @param:ColorInt val night: Int? = null,

        /**
         * 夜モードの場合の web コンテンツや
         * ログイン・サインイン画面のステータスアイコン色を指定
         */
        @param:ColorInt val nightIcon: Int? = null,

        val webColorScheme: WebColorScheme? = WebColorScheme.DAY_NIGHT,
    )

    /**
     * カラーをどのスキームにするか。
     */
    enum class WebColorScheme {

        /**
         * 常に昼テーマ
         */
        DAY,

        /**
         * 常に夜テーマ
         */
        NIGHT,

        /**
         * アプリ上の昼夜テーマと連動する。
         */
        DAY_NIGHT;

        /**
         * NIGHT is dark whatever the argument, and DAY never is. For DAY_NIGHT the result follows
         * isNightMode; because && binds tighter than ||, DAY_NIGHT with false gives false.
         */
        fun isDarkMode(isNightMode: Boolean): Boolean {
            return this == NIGHT || this == DAY_NIGHT && isNightMode
        }
    }
}
