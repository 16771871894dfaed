/*
 * A one-method callback interface; onClose takes no arguments and returns nothing.
 */
package com.elvano.sdk.drabetro.module.base;

public interface OnCloseListener {
    void onClose();
}
