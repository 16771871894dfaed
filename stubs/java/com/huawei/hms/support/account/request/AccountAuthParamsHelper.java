/* Stand-in for the Huawei HMS account kit: see com.huawei.hmf.tasks.Task. */
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {

    private boolean authorizationCode;

    public AccountAuthParamsHelper(AccountAuthParams params) {
        authorizationCode = params.authorizationCode;
    }

    public AccountAuthParamsHelper setAuthorizationCode() {
        authorizationCode = true;
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams(authorizationCode);
    }
}
