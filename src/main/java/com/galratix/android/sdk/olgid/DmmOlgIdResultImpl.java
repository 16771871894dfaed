/*
 * Immutable DmmOlgIdResult built through package-private constructors. Each constructor fills the
 * fields its case has and defaults the rest: null for the id, body and cause, and 0 for the error
 * number and status.
 */
package com.galratix.android.sdk.olgid;

class DmmOlgIdResultImpl implements DmmOlgIdResult {
    private final ErrorKind mErrorKind;
    private final String mOlgId;
    private final int mErrorNo;
    private final int mStatusCode;
    private final Object mBody;
    private final Throwable mCause;

    /**
     * Every other constructor funnels into this one.
     */
    private DmmOlgIdResultImpl(ErrorKind kind, String olgId, int errorNo, int statusCode, Object body, Throwable cause) {
        mErrorKind = kind;
        mOlgId = olgId;
        mErrorNo = errorNo;
        mStatusCode = statusCode;
        mBody = body;
        mCause = cause;
    }

    DmmOlgIdResultImpl(String olgId, int statusCode, Object body) {
        // The only constructor that sets Success and an OLG ID; the error number is 0 and there is
        // no cause.
        this(ErrorKind.Success, olgId, 0, statusCode, body, null);
    }

    DmmOlgIdResultImpl(ErrorKind kind, int errorNo, int statusCode, Object body) {
        // For a failure that carries an error number, a status and a response body; the id stays
        // null.
        this(kind, null, errorNo, statusCode, body, null);
    }

    DmmOlgIdResultImpl(ErrorKind kind, int statusCode, Throwable cause, DmmGetOlgIdProgress progress) {
        this(kind, null, 0, statusCode, null, cause);
    }

    DmmOlgIdResultImpl(ErrorKind kind, Throwable cause, DmmGetOlgIdProgress progress) {
        this(kind, null, 0, 0, null, cause);
    }

    DmmOlgIdResultImpl(ErrorKind kind, int errorNo, DmmGetOlgIdProgress progress) {
        this(kind, null, errorNo, 0, null, null);
    }

    @Override
    public ErrorKind getErrorKind() {
        return mErrorKind;
    }

    @Override
    public String getOlgId() {
        return mOlgId;
    }

    @Override
    public int getErrorNo() {
        return mErrorNo;
    }

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public Object getBody() {
        return mBody;
    }

    @Override
    public Throwable getCause() {
        return mCause;
    }
}
