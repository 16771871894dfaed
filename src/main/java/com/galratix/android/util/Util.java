/*
 * Stateless static helpers for an Android app. One pair asks PackageManager which of this app's
 * own activities resolve an Intent. createUserHash appends a timestamp to a salt and hashes it
 * with getHash into lowercase SHA-1 hex. convertJsonToMap and convertJsonArrayToList call each
 * other to turn nested org.json trees into Maps and Lists. The class also returns this package's
 * launcher intent and checks whether the caller is on the main thread.
 */
package com.galratix.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility Class「DmmAppliSDK」。
 */
public final class Util {

    /**
     * All members are static; the class is not instantiated.
     */
    private Util() {
    }

    /**
     * 指定したActivityのManifest宣言をチェックします。
     * <p/>
     * 引数のActivityが２つを宣言している場合にIntentFilterを検索した返り値が２つになり得るが、そのような状態は考慮しません。（OSによる判断）
     *
     * @param context            コンテキスト
     * @param intent             Intentを元に検索
     * @param activityClassObject Activityの実体
     * @return パッケージ解析の結果
     */
    public static boolean isDefinedSpecifiedActivityInManifest(final Context context, final Intent intent, final Class<? extends Activity> activityClassObject) {

        // A null context, intent or class gives false without querying PackageManager.
        if (context == null) {
            return false;
        }

        if (intent == null) {
            return false;
        }

        if (activityClassObject == null) {
            return false;
        }

        final PackageManager packageManager = context.getPackageManager();

        final String thisPackageName = context.getPackageName();

        // Activity情報の取得
        List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, PackageManager.GET_SIGNATURES);
        // Activities from other packages that answer the same Intent are ignored; only entries
        // whose package equals this app's package are compared.
        if (infos != null) {
            for (ResolveInfo info : infos) {

                if (info == null) {
                    continue;
                }

                ActivityInfo activityInfo = info.activityInfo;
                String checkPackage = null;
                if (activityInfo != null) {
                    checkPackage = activityInfo.applicationInfo.packageName;
                }

                // When activityInfo is null, checkPackage stays null, equals fails and the entry
                // is skipped, so activityInfo.name below is only read on a non-null object.
                if (!thisPackageName.equals(checkPackage)) {
                    continue;
                }

                // 指定されたActivityが宣言されている場合はtrue
                if (activityClassObject.getName().equals(activityInfo.name)) {
                    // The match uses the fully qualified class name, e.g.
                    // "com.example.MainActivity", and the first match ends the search.
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 対象のActivityをかき集めます。
     * <p/>
     * 引数のActivityが２つを宣言している場合にIntentFilterを検索した返り値が２つになり得るが、そのような状態は考慮しません。（OSによる判断）
     *
     * @param context コンテキスト
     * @param intent  Intentを元に検索
     * @return パッケージ解析の結果
     */
    public static List<String> getSpecifiedActivityInManifest(final Context context, final Intent intent) {

        // The list is returned empty, never null, for null inputs or when nothing matches.
        List<String> definedActivities = new ArrayList<>();

        if (context == null) {
            return definedActivities;
        }

        if (intent == null) {
            return definedActivities;
        }

        final PackageManager packageManager = context.getPackageManager();

        final String thisPackageName = context.getPackageName();

        // Activity情報の取得
        List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, PackageManager.GET_SIGNATURES);
        if (infos != null) {
            for (ResolveInfo info : infos) {

                if (info == null) {
                    continue;
                }

                ActivityInfo activityInfo = info.activityInfo;
                String checkPackage = null;
                if (activityInfo != null) {
                    checkPackage = activityInfo.applicationInfo.packageName;
                }

                // Same package filter as isDefinedSpecifiedActivityInManifest; a null activityInfo
                // is skipped the same way.
                if (!thisPackageName.equals(checkPackage)) {
                    continue;
                }

                // 自パッケージで宣言されているActivity名を追加
                definedActivities.add(activityInfo.name);
            }
        }

        // Names appear in the order PackageManager returned the entries.
        return definedActivities;
    }

    /**
     * ユーザハッシュを生成します。
     *
     * @param salt ハッシュの元になる文字列
     * @return ユーザハッシュ
     */
    @SuppressLint("SimpleDateFormat")
    public static String createUserHash(String salt) {

        // ソルトの作成
        final Date date = new Date();
        // The pattern appends 14 digits: year, month, day, hour as "kk" (01 to 24, so midnight is
        // 24), minute and second, in the default time zone. A null salt becomes the text "null"
        // followed by those digits.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddkkmmss");
        salt += simpleDateFormat.format(date);

        // ユーザハッシュの作成
        String userHash;
        try {
            // Since the salt carries the current second, calls in different seconds with the same
            // salt give different hashes.
            userHash = getHash(salt);
        } catch (Exception e) {
            // Any exception from getHash yields an empty string rather than propagating.
            e.printStackTrace();

            // 例外の場合、空文字で返す
            userHash = "";
        }

        return userHash;
    }

    /**
     * Hashを取得します。
     *
     * @param text ハッシュを元にする文字列
     * @return Hash Stringハッシュ
     */
    public static String getHash(String text) {

        // 文字列のSHA1ハッシュを取得する
        String hash = "";
        try {

            // SHA-1 yields 20 bytes, which the loop below turns into 40 lowercase hex characters.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            // getBytes uses the platform default charset, so non-ASCII text hashes by that
            // encoding. A null text throws here, since only NoSuchAlgorithmException is caught.
            messageDigest.update(text.getBytes());
            byte[] digest = messageDigest.digest();

            for (byte digestByte : digest) {
                int item = digestByte;
                // Java bytes are signed; e.g. byte -1 becomes 255 so that it prints as "ff".
                if (item < 0) {
                    // 128～255は　mod256で補正
                    item += 256;
                }

                // Pads single-digit values, e.g. 10 becomes "0a", so every byte takes exactly two
                // characters.
                if (item < 16) {
                    // 1桁ずつの場合は0をセット
                    hash += "0";
                }

                // Hex文字列で加算する
                hash += Integer.toString(item, 16);
            }
        } catch (NoSuchAlgorithmException e) {
            // getInstance fails before the loop, so the method then returns an empty string.
            e.printStackTrace();
        }

        return hash;
    }

    /**
     * {@link org.json.JSONObject} を、{@link java.util.Map} へ変換します.<br/>
     *
     * @param json 変換したい {@link org.json.JSONObject} のインスタンス
     * @return 変換された {@link Map}
     * @throws JSONException JSONパースに失敗した場合
     */
    public static Map<String, Object> convertJsonToMap(JSONObject json) throws JSONException {
        // A null json gives an empty map rather than an exception.
        Map<String, Object> map = new HashMap<>();

        if (json == null) {
            return map;
        }

        for (Iterator<String> iterator = json.keys(); iterator.hasNext(); ) {
            String key = iterator.next();
            // JSON null values come back as JSONObject.NULL, which matches neither branch and is
            // stored unchanged.
            Object value = json.get(key);

            if (value instanceof JSONObject) {
                // Nested objects and arrays are converted recursively, so the result contains no
                // JSONObject or JSONArray.
                value = convertJsonToMap((JSONObject) value);
            } else if (value instanceof JSONArray) {
                value = convertJsonArrayToList((JSONArray) value);
            }
            // HashMap keeps no key order, so the JSON key order is lost.
            map.put(key, value);
        }

        return map;
    }

    /**
     * {@link JSONArray} を、 {@link List} へ変換します.
     *
     * @param array 変換したい {@link JSONArray} のインスタンス
     * @return 変換された {@link List}
     * @throws JSONException JSONパースに失敗した場合
     */
    public static List<Object> convertJsonArrayToList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        // Unlike convertJsonToMap, a null array is not handled here and must not be passed.
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);

            if (value instanceof JSONObject) {
                value = convertJsonToMap((JSONObject) value);
            } else if (value instanceof JSONArray) {
                value = convertJsonArrayToList((JSONArray) value);
            }
            // Element order of the array is preserved.
            list.add(value);
        }
        return list;
    }

    /**
     * インストールされているアプリケーションからランチャーに登録されているアプリケーションをインテントで返します。
     *
     * @param context コンテキスト
     * @return インテント
     */
    public static Intent findLauncherIntent(Context context) {

        if (context == null) {
            return null;
        }

        // Returns null when no launcher activity is declared for this package, and also for a null
        // context.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /**
     * メインスレッドかどうかのチェックします。
     *
     * @return メインスレッドならtrue
     */
    public static boolean isUIThread() {
        // Compares the current thread with the main Looper's thread by identity.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
