/*
 * Keeps one shared pair of identifier strings behind synchronized static methods: createInstance
 * stores the pair, getInstance returns it (null before creation or after clearInstance), and
 * isAvailable reports whether both strings are non-empty.
 */
package com.galratix.android.auth;

/**
 * DMM ID固有情報データ
 */
public class DmmAuthData {

    private static DmmAuthData sInstance;

    /**
     * DMM ID固有情報データのインスタンスを生成します
     *
     * @param pUniqueId DMM ID固有情報
     * @param pSecureId DMM ID固有認証情報
     */
    public static synchronized void createInstance(final String pUniqueId,
            final String pSecureId) {
        // Only the first call after startup or after clearInstance stores values; any later call
        // is silently ignored.
        if (sInstance == null) {
            sInstance = new DmmAuthData();
            sInstance.mUniqueId = pUniqueId;
            sInstance.mSecureId = pSecureId;
        }
    }

    /**
     * DMM ID固有情報データのインスタンを消去します
     */
    public static synchronized void clearInstance() {
        sInstance = null;
    }

    /**
     * DMM ID固有情報データのインスタンを返します
     */
    public static synchronized DmmAuthData getInstance() {
        return sInstance;
    }

    private String mUniqueId;

    private String mSecureId;

    /**
     * DMM ID固有情報を返します
     *
     * @return DMM ID固有情報
     */
    public String getUniqueId() {
        return mUniqueId;
    }

    /**
     * DMM ID固有認証情報を返します
     *
     * @return DMM ID固有認証情報
     */
    public String getSecureId() {
        return mSecureId;
    }

    public boolean isAvailable() {
        boolean available = true;

        // Null and empty count alike as missing, so a set unique id with an empty secure id gives
        // false.
        if (mUniqueId == null || "".equals(mUniqueId)) {
            available = false;
        }
        if (mSecureId == null || "".equals(mSecureId)) {
            available = false;
        }
        return available;
    }
}
