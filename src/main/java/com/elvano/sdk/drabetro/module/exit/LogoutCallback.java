/*
 * Logout result callback: onSuccess with no data, or onFailed with a code and a message.
 */
package com.elvano.sdk.drabetro.module.exit;

public interface LogoutCallback {
    void onSuccess();

    void onFailed(int code, String msg);
}
