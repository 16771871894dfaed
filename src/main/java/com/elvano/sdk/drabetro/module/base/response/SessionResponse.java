package com.elvano.sdk.drabetro.module.base.response;

import android.text.TextUtils;

public class SessionResponse extends BaseResponse {
    private Session session;

    /** A deleted account still in its restore period: the session holds only the restore token. */
    public boolean isAccountDelete() {
        // All three must hold: a failed status, a session, and a non-empty restore token. A
        // successful reply never counts as deleted.
        return !isSuccess() && session != null && !TextUtils.isEmpty(session.getRestoreToken());
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }
}
