/*
 * Records a page view by sending one GET request to a fixed logging endpoint, with the app id,
 * user id and device kind in the query string. send first honours the disable flag, then requires
 * non-null arguments, formats the URL, and queues a Volley StringRequest whose listeners ignore
 * both success and failure. The nested Param interface supplies the query key names and the device
 * codes used in the URL.
 */
package com.galratix.android.sdk.olgid.report;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Locale;

/**
 * PageView計測用クラス.
 */
public class DmmPageView {

    // -----------   送信先URL  ------------
    private static final String PageViewSendView = "http://log.site.example/freegame_app_access.php";

    /**
     * Only the static send is meant to be used, so no instances are created.
     */
    private DmmPageView() {
    }

    /**
     * PageViewを送信します.
     *
     * @param appId        APPID (ログ解析用)
     * @param userId       取得したユーザID
     * @param isEmulator   エミュレータの場合true
     * @param requestQueue 送信に使うリクエストキュー
     * @param isDisable    ON の場合、PageViewの送信のみ行わなくなるフラグ
     */
    public static void send(final String appId, final String userId, final boolean isEmulator,
                            final RequestQueue requestQueue, boolean isDisable) {

        // The disable flag is checked before anything else, so a disabled call returns even with
        // null arguments.
        if (isDisable) {
            return;
        }

        // PageView計測に必須パラメータの確認処理
        if (appId == null) {
            // A missing appId, userId or queue ends the call silently and no request is built.
            return;
        }
        if (userId == null) {
            return;
        }

        if (requestQueue == null) {
            return;
        }

        // リクエストの発行
        final String PAGEVIEW_PARAMS_DELIMITER = "?%s=%s&%s=%s&%s=%s";
        String url = String.format(Locale.ENGLISH, PageViewSendView + PAGEVIEW_PARAMS_DELIMITER, Param.AppID.Key, appId, Param.UserID.Key, userId, Param.Device.Key, isEmulator ? Param.Device.Values.Emulator : Param.Device.Values.AndroidApplication);

        // The response body is discarded; send reports no result to its caller.
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // 送信終了のため何もしない.
            }
        }, new Response.ErrorListener() {
            // Network and server errors are swallowed, so a failed page view leaves no trace for
            // the caller.
            @Override
            public void onErrorResponse(VolleyError error) {
                // エラー時は何もしない.
            }
        });

        // Volley runs the request on its own threads, so send returns before the request is sent.
        requestQueue.add(request);
    }

    // -----------   送信パラメータ  ------------
    private interface Param {

        // 各種IDの送信パラメータ
        interface AppID {
            /**
             * Query parameter name for the application id.
             */
            String Key = "app_id";
        }

        interface UserID {
            /**
             * Query parameter name for the user id.
             */
            String Key = "user_id";
        }

        // デバイスの送信パラメータ
        interface Device {

            /**
             * Query parameter name whose value comes from Values.
             */
            String Key = "device";

            enum Values {
                PC("pc"),
                SmartPhoneBrowser("sp"),
                AndroidApplication("android_app"),
                Emulator("emulator");

                private String device = null;

                /**
                 * Each constant carries the exact code that goes into the device parameter.
                 */
                Values(String device) {
                    this.device = device;
                }

                public String getValue() {
                    return device;
                }

                @Override
                public String toString() {
                    // Returning the code from toString lets String.format's %s insert it directly.
                    return getValue();
                }
            }
        }
    }
}
