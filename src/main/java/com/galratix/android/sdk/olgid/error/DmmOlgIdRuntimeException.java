/*
 * Unchecked base of the SDK's exceptions; because it extends RuntimeException, callers need not
 * declare it.
 */
package com.galratix.android.sdk.olgid.error;

/**
 * SDKの実行時例外.
 */
public class DmmOlgIdRuntimeException extends RuntimeException {

    public DmmOlgIdRuntimeException(String message) {
        super(message);
    }

    public DmmOlgIdRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
