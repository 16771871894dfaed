/* Stand-in for the Huawei HMS account kit: see com.huawei.hmf.tasks.Task. There is no HMS Core on
 * this device: no sign-in is cached, so a silent sign-in fails with SIGN_IN_REQUIRED (2002) and
 * the caller opens the sign-in screen (the intent below), whose answer AccountAuthManager reads. */
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.result.AuthAccount;

public class AccountAuthService {

    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.signIn";

    public Task<AuthAccount> silentSignIn() {
        return new Task<AuthAccount>(null, new ApiException(2002, "sign in required"));
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<Void> signOut() {
        return new Task<Void>(null, null);
    }

    public Task<Void> cancelAuthorization() {
        return new Task<Void>(null, null);
    }
}
