/*
 * Selects which authentication screen to show: login or new-user registration.
 */
package com.galratix.android.lib.auth

/**
 * 認証画面の種類
 */
enum class AuthenticationType {
    LOGIN,
    REGISTER
}
