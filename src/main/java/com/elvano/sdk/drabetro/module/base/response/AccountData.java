package com.elvano.sdk.drabetro.module.base.response;

public class AccountData {
    private String sessionId;
    private String sessionKey;
    private String token;
    private String uuid;
    private long loginTs;
    private String username;
    private int is_reset_lock;
    private int childrenAccount;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getLoginTs() {
        return loginTs;
    }

    public void setLoginTs(long loginTs) {
        this.loginTs = loginTs;
    }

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

    public int getChildrenAccount() {
        return childrenAccount;
    }

    public void setChildrenAccount(int childrenAccount) {
        this.childrenAccount = childrenAccount;
    }
}
