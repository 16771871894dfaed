/*
 * Unchecked exception that carries only a message, with no cause and no extra fields.
 */
package com.galratix.android.api.error;

/**
 * API呼び出しの実行時例外.
 */
public class DmmApiRuntimeException extends RuntimeException {

    public DmmApiRuntimeException(String message) {
        super(message);
    }
}
