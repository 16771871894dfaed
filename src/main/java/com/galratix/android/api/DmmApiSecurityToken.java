/*
 * Keeps the latest security token in a single process-wide instance; updateSecurityToken replaces
 * it while holding that instance's lock.
 */
package com.galratix.android.api;

/**
 * User.Checkで発行されたセキュリティトークンの保持クラス(シングルトン).
 */
public class DmmApiSecurityToken {
    private static final DmmApiSecurityToken sInstance = new DmmApiSecurityToken();

    private String mSecurityToken;

    public static DmmApiSecurityToken getInstance() {
        return sInstance;
    }

    public synchronized void updateSecurityToken(String securityToken) {
        mSecurityToken = securityToken;
    }
}
