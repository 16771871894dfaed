/*
 * Internal dark-mode option, stored under the same default "parts" key as the public options.
 */
package com.galratix.android.lib.auth

enum class WebPageOptionInternal(
    override val key: String = "parts", override val value: String
) : WebOption {

    DARK_MODE(value = "darkmode")
}
