/*
 * Holds the restored login, an AccountData, in login_data; it is null until set.
 */
package com.elvano.sdk.drabetro.module.base.response;

public class AccountRestore {
    private AccountData login_data;

    public AccountData getLogin_data() {
        return login_data;
    }

    public void setLogin_data(AccountData login_data) {
        this.login_data = login_data;
    }
}
