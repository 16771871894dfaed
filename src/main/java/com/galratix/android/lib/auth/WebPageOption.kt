/*
 * Public page options. Each takes the default key "parts" and differs only by its value.
 */
package com.galratix.android.lib.auth

enum class WebPageOption(
        override val key: String = "parts", override val value: String
) : WebOption {
    /** SNS認証リンク */
    SNS_AUTH_LINK(value = "snslogin"),

    /** 会員登録リンク */
    MEMBER_REGISTRATION_LINK(value = "regist")
}
