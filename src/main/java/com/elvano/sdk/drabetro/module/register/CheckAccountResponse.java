/*
 * Response for an account check: the BaseResponse fields plus an AccountStatus, which stays null
 * until setAccountStatus runs.
 */
package com.elvano.sdk.drabetro.module.register;

import com.elvano.sdk.drabetro.module.base.response.BaseResponse;

public class CheckAccountResponse extends BaseResponse {
    private AccountStatus accountStatus;

    public AccountStatus getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(AccountStatus accountStatus) {
        this.accountStatus = accountStatus;
    }
}
