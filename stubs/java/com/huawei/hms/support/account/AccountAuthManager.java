/* Stand-in for the Huawei HMS account kit: see com.huawei.hmf.tasks.Task. The sign-in screen answers
 * with the extra HUAWEIID_SIGNIN_RESULT, a JSON object (openId, unionId, displayName,
 * authorizationCode); without it the sign-in was cancelled (2012). */
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

import org.json.JSONObject;

public class AccountAuthManager {

    public static final String EXTRA_SIGN_IN_RESULT = "HUAWEIID_SIGNIN_RESULT";

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService();
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        String result = data == null ? null : data.getStringExtra(EXTRA_SIGN_IN_RESULT);
        if (result == null) {
            return new Task<AuthAccount>(null, new ApiException(2012, "sign in cancelled"));
        }
        try {
            JSONObject o = new JSONObject(result);
            return new Task<AuthAccount>(new AuthAccount(o.optString("openId"), o.optString("unionId"),
                    o.optString("displayName"), o.optString("authorizationCode")), null);
        } catch (Exception e) {
            return new Task<AuthAccount>(null, new ApiException(2001, e.getMessage()));
        }
    }
}
