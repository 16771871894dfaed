/*
 * Login session data returned by the server: the session identifiers and key, the token, uuid,
 * login timestamp, counters and flags, the follow-up Action, and a restore token with an end time.
 * SessionResponse.isAccountDelete treats a session as a deleted account when the status is not
 * success and restoreToken is non-empty. AccountData extends this type and adds its own username
 * and is_reset_lock next to the inherited userName and isResetLock, so the same value can arrive
 * in either field.
 */
package com.elvano.sdk.drabetro.module.base.response;

import com.elvano.sdk.drabetro.module.base.Action;

public class Session {
    private String sessionId;
    private String sessionKey;
    private String token;
    private String uuid;
    /**
     * Numeric, unlike endTime, which is kept as text.
     */
    private long loginTs;
    private String userName;
    private int sequence;
    private int childrenAccount;
    private int isResetLock;
    /**
     * Null when absent. Action's upgrade and bulletin checks are true only for the value 1.
     */
    private Action action;
    /**
     * Only tested by SessionResponse.isAccountDelete, and only when the status is not success;
     * null and "" both count as no restore token.
     */
    private String restoreToken;
    /**
     * Kept as a String, so no date parsing happens in this class.
     */
    private String endTime;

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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getChildrenAccount() {
        return childrenAccount;
    }

    public void setChildrenAccount(int childrenAccount) {
        this.childrenAccount = childrenAccount;
    }

    public int getIsResetLock() {
        return isResetLock;
    }

    public void setIsResetLock(int isResetLock) {
        this.isResetLock = isResetLock;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public String getRestoreToken() {
        return restoreToken;
    }

    public void setRestoreToken(String restoreToken) {
        this.restoreToken = restoreToken;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
