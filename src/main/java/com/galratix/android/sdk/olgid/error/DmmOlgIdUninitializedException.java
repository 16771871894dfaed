/*
 * Unchecked exception for using the SDK before initialisation; it takes only a message.
 */
package com.galratix.android.sdk.olgid.error;

/**
 * SDKが初期化されていない場合の例外.
 */
public class DmmOlgIdUninitializedException extends DmmOlgIdRuntimeException {

    public DmmOlgIdUninitializedException(String message) {
        super(message);
    }
}
