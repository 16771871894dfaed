/*
 * Reads grade, unique_id and secure_id from the sandbox login reply; each getter returns null when
 * its key is absent.
 */
package com.galratix.android.api.mobile.sandbox.login;

import com.galratix.android.api.mobile.sandbox.connection.DmmSandboxApiResponse;

/**
 * サンドボックスログインの応答.
 */
public class DmmSandboxLoginResponse extends DmmSandboxApiResponse {

    public String getGrade() {
        return mJson.optString("grade", null);
    }

    public String getUniqueId() {
        return mJson.optString("unique_id", null);
    }

    public String getSecureId() {
        return mJson.optString("secure_id", null);
    }
}
