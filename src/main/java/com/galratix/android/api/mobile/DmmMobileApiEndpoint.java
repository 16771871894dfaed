/*
 * Holds the three game store endpoint URLs as a process-wide singleton.
 */
package com.galratix.android.api.mobile;

public class DmmMobileApiEndpoint {
    private static DmmMobileApiEndpoint sInstance = null;
    public static synchronized void createInstance(String configGetEndpoint, String userCheckEndpoint, String userStEndpoint){
        // Only the first call stores values; later calls are ignored, so the endpoints cannot be
        // replaced once set.
        if (sInstance == null) {
            sInstance = new DmmMobileApiEndpoint();
            // Fields are assigned inside this synchronized method and getInstance is synchronized
            // on the same class, so a caller that sees the instance also sees its URLs.
            sInstance.mConfigGetEndpoint = configGetEndpoint;
            sInstance.mUserCheckEndpoint = userCheckEndpoint;
            sInstance.mUserStEndpoint = userStEndpoint;
        }
    }
    public static synchronized DmmMobileApiEndpoint getInstance() {
        // Returns null until createInstance has run.
        return sInstance;
    }
    /**
     * ゲームストアのゲーム構成情報取得APIエンドポイント
     */
    private String mConfigGetEndpoint;
    /**
     * ゲームストアのユーザ情報確認APIエンドポイント
     */
    private String mUserCheckEndpoint;
    /**
     * ゲームストアのユーザセキュリティトークン更新APIエンドポイント
     */
    private String mUserStEndpoint;
    /**
     * ゲームのコンフィグ情報を取得するエンドポイント
     * @return
     */
    public String getConfigGetEndpoint() {
        return mConfigGetEndpoint;
    }
    /**
     * ユーザーのゲームステータス情報を取得するエンドポイント
     * @return
     */
    public String getUserCheckEndpoint() {
        return mUserCheckEndpoint;
    }
    /**
     * ユーザーのゲームセキュリティトークンを発行するエンドポイント
     * @return
     */
    public String getUserStEndpoint() {
        return mUserStEndpoint;
    }
}
