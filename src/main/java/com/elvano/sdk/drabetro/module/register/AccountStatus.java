/*
 * A bean with one flag telling whether an account already exists, as carried by
 * CheckAccountResponse.
 */
package com.elvano.sdk.drabetro.module.register;

public class AccountStatus {
    private boolean exist;

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }
}
