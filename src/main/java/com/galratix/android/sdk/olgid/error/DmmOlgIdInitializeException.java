/*
 * Unchecked exception for a failed SDK initialisation, created with or without the underlying
 * cause.
 */
package com.galratix.android.sdk.olgid.error;

/**
 * SDKの初期化に失敗した場合の例外.
 */
public class DmmOlgIdInitializeException extends DmmOlgIdRuntimeException {

    public DmmOlgIdInitializeException(String message) {
        super(message);
    }

    public DmmOlgIdInitializeException(String message, Throwable cause) {
        super(message, cause);
    }
}
