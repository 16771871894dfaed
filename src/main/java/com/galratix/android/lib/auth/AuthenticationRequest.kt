/*
 * A Serializable request, so it can travel as an intent extra.
 */
package com.galratix.android.lib.auth

import java.io.Serializable

data class AuthenticationRequest internal constructor(
    val isGeneral: Boolean,
    val authenticationType: AuthenticationType,
) : Serializable
