/*
 * Keeps a single process-wide OAuth token, token secret and requester ID. createInstance sets the
 * values only while no instance exists, so replacing them requires clearInstance first.
 * getInstance returns null before creation and after clearing, which
 * DmmOAuthRequestQueue.setOAuthToken checks for.
 */
package com.galratix.android.oauth;

public class DmmApiAuthToken {

    private static DmmApiAuthToken sInstance;

    private String mOAuthToken;
    private String mOAuthTokenSecret;
    private String mOAuthRequesterId;

    public static synchronized void createInstance(final String oauthToken, final String oauthTokenSecret, final String oauthRequesterId) {
        if (sInstance == null) {
            sInstance = new DmmApiAuthToken();
            sInstance.mOAuthToken = oauthToken;
            sInstance.mOAuthTokenSecret = oauthTokenSecret;
            sInstance.mOAuthRequesterId = oauthRequesterId;
        }
    }

    public static synchronized void clearInstance() {
        sInstance = null;
    }

    public static synchronized DmmApiAuthToken getInstance() {
        return sInstance;
    }

    public String getOAuthToken() {
        return mOAuthToken;
    }

    public String getOAuthRequesterId() {
        return mOAuthRequesterId;
    }

    public String getOAuthTokenSecret() {
        return mOAuthTokenSecret;
    }

}
