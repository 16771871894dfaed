/*
 * A key/value pair that describes one option for a web page.
 */
package com.galratix.android.lib.auth

interface WebOption {
    val key: String
    val value: String
}
