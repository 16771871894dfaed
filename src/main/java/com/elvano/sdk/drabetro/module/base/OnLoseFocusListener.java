/*
 * A one-method callback; loseFocus receives an account string as its only argument.
 */
package com.elvano.sdk.drabetro.module.base;

public interface OnLoseFocusListener {
    void loseFocus(String account);
}
