/*
 * Fetches the game store configuration over HTTP through the shared OAuth request queue and hands
 * the result to one registered callback. Callers build it with sandbox and emulator flags, set a
 * callback, then call connectAsync; the flags decide the query string. The success, error and
 * cancel paths each take and clear the callback under the instance lock, so one setCallback leads
 * to at most one notification. A successful body becomes a Response holding either all three
 * endpoint URLs or none.
 */
package com.galratix.android.api.gamestore;

import com.galratix.android.api.error.DmmApiRuntimeException;
import com.galratix.android.net.volley.oauth.DmmOAuthRequestQueue;
import com.galratix.android.util.Util;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ゲームストアコンフィグ取得レスポンスを扱います。
 */
public class DmmGameStoreConfig {

    /**
     * ゲームストアコンフィグレスポンスのエンドポイントです。
     */
    private static final String Endpoint = "https://api-gamestore.example/mobile/config.env";

    /**
     * サンドボックスモード
     */
    private boolean mSandbox;

    /**
     * エミュレータモード
     */
    private boolean mEmulator;

    /**
     * Cleared by whichever of the response, error or cancel paths runs first; read and written
     * only while holding this instance's lock.
     */
    private Callback mCallback;

    public interface Callback {

        /**
         * ゲームストアコンフィグ取得レスポンスを受け取ります。
         *
         * @param config    コンフィグAPI
         * @param response  取得したコンフィグ
         */
        void onSuccess(DmmGameStoreConfig config, Response response);

        /**
         * コンフィグ取得レスポンスの受け取りに失敗しました。
         *
         * @param config    コンフィグAPI
         * @param error     コンフィグ取得時のエラー情報
         */
        void onFailure(DmmGameStoreConfig config, VolleyError error);

        /**
         * コンフィグ取得レスポンスをキャンセルしました。
         *
         * @param config    コンフィグAPI
         */
        void onCancel(DmmGameStoreConfig config);
    }

    /**
     * コンストラクタ
     *
     * @param sandbox   サンドボックスモードの場合true、そうでない場合false
     * @param emulator  エミュレータの場合true、そうでない場合false
     */
    public DmmGameStoreConfig(boolean sandbox, boolean emulator) {
        mSandbox = sandbox;
        mEmulator = emulator;
    }

    /**
     * コールバックを設定します。
     *
     * @param callback  コールバック
     * @return  コンフィグAPI
     */
    public synchronized DmmGameStoreConfig setCallback(Callback callback) {
        // Synchronized to match the take-and-clear steps in the listeners and cancel; returning
        // this allows setCallback(...).connectAsync() chaining.
        mCallback = callback;
        return this;
    }

