/*
 * Reply to an activation-code request: the inherited status and desc, plus a nested Activation
 * payload. The payload's ok is a primitive boolean, so it reads false when it was never set.
 */
package com.elvano.sdk.drabetro.module.base.response;

public class ActivationCodeResponse extends BaseResponse {
    private Activation data;

    public Activation getData() {
        return data;
    }

    public void setData(Activation data) {
        this.data = data;
    }

    /** ok: the account is activated. */
    public static class Activation {
        private boolean ok;

        public boolean isOk() {
            return ok;
        }

        public void setOk(boolean ok) {
            this.ok = ok;
        }
    }
}
