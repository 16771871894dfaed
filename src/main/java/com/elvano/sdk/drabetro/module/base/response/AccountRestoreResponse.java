/*
 * Restore reply: status and desc from BaseResponse, plus the AccountRestore payload in data.
 */
package com.elvano.sdk.drabetro.module.base.response;

public class AccountRestoreResponse extends BaseResponse {
    private AccountRestore data;

    public AccountRestore getData() {
        return data;
    }

    public void setData(AccountRestore data) {
        this.data = data;
    }
}
