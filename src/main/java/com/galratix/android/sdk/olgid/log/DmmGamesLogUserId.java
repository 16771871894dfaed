/*
 * Supplies a random UUID that stays the same for the life of the app install and is used as the
 * user ID in logs. On the first call it generates the UUID and stores it in a private preference
 * file. Later calls read the stored value back.
 */
package com.galratix.android.sdk.olgid.log;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * ログ利用において指定するユーザIDを生成・管理するクラス<br>
 * アプリインストール中にユニークなIDを保存する
 */
public class DmmGamesLogUserId {
    private static final String PREFERENCE_NAME = DmmGamesLogUserId.class.getName() + ".uuid";

    private static final String PREFERENCE_KEY_UUID = "UUID";

    private DmmGamesLogUserId() {
        // インスタンス生成不要
    }

    /**
     * アプリでユニークなログ送信用ユーザIDを返す<br>
     * UUIDで生成する為、値の重複はまず無いと考えられる
     *
     * @param context SharedPreferences書き込み用のコンテキスト
     * @return ユーザID
     */
    public static String getUserIdForLog(Context context) {
        String existedUUId = getSavedUUID(context);
        // A stored value is returned as is, so the ID stays stable across launches until the app
        // data is cleared.
        if (existedUUId != null) {
            return existedUUId;
        }

        String uuid = generateUUID();
        saveUUID(context, uuid);
        return uuid;
    }

    private static String getSavedUUID(Context context) {
        // With a null context nothing is read or saved, so every call makes a new, unsaved UUID.
        if (context == null) {
            return null;
        }
        SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (sharedPref == null) {
            return null;
        }
        return sharedPref.getString(PREFERENCE_KEY_UUID, null);
    }

    private static void saveUUID(Context context, String uuid) {
        if (context == null || uuid == null) {
            return;
        }
        SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (sharedPref == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedPref.edit();
        if (editor == null) {
            return;
        }
        // apply() writes to disk in the background. The in-memory preferences are updated at once,
        // so an immediate second call reads the same UUID.
        editor.putString(PREFERENCE_KEY_UUID, uuid).apply();
    }

    private static String generateUUID() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }
}