    /**
     * ゲームストアコンフィグレスポンスを非同期的に取得します。レスポンスはコールバックで受け取ります。
     */
    public void connectAsync() {
        // The shared queue must be set up before this call; otherwise a DmmApiRuntimeException is
        // thrown and no request is sent.
        RequestQueue queue = DmmOAuthRequestQueue.getInstance();

        if(queue == null) {
            throw new DmmApiRuntimeException("Uninitialized Request Queue");
        }

        // GET with no body; the URL comes from buildEndpoint, so the sandbox and emulator flags
        // fixed in the constructor decide the query string.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                buildEndpoint(),
                null,
                new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject json) {
                        Callback callback;

                        // Take and clear the callback atomically so that a later cancel or a
                        // second delivery finds null and stays silent.
                        synchronized(DmmGameStoreConfig.this) {
                            callback = mCallback;
                            mCallback = null;
                        }

                        // Null here means cancel already ran or no callback was set, so the
                        // response is dropped.
                        if (callback == null) {
                            return;
                        }

                        // A JSONException while building the Response is reported as onFailure
                        // with a null VolleyError, so implementations of onFailure must accept a
                        // null error.
                        try {
                            Response response = new Response(json);
                            callback.onSuccess(DmmGameStoreConfig.this, response);
                        } catch (JSONException e) {
                            callback.onFailure(DmmGameStoreConfig.this, null);
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Callback callback;

                        // Same take-and-clear as the success path; the callback receives the
                        // Volley error unchanged.
                        synchronized(DmmGameStoreConfig.this) {
                            callback = mCallback;
                            mCallback = null;
                        }

                        if(callback == null) {
                            return;
                        }

                        callback.onFailure(DmmGameStoreConfig.this, error);
                    }
                });

        // The tag is this object's hashCode, which cancel passes to cancelAll; every request
        // started by this instance shares that tag, so one cancel drops them all.
        request.setTag(hashCode());
        queue.add(request);
    }

    /**
     * ゲームストアコンフィグのリクエストをキャンセルします。
     */
    public void cancel() {
        RequestQueue queue = DmmOAuthRequestQueue.getInstance();

        // cancel also needs the queue and throws the same exception when it is missing, before the
        // callback is touched.
        if(queue == null) {
            throw new DmmApiRuntimeException("Uninitialized Request Queue");
        }

        // Volley does not deliver responses for requests cancelled here; if a listener already ran
        // it has cleared the callback, so onCancel does not fire afterwards.
        queue.cancelAll(hashCode());

        Callback callback;

        // Taking the callback under the lock means onCancel fires only if neither listener has
        // claimed it first.
        synchronized (this) {
            callback = mCallback;
            mCallback = null;
        }

        if (callback != null)
            callback.onCancel(this);
    }

    /**
     * エンドポイントを生成します。
     * @return  URL形式のエンドポイント
     */
    private String buildEndpoint() {
        // Query parameters are added only for flags that are set. Example: sandbox and emulator
        // both true gives Endpoint?environment=sandbox&device=emulator; emulator alone gives
        // Endpoint?device=emulator; neither returns Endpoint unchanged.
        if(mSandbox || mEmulator) {
            StringBuilder builder = new StringBuilder(Endpoint);

            builder.append('?');

            // サンドボックスモードに設定する場合
            if(mSandbox) {
                builder.append(Keys.Environment).append('=').append(Values.Sandbox);

                // エミュレータと同時に設定する場合
                if(mEmulator) {
                    // The ampersand is added only when a second parameter follows, so no trailing
                    // or doubled separator appears.
                    builder.append('&');
                }
            }

            // エミュレータモードに設定する場合
            if(mEmulator) {
                builder.append(Keys.Device).append('=').append(Values.Emulator);
            }

            return builder.toString();
        }

        return Endpoint;
    }

    /**
     * ゲームストアコンフィグ取得レスポンスを表します。
     */
    public static class Response {
        /**
         * レスポンス結果
         */
        Map<String, Object> mResponse;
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
         * コンストラクタ
         *
         * @param json  JSON
         * @throws JSONException    変換に失敗した場合
         */
        private Response(JSONObject json) throws JSONException {
            // convertJsonToMap may throw JSONException, which propagates to onResponse and becomes
            // onFailure; parse declares no exceptions.
            mResponse = Util.convertJsonToMap(json);
            parse();
        }

        /**
         * JSONからエンドポイント情報に変換する。
         */
        private void parse() {
            // A missing map or a missing or non-map endpoint section leaves all three URLs null.
            if(mResponse == null) {
                return;
            }

            // The endpoint entry must be a Map in the converted result; any other type skips
            // parsing.
            Object o = mResponse.get(JsonKey.Endpoint);

            if(!(o instanceof Map<?, ?>)) {
                return;
            }

            Map<?, ?> endpoint = (Map<?, ?>) o;

            // ゲームストアのゲーム構成情報取得APIエンドポイント
            o = endpoint.get(JsonKey.GetConfig);

            // Values are stored via toString, so non-string JSON values still yield text.
            if(o != null) {
                mConfigGetEndpoint = o.toString();
            }

            // ゲームストアのユーザ情報確認APIエンドポイント
            o = endpoint.get(JsonKey.CheckUser);

            if(o != null) {
                mUserCheckEndpoint = o.toString();
            }

            // ゲームストアのユーザーセキュリティトークン更新APIエンドポイント
            o = endpoint.get(JsonKey.UpdateSecurityToken);

            if(o != null) {
                mUserStEndpoint = o.toString();
            }

            // All-or-nothing: if any one of the three URLs is absent, all are cleared, so callers
            // see either a complete set or three nulls.
            if(mConfigGetEndpoint == null
                    || mUserCheckEndpoint == null
                    || mUserStEndpoint == null) {
                mConfigGetEndpoint = null;
                mUserCheckEndpoint = null;
                mUserStEndpoint = null;
            }
        }

        /**
         * ゲームのコンフィグ情報を取得するエンドポイントを取得します。
         *
         * @return ゲームのコンフィグ情報を取得するエンドポイント
         */
        public String getConfigGetEndpoint() {
            return mConfigGetEndpoint;
        }

        /**
         * ユーザーのゲームステータス情報を取得するエンドポイントを取得します。
         *
         * @return ユーザーのゲームステータス情報を取得するエンドポイント
         */
        public String getUserCheckEndpoint() {
            return mUserCheckEndpoint;
        }

        /**
         * ユーザーのゲームセキュリティトークンを発行するエンドポイント
         *
         * @return ユーザーのゲームセキュリティトークンを発行するエンドポイント
         */
        public String getUserStEndpoint() {
            return mUserStEndpoint;
        }

        /**
         * ゲームストアコンフィグレスポンスのキーを表します。
         */
        interface JsonKey {
            /**
             * エンドポイント
             */
            String Endpoint                 = "endpoint";
            /**
             * ゲームストアのゲーム構成情報取得APIエンドポイント
             */
            String GetConfig                = "get_config";
            /**
             * ゲームストアのユーザ情報確認APIエンドポイント
             */
            String CheckUser                = "check_user";
            /**
             * ゲームストアのユーザセキュリティトークン更新APIエンドポイント
             */
            String UpdateSecurityToken      = "update_security_token";
        }
    }

    /**
     * ゲームストアコンフィグリクエストのキーを表します。
     */
    private interface Keys {
        /**
         * サンドボックスモードです。
         */
        String Environment  = "environment";
        /**
         * エミュレータモードです。
         */
        String Device       = "device";
    }

    /**
     * ゲームストアコンフィグリクエストの値を表します。
     */
    private interface Values {
        /**
         * サンドボックスモードです。
         */
        String Sandbox      = "sandbox";
        /**
         * エミュレータモードです。
         */
        String Emulator     = "emulator";
    }
}
