package com.elvano.sdk.drabetro.module.base.response;

/** The login a restore hands back: a session, with the account name under "username". */
public class AccountData extends Session {
    private String username;
    /**
     * is_reset_lock keeps the snake_case name. Session also has isResetLock, which is a separate
     * field.
     */
    private int is_reset_lock;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getIs_reset_lock() {
        return is_reset_lock;
    }

    public void setIs_reset_lock(int is_reset_lock) {
        this.is_reset_lock = is_reset_lock;
    }
}
