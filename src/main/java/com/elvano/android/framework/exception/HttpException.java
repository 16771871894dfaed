package com.elvano.android.framework.exception;

public class HttpException extends Exception {

    /** The HTTP status of the failed request, 0 when no answer came. */
    private int exceptionCode;

    /**
     * Used for I/O and parse failures. exceptionCode stays 0.
     */
    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
