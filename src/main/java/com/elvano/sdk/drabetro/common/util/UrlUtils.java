/*
 * Builds signed, URL-encoded parameter strings for general, payment and web-shop requests, and
 * runs plain GET requests on a background thread. Each builder reads a stored sequence counter
 * through PreferenceTools and sends it with the app id and session id. It signs those fields with
 * Tools.getSign, then appends optional role, server, device and language fields only when they are
 * non-empty (or not -1 for grades). It then writes the counter back and serialises the result with
 * the given charset. getLanguage supplies a lang value from the device locale when no language_dir
 * is stored, and httpRequest reports each outcome through its callback.
 */
package com.elvano.sdk.drabetro.common.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.elvano.android.framework.http.RequestParams;
import com.elvano.sdk.drabetro.callback.OnHttpRequestCallback;
import com.elvano.sdk.drabetro.config.GameConfig;
import com.elvano.sdk.drabetro.config.PayConfig;
import com.elvano.sdk.drabetro.module.base.GtaLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

public final class UrlUtils {
    
    /**
     * Starts a new thread per call and returns at once, so onResult runs on that worker thread
     * rather than the caller's, and UI code must post back itself. Every header entry is set as a
     * request property; an empty map adds none.
     */
    public static void httpRequest(final String requestUrl, final Map<String, String> header, final OnHttpRequestCallback callback) {
        
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                HttpURLConnection connection = null;
                BufferedReader reader = null;
                // Set just before the success callback, so the Throwable branch can tell a failure
                // while fetching apart from an exception thrown inside onResult.
                boolean answered = false;
                try {
                    GtaLog.i("httpRequest:request start mUrl：" + requestUrl);
                    URL url = new URL(requestUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    // Both limits are 10 * 1000 ms = 10 s; a timeout surfaces as an IOException,
                    // so the caller receives "".
                    connection.setConnectTimeout(10 * 1000);
                    connection.setReadTimeout(10 * 1000);
                    for (Map.Entry<String, String> entry : header.entrySet()) {
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                    // HttpURLConnection throws here for an error status such as 404 or 500, so
                    // error bodies are never read and the callback gets "".
                    InputStream in = connection.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // readLine drops line terminators, so a multi-line body arrives joined: "a\nb"
                    // is delivered as "ab".
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    GtaLog.i("httpRequest:onResult :" + response.toString());
                    answered = true;
                    callback.onResult(response.toString());
                } catch (MalformedURLException e) {
                    // MalformedURLException and ProtocolException both extend IOException, so
                    // these three branches act alike; Java requires the narrower types to come
                    // first.
                    e.printStackTrace();
                    callback.onResult("");
                } catch (ProtocolException e) {
                    e.printStackTrace();
                    callback.onResult("");
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onResult("");
                } catch (Throwable e) {
                    // A throw from the callback itself must not fire it a second time.
                    if (!answered) {
                        callback.onResult("");
                    }
                } finally {
                    // The finally block runs only after onResult returns, so a slow callback keeps
                    // the reader and connection open until it finishes.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                    GtaLog.i("httpRequest:request end");
                }
            }
        }).start();
    }


    /**
     * Builds the payment (top-up) query string from session data, GameConfig and the PayConfig
     * order fields. A null info or config returns "" before the stored counter is read or changed.
     */
    public static String getPayParams(Context context, String charset,
            PayConfig info, GameConfig config) {
        if (info == null || config == null) {
            return "";
        }

        RequestParams params = new RequestParams();
        // The counter is bumped once before sending and once more before saving, so the stored
        // value ends two above the one read: reading 4 sends 5, stores 6, and the next call sends
        // 7.
        int sequence = PreferenceTools.getInt(context, "sequence");
        sequence++;
        params.addBodyParameter("sequence", String.valueOf(sequence));
        params.addBodyParameter("app_id", config.getAppId());
        params.addBodyParameter("sessionId", PreferenceTools.getString(context, "sessionId"));
        // The ticket is computed from the parameters added so far, namely sequence, app_id and
        // sessionId, keyed with the stored sessionKey. Moving any later field above this line
        // changes the ticket.
        String ticket = Tools.getSign(params, PreferenceTools.getString(context, "sessionKey"));
        params.addBodyParameter("sdk_picUpload", "1");
        params.addBodyParameter("ticket", ticket);
        String os = Tools.getAndroidVersion();
        params.addBodyParameter("os", os);
        // The second argument of Uri.encode lists characters to leave unescaped; the value itself
        // is percent-encoded as UTF-8.
        params.addBodyParameter("device_name", Uri.encode(Tools.getDeviceName(), "UTF-8"));
        String roleName = config.getRoleName();
        if (!TextUtils.isEmpty(roleName)) {
            params.addBodyParameter("role_name", Uri.encode(roleName, "UTF-8"));
        }
        String timeZone = Tools.getTimeZone();
        if (!TextUtils.isEmpty(timeZone)) {
            params.addBodyParameter("time_zone", Uri.encode(timeZone, "UTF-8"));
        }
        String gameId = config.getGameId();
        if (!TextUtils.isEmpty(gameId)) {
            params.addBodyParameter("game_id", gameId);
        }
        int grade = config.getGrade();
        // -1 marks an unset grade and omits the field; 0 or any other value is still sent.
        if (grade != -1) {
            params.addBodyParameter("grade", Uri.encode(String.valueOf(grade), "UTF-8"));
        }
        int vipGrade = config.getVipGrade();
        if (vipGrade != -1) {
            params.addBodyParameter("vip_grade", Uri.encode(String.valueOf(vipGrade), "UTF-8"));
        }
        String languageDir = PreferenceTools.getString(context, "language_dir");
        if (!TextUtils.isEmpty(languageDir)) {
            // A stored language_dir also points LanguageReader at that path, so building
            // parameters has this side effect.
            LanguageReader.getInstance().setPath(languageDir);
            params.addBodyParameter("lang", Uri.encode(languageDir, "UTF-8"));
        }
        params.addBodyParameter("gta_version_android", "3.5.3");

        params.addBodyParameter("is_topup", "1");
        // is_topup:订单类型：购币1
        params.addBodyParameter("cps_id", Tools.getCpsId(context));

        // PayConfig fields are read directly and skipped when null or empty. price, price_name,
        // order_id and extra go unencoded, while product_desc and product_id are percent-encoded.
        if (!TextUtils.isEmpty(info.price))
            params.addBodyParameter("price", info.price);
        if (!TextUtils.isEmpty(info.priceName))
            params.addBodyParameter("price_name", info.priceName);
        // 充值金额名称
        if (!TextUtils.isEmpty(info.productDesc))
            params.addBodyParameter("product_desc", Uri.encode(info.productDesc, "UTF-8"));
        // 金额显示描述
        if (!TextUtils.isEmpty(info.orderId))
            params.addBodyParameter("order_id", info.orderId);
        // 游戏订单ID
        if (!TextUtils.isEmpty(info.extra))
            params.addBodyParameter("extra", info.extra);
        // 游戏透传参数
        if (!TextUtils.isEmpty(info.product_id))
            params.addBodyParameter("product_id", Uri.encode(info.product_id, "UTF-8"));

        // Here op_id comes from getChannel, whereas getParams and getWebShopParams take it from
        // getOpId.
        String opId = config.getChannel();
        if (!TextUtils.isEmpty(opId))
            params.addBodyParameter("op_id", opId);
        // 渠道号
        String serverName = config.getServerName();
        if (!TextUtils.isEmpty(serverName)) {
            params.addBodyParameter("server_name", Uri.encode(serverName, "UTF-8"));
        }
        // 服务器名
        String serverId = config.getServerId();
        if (!TextUtils.isEmpty(serverId)) {
            params.addBodyParameter("server_id", Uri.encode(serverId, "UTF-8"));
        }
        // 服务器ID
        String roleId = config.getRoleId();
        if (!TextUtils.isEmpty(roleId)) {
            params.addBodyParameter("role_id", Uri.encode(roleId, "UTF-8"));
        }
        // 角色id
        sequence++;
        // Saved so that the next builder call, in any of the three methods, continues from this
        // value.
        PreferenceTools.saveInt(context, "sequence", sequence);
        return params.toString(charset);
    }

    /**
     * Builds the general request string. It returns "" for a null config, and it adds
     * login-provider flags, a version field and a locale-based lang fallback that the payment
     * builder lacks.
     */
    public static String getParams(Context context, String charset, GameConfig config) {
        if (config == null) {
            return "";
        }
        RequestParams params = new RequestParams();
        int sequence = PreferenceTools.getInt(context, "sequence");
        sequence++;
        params.addBodyParameter("sequence", String.valueOf(sequence));
        params.addBodyParameter("app_id", config.getAppId());
        params.addBodyParameter("sessionId", PreferenceTools.getString(context, "sessionId"));
        String ticket = Tools.getSign(params, PreferenceTools.getString(context, "sessionKey"));
        params.addBodyParameter("sdk_picUpload", "1");
        params.addBodyParameter("ticket", ticket);
        String os = Tools.getAndroidVersion();
        params.addBodyParameter("os", Uri.encode(os, "UTF-8"));
        params.addBodyParameter("device_name", Uri.encode(Tools.getDeviceName(), "UTF-8"));
        String serverName = config.getServerName();
        if (!TextUtils.isEmpty(serverName)) {
            params.addBodyParameter("server_name", Uri.encode(serverName, "UTF-8"));
        }
        String roleName = config.getRoleName();
        if (!TextUtils.isEmpty(roleName)) {
            params.addBodyParameter("role_name", Uri.encode(roleName, "UTF-8"));
        }
        String timeZone = Tools.getTimeZone();
        if (!TextUtils.isEmpty(timeZone)) {
            params.addBodyParameter("time_zone", Uri.encode(timeZone, "UTF-8"));
        }
        String serverId = config.getServerId();
        if (!TextUtils.isEmpty(serverId)) {
            params.addBodyParameter("server_id", Uri.encode(serverId, "UTF-8"));
        }
        String roleId = config.getRoleId();
        if (!TextUtils.isEmpty(roleId)) {
            params.addBodyParameter("role_id", Uri.encode(roleId, "UTF-8"));
        }
        String gameId = config.getGameId();
        if (!TextUtils.isEmpty(gameId)) {
            params.addBodyParameter("game_id", Uri.encode(gameId, "UTF-8"));
            // 游戏id
        }
        int grade = config.getGrade();
        if (grade != -1) {
            params.addBodyParameter("grade", Uri.encode(String.valueOf(grade), "UTF-8"));
        }
        String opId = config.getOpId();
        if (!TextUtils.isEmpty(opId)) {
            params.addBodyParameter("op_id", opId);
            // 渠道号
        }
        int vipGrade = config.getVipGrade();
        if (vipGrade != -1) {
            params.addBodyParameter("vip_grade", Uri.encode(String.valueOf(vipGrade), "UTF-8"));
        }
        // The flags are inverted relative to visibility: isGoogleVisibility() true sends
        // isSupportGoogle=0, and false sends 1.
        params.addBodyParameter("isSupportGoogle", (config.isGoogleVisibility()) ? "0" : "1");
        params.addBodyParameter("isSupportTwitter", (config.isTwitterVisibility()) ? "0" : "1");
        params.addBodyParameter("isSupportFacebook", (config.isFacebokVisibility()) ? "0" : "1");
        String languageDir = PreferenceTools.getString(context, "language_dir");
        if (!TextUtils.isEmpty(languageDir)) {
            LanguageReader.getInstance().setPath(languageDir);
            params.addBodyParameter("lang", Uri.encode(languageDir, "UTF-8"));
        } else {
            // getLanguage can return null when the locale has no language, in which case no lang
            // field is added.
            String language = getLanguage(context);
            if (!TextUtils.isEmpty(language)) {
                params.addBodyParameter("lang", Uri.encode(language, "UTF-8"));
            }
        }
        params.addBodyParameter("version", "2");
        params.addBodyParameter("gta_version_android", "3.5.3");
        // Same double increment as the payment builder: reading 4 sends 5 and stores 6.
        sequence++;
        PreferenceTools.saveInt(context, "sequence", sequence);
        return params.toString(charset);
    }

    /**
     * Builds the web-shop string from two parameter sets. params exists only to produce the
     * session ticket, while tempParams gathers the fields actually returned plus a second
     * signature over them. A null config returns "" with the counter untouched.
     */
    public static String getWebShopParams(Context context, String charset, GameConfig config) {
        if (config == null) {
            return "";
        }

        RequestParams params = new RequestParams();
        RequestParams tempParams = new RequestParams();
        int sequence = PreferenceTools.getInt(context, "sequence");
        // Incremented only once here, and the same value is both sent and saved: reading 4 sends
        // and stores 5.
        sequence++;
        // Unix time in whole seconds; the same string goes into both the ticket and the shop
        // signature, so both cover the same timestamp.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        params.addBodyParameter("sequence", String.valueOf(sequence));
        params.addBodyParameter("app_id", config.getAppId());
        params.addBodyParameter("sessionId", PreferenceTools.getString(context, "sessionId"));
        params.addBodyParameter("time", time);
        // Covers sequence, app_id, sessionId and time, keyed with the stored sessionKey; params
        // itself is never returned.
        String ticket = Tools.getSign(params, PreferenceTools.getString(context, "sessionKey"));

        tempParams.addBodyParameter("ticket", ticket);
        String gameId = config.getGameId();
        if (!TextUtils.isEmpty(gameId))
            tempParams.addBodyParameter("game_id", Uri.encode(gameId, "UTF-8"));
        String opId = config.getOpId();
        if (!TextUtils.isEmpty(opId))
            tempParams.addBodyParameter("op_id", opId);
        String serverId = config.getServerId();
        if (!TextUtils.isEmpty(serverId)) {
            tempParams.addBodyParameter("server_id", Uri.encode(serverId, "UTF-8"));
        }
        String roleId = config.getRoleId();
        if (!TextUtils.isEmpty(roleId)) {
            tempParams.addBodyParameter("role_id", Uri.encode(roleId, "UTF-8"));
        }
        String languageDir = PreferenceTools.getString(context, "language_dir");
        if (!TextUtils.isEmpty(languageDir)) {
            LanguageReader.getInstance().setPath(languageDir);
            tempParams.addBodyParameter("lang", Uri.encode(languageDir, "UTF-8"));
        } else {
            String language = getLanguage(context);
            if (!TextUtils.isEmpty(language)) {
                tempParams.addBodyParameter("lang", Uri.encode(language, "UTF-8"));
            }
        }

        tempParams.addBodyParameter("time", time);
        tempParams.addBodyParameter("shop_app", "sdkandroid");
        // The sign is computed from ticket, game_id, op_id, server_id, role_id, lang, time and
        // shop_app as they stand now with a fixed key. Fields added afterwards, including app_id,
        // sessionId and sequence, fall outside it.
        String dynamicSign = Tools.getSign(tempParams, "SHOP_SIGN_KEY_PLACEHOLDER");
        tempParams.addBodyParameter("sign", dynamicSign);
        String serverName = config.getServerName();
        if (!TextUtils.isEmpty(serverName)) {
            tempParams.addBodyParameter("server_name", Uri.encode(serverName, "UTF-8"));
        }
        String roleName = config.getRoleName();
        if (!TextUtils.isEmpty(roleName)) {
            tempParams.addBodyParameter("role_name", Uri.encode(roleName, "UTF-8"));
        }
        tempParams.addBodyParameter("device_name", Uri.encode(Tools.getDeviceName(), "UTF-8"));
        tempParams.addBodyParameter("os", Uri.encode(Tools.getAndroidVersion(), "UTF-8"));
        tempParams.addBodyParameter("app_id", config.getAppId());
        tempParams.addBodyParameter("sessionId", PreferenceTools.getString(context, "sessionId"));
        tempParams.addBodyParameter("sequence", String.valueOf(sequence));
        PreferenceTools.saveInt(context, "sequence", sequence);
        return tempParams.toString(charset);
    }

    /**
     * Derives a lowercase language code from the device locale, adding "_cn" for Simplified
     * Chinese. It returns null when the locale has no language.
     */
    public static String getLanguage(Context context) {
        String country = null;
        String language = null;
        Locale locale = context.getResources().getConfiguration().locale;
        language = locale.getLanguage();
        if (!TextUtils.isEmpty(language)) {
            language = language.toLowerCase();
        } else {
            language = null;
        }
        country = locale.getCountry();
        if (!TextUtils.isEmpty(country)) {
            country = country.toLowerCase();
        } else {
            country = null;
        }
        GtaLog.d("DisplayName = " + locale.getDisplayName());
        // getDisplayName is rendered in the default locale's language, so these checks match only
        // when it comes out in Chinese. Later checks override earlier ones.
        if (!TextUtils.isEmpty(locale.getDisplayName())
                && locale.getDisplayName().contains("中文")) {
            // Any Chinese display name without 中国 is treated as tw, e.g. a Hong Kong locale shown
            // in Chinese.
            country = (locale.getDisplayName().contains("中国")) ? "cn" : "tw";
        }
        if (!TextUtils.isEmpty(locale.getDisplayName())
                && locale.getDisplayName().contains("简体中文")) {
            country = "cn";
        }
        if (!TextUtils.isEmpty(locale.getDisplayName())
                && locale.getDisplayName().contains("繁體中文")) {
            country = "tw";
        }
        GtaLog.d("mLanguage = " + language + " ,mCountry = " + country);
        try {
            // Only country cn with a zh language gets the suffix: zh + cn gives "zh_cn", a tw
            // result stays "zh", and en_US gives "en".
            if (!TextUtils.isEmpty(country) && country.equals("cn")
                    && !TextUtils.isEmpty(language) && language.contains("zh")) {
                language = language + "_" + country;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return language;
    }
}
