/*
 * Pairs two string identifiers; as a data class it compares both fields for equality.
 */
package com.galratix.android.lib.auth.model

data class SessionID(
    val secureId: String,
    val uniqueId: String
)
