/*
 * One-method callback that BindEmailModel passes to BindManager requests, which call it on
 * success.
 */
package com.elvano.sdk.drabetro.module.account.bind;

public interface BindRequestListener {
    void onSuccess();
}
