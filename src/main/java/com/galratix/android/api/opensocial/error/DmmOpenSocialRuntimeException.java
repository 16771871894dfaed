/*
 * Unchecked OpenSocial error tagged with a Kind that names its reason, such as Unsupported when
 * Builder.build meets an API that has no class.
 */
package com.galratix.android.api.opensocial.error;

/**
 * DMM OpenSocial APIの実行時例外.
 */
public class DmmOpenSocialRuntimeException extends RuntimeException {

    public enum Kind {
        Uninitialized,
        Interrupted,
        Unsupported,
    }

    private final Kind mKind;

    public DmmOpenSocialRuntimeException(String message, Kind kind) {
        // Passes a null cause.
        this(message, null, kind);
    }

    public DmmOpenSocialRuntimeException(String message, Throwable cause, Kind kind) {
        super(message, cause);
        mKind = kind;
    }

}
