/*
 * Serializable record of one account, mapped by the @Table and @Column annotations onto rows of
 * "yz_account", one column per field. It holds the account's credentials and its last session
 * values. isGuest derives a flag from type, and toString prints only a few identifying fields.
 */
package com.elvano.sdk.drabetro.module.base;

import com.elvano.android.framework.db.annotation.Column;
import com.elvano.android.framework.db.annotation.Id;
import com.elvano.android.framework.db.annotation.Table;

import java.io.Serializable;

/**
 * An account that logged in on this device. type: 0 guest, 1 account, 2 Facebook, 3 Twitter,
 * 4 Google, 7 DMM, 9 Naver, 10 Huawei.
 */
@Table(name = "yz_account")
public class Account implements Serializable {

    @Id
    private int id;
    @Column(column = "type")
    private int type;
    @Column(column = "username")
    private String username;
    @Column(column = "password")
    private String password;
    @Column(column = "uuid")
    private String uuid;
    @Column(column = "auth_token")
    private String authToken;
    @Column(column = "auth_user")
    private String authUser;
    @Column(column = "session_id")
    private String sessionId;
    @Column(column = "session_key")
    private String sessionKey;
    @Column(column = "children_account")
    private int childrenAccount;
    @Column(column = "login_time")
    private long loginTime;

    /**
     * True only when type is 0. Every other value, including numbers not listed in the class
     * comment, counts as non-guest.
     */
    public boolean isGuest() {
        return type == 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getAuthUser() {
        return authUser;
    }

    public void setAuthUser(String authUser) {
        this.authUser = authUser;
    }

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

    public int getChildrenAccount() {
        return childrenAccount;
    }

    public void setChildrenAccount(int childrenAccount) {
        this.childrenAccount = childrenAccount;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    @Override
    public String toString() {
        // Leaves out password, authToken, authUser, sessionId, sessionKey, childrenAccount and
        // loginTime. Unset string fields print as "null".
        return "Account{id=" + id + ", type=" + type + ", username=" + username + ", uuid=" + uuid + "}";
    }
}
