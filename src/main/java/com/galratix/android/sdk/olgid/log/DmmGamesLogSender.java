/*
 * Sends usage and error logs for the SDK to a store web API. init picks the endpoint from the
 * setting flags and builds a shared request template once. Each send method clones that template,
 * fills in an event and optionally an error, and posts it asynchronously. All state is static:
 * until init succeeds the template is null and every send is dropped, and the enable flag is
 * checked again at send time.
 */
package com.galratix.android.sdk.olgid.log;

import android.content.Context;

import com.galratix.android.api.storeweb.DmmGamesAbstractStoreWebApi;
import com.galratix.android.api.storeweb.DmmGamesStoreWebApiEndpointRegistry;
import com.galratix.android.api.storeweb.log.DmmGamesSendUsageLog;
import com.galratix.android.api.storeweb.log.DmmGamesSendUsageLogRequestModel;
import com.galratix.android.sdk.olgid.DmmOlgIdSetting;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class DmmGamesLogSender {
    private static final String SDK_TYPE_FORMAT = "ANDROID_OLGID_%s";
    public static final String SDK_TYPE_NATIVE_SDK = "NATIVE";
    /**
     * Starts true, but nothing can be sent before init builds the template.
     */
    private static boolean isUsageLogEnable = true;
    private static DmmGamesSendUsageLogRequestModel requestModel = null;

    private static String sdkType;
    private static String sdkVersion;
    private static String userUUID;

    /**
     * SDK初期化したことを知らせるログを送信するためにSDK初期化で実行する。<br>
     * SDKの初期化に成功した場合はログの送信リクエストを生成。<br>
     * サンドボックスモードの場合、何もせず終了。<br>
     *
     * @param context SDKが動作しているコンテキスト
     * @param setting シェル情報
     * @param sdkType SDKの種別
     * @param sdkVersion SDKのバージョン
     */
    public static void init(Context context, DmmOlgIdSetting setting, String sdkType, String sdkVersion) {
        // With no setting, the endpoint is forced to production and logging is turned off.
        if (setting == null) {
            DmmGamesAbstractStoreWebApi.setEndpoint(DmmGamesStoreWebApiEndpointRegistry.PRODUCTION);
            isUsageLogEnable = false;
            return;
        }
        // Sandbox mode turns logging off and leaves the endpoint unchanged.
        if (setting.isSandbox()) {
            isUsageLogEnable = false;
            return;
        }

        // 利用ログを使用するため初期化してログを送信する
        isUsageLogEnable = true;

        DmmGamesStoreWebApiEndpointRegistry registry = DmmGamesStoreWebApiEndpointRegistry.PRODUCTION;
        // Develop is checked first, so a setting that is both develop and staging uses the develop
        // endpoint.
        if (setting.isDevelop()) {
            registry = DmmGamesStoreWebApiEndpointRegistry.DEVELOP;
        } else if (setting.isStaging()) {
            registry = DmmGamesStoreWebApiEndpointRegistry.STAGING;
        }
        DmmGamesAbstractStoreWebApi.setEndpoint(registry);

        userUUID = DmmGamesLogUserId.getUserIdForLog(context);
        // For example, "NATIVE" becomes "ANDROID_OLGID_NATIVE".
        DmmGamesLogSender.sdkType = String.format(Locale.ENGLISH, SDK_TYPE_FORMAT, sdkType);
        DmmGamesLogSender.sdkVersion = sdkVersion;
        createSdkInfo(setting.getApplicationID(), setting.isEmulator());

        // 初期化に成功したことを知らせる
        sendEventLog(EventKind.INIT);
    }

    private static void createSdkInfo(String applicationId, boolean isEmulator) {
        // The template is built only once, so a later init keeps the first application ID and
        // emulator flag. It still overwrites the static type, version and UUID fields, and can
        // still change the enable flag.
        if (requestModel != null) {
            return;
        }
        DmmGamesSendUsageLogRequestModel.SdkInfo sdk = new DmmGamesSendUsageLogRequestModel.SdkInfo(
                sdkType,
                sdkVersion,
                applicationId,
                userUUID,
                isEmulator
        );
        requestModel = new DmmGamesSendUsageLogRequestModel(sdk);
    }

    /**
     * イベントを含むログを生成して送信する。<br>
     * 詳細パラメータはnullで送信する。
     *
     * @param eventKind イベントの種別
     */
    public static void sendEventLog(EventKind eventKind) {
        sendEventLog(eventKind, null);
    }

    /**
     * イベントを含むログを生成して送信する。
     *
     * @param eventKind イベントの種別
     * @param detail 詳細
     */
    public static void sendEventLog(EventKind eventKind, String detail) {
        if (requestModel == null) {
            return;
        }
        // イベントログにはエラー要素を入れない
        DmmGamesSendUsageLogRequestModel request = requestModel.clone();
        request.setError(null);
        request.setEvent(new DmmGamesSendUsageLogRequestModel.Event(eventKind.name(), detail));
        sendLog(request);
    }

    /**
     * エラーを含むログを生成して送信する。<br>
     * 詳細パラメータはnullで送信する。
     *
     * @param eventKind イベントの種別
     * @param errorKind エラーの種別
     * @param message エラーメッセージ
     */
    public static void sendErrorLog(EventKind eventKind, ErrorKind errorKind, String message) {
        sendErrorLog(eventKind, null, errorKind, message);
    }

    /**
     * エラーを含むログを生成して送信する。<br>
     *
     * @param eventKind イベントの種別
     * @param eventDetail イベントの詳細
     * @param errorKind エラーの種別
     * @param message エラーメッセージ
     */
    public static void sendErrorLog(EventKind eventKind, String eventDetail, ErrorKind errorKind, String message) {
        // エラーコード、ステータスコード、body全てnullで送信
        sendErrorLog(eventKind, eventDetail, errorKind, message, null, null, null);
    }

    /**
     * エラーを含むログを生成して送信する。<br>
     * VolleyErrorからステータスコード、bodyを取り出す。
     *
     * @param eventKind イベントの種別
     * @param errorKind エラーの種別
     * @param message エラーメッセージ
     * @param error VolleyError
     */
    public static void sendErrorLog(EventKind eventKind, ErrorKind errorKind, String message, VolleyError error) {
        sendErrorLog(eventKind, null, errorKind, message, error);
    }

    /**
     * エラーを含むログを生成して送信する。<br>
     * VolleyErrorからステータスコード、bodyを取り出す。
     *
     * @param eventKind イベントの種別
     * @param eventDetail イベントの詳細
     * @param errorKind エラーの種別
     * @param message エラーメッセージ
     * @param error VolleyError
     */
    public static void sendErrorLog(EventKind eventKind, String eventDetail, ErrorKind errorKind, String message, VolleyError error) {
        // errorCode is always null on this path. With no error everything is null. With no network
        // response, such as a timeout, the error message is sent as the body and the status is
        // null. Otherwise the status code and the UTF-8 decoded response bytes are sent.
        if (error == null) {
            sendErrorLog(eventKind, eventDetail, errorKind, message, null, null, null);
            return;
        }
        NetworkResponse response = error.networkResponse;
        if (response == null) {
            sendErrorLog(eventKind, eventDetail, errorKind, message, null, null, error.getMessage());
            return;
        }

        String body = new String(response.data, StandardCharsets.UTF_8);
        sendErrorLog(eventKind, eventDetail, errorKind, message, null, response.statusCode, body);
    }

    /**
     * エラーを含むログを生成して送信する。<br>
     *
     * @param eventKind イベントの種別
     * @param eventDetail イベントの詳細
     * @param errorKind エラーの種別
     * @param message エラーメッセージ
     * @param errorCode エラーコード（APIレスポンスがエラーの場合）
     * @param statusCode APIリクエストのステータスコード
     * @param errorBody APIリクエストのエラー時のbody
     */
    public static void sendErrorLog(EventKind eventKind, String eventDetail, ErrorKind errorKind, String message, Integer errorCode, Integer statusCode, String errorBody) {
        if (requestModel == null) {
            return;
        }
        DmmGamesSendUsageLogRequestModel request = requestModel.clone();
        request.setError(new DmmGamesSendUsageLogRequestModel.Error(errorKind.name(), message, errorCode, statusCode, errorBody));
        request.setEvent(new DmmGamesSendUsageLogRequestModel.Event(eventKind.name(), eventDetail));
        sendLog(request);
    }

    private static void sendLog(DmmGamesSendUsageLogRequestModel requestModel) {
        // Because this is checked on every send, a later sandbox or null-setting init silences
        // logging even after a template already exists.
        if (!isUsageLogEnable) {
            return;
        }
        DmmGamesSendUsageLog request = new DmmGamesSendUsageLog(requestModel, null);
        // The request is not awaited, and nothing here handles its result.
        request.connectAsync();
    }


    /**
     * Constants are sent by name(), so renaming one changes the value that appears in the logs.
     */
    public enum EventKind {
        INIT,
        CONFIGURE,
        GET_OLGID,
        GET_ENDPOINT,
        PUBLISH_INT_SESSION,
        UPDATE_ACCESS_TOKEN,
        IS_ACCESS_TOKEN_EXPIRED,
        IS_ABLE_UPDATE_ACCESS_TOKEN,
        GET_ACCESS_TOKEN_EXPIRATION_DATE,
        REGISTER_USER,
        LOGIN,
        IS_SANDBOX,
        IS_LOGGED_IN,
        LOGOUT,
        REGISTER_PROFILE,
        IS_ADULT,
        GET_SECURE_ID,
        GET_UNIQUE_ID,
        GET_APPLICATION_ID,
        OPEN_PAYMENT_CONFIRM_VIEW,
        SET_PAYMENT_CALLBACK,
        GET_PAYMENT_CALLBACK,
        GET_DMM_GAMES_ID,
        IS_EMULATOR,
        GET_SETTINGS,
        GET_REDIRECT_URL,
        GET_AUTH_AGENT,
    }

    public enum ErrorKind {
        API_ERROR,
        ERROR,
    }
}
