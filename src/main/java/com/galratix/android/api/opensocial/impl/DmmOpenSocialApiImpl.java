/*
 * Builds and sends OpenSocial API calls, with subclasses supplying only the URL through buildUrl.
 * Setters collect method, request type, guid, selector, ids and a parameter map; connectAsync
 * snapshots the URL and JSON body, then posts setup to one static handler thread shared by every
 * instance. That task waits on the global DmmApiMutex, sets or clears the OAuth token, builds the
 * Volley request and stores it in mRequest. Whichever of the success listener, error listener or
 * cancel thread first takes mRequest under the instance lock clears it, releases the mutex and
 * reports to the callback. connectSync wraps the asynchronous path and blocks a worker thread on a
 * semaphore.
 */
package com.galratix.android.api.opensocial.impl;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.annotation.NonNull;

import com.galratix.android.api.opensocial.DmmOpenSocialApi;
import com.galratix.android.api.opensocial.DmmOpenSocialCallback;
import com.galratix.android.api.opensocial.DmmOpenSocialEndpoint;
import com.galratix.android.api.opensocial.DmmOpenSocialResponse;
import com.galratix.android.api.opensocial.DmmParameterHelper;
import com.galratix.android.api.opensocial.error.DmmOpenSocialRuntimeException;
import com.galratix.android.concurrent.DmmApiMutex;
import com.galratix.android.net.volley.oauth.DmmOAuthJsonObjectRequest;
import com.galratix.android.net.volley.oauth.DmmOAuthRequestQueue;
import com.galratix.android.util.Util;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DMM OpenSocial APIへのリクエストを担当する抽象クラス.
 *
 * リクエストの送信は非同期と同期のどちらでも行えます。非同期の場合はリクエストの結果は内部で設定された
 * {@link DmmOpenSocialCallback} で受け取ります。同期の場合は送信後に返されるインスタンスに含まれます.
 * <ul>
 *     <li>非同期</li>
 *     <li>同期</li>
 * </ul>
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class DmmOpenSocialApiImpl implements DmmOpenSocialApi {
    // One background thread for all instances, so setup tasks run one after another in the order
    // they were posted.
    private static HandlerThread sHandlerThread = new HandlerThread(DmmOpenSocialApiImpl.class.getName());
    private static Handler sHandler;

    // Defaults are a GET in batch mode until the setters change them.
    protected Method mMethod = Method.Get;
    protected RequestType mType = RequestType.Batch;
    private DmmOpenSocialCallback mCallback;
    // Set by the handler thread once the request is built and cleared by whichever completion path
    // runs first; connectAsync refuses to start while it is non-null.
    private RequestInternal mRequest;
    private String mTag;

    protected String mGuid;
    protected String mSelector;
    protected List<String> mIds = new ArrayList<>();
    // Guarded by synchronizing on the map itself in the add and clear methods; the nested add
    // calls re-enter the same lock on one thread.
    protected final Map<String, Object> mParameter = new HashMap<>();

    // Bundles the Volley request with the callback captured at start and the status seen while
    // parsing, so completion reports to that call's callback even if setCallback is used later.
    private static class RequestInternal {
        private Request request;
        private DmmOpenSocialCallback callback;
        /**
         * Written in parseNetworkResponse before the success listener runs, which copies it into
         * the response.
         */
        private int statusCode;
    }

    /**
     * バックグランド処理を行うためのスレッドを開始する. 
     */
    static {
        // The thread must be started before getLooper can return its looper; this runs once when
        // the class loads.
        sHandlerThread.start();
        sHandler = new Handler(sHandlerThread.getLooper());
    }

    /**
     * リクエストのHTTPメソッド(GET/POST)を設定する.
     * @param method HTTPメソッド
     * @return DMM OpenSocial API 実装クラスのインスタンス
     */
    @Override
    public DmmOpenSocialApi setMethod(final Method method) {
        mMethod = method;
        return this;
    }

    /**
     * このリクエストがRequestアクセスを行うかを設定します.
     * @param type Requestアクセス or GET/POST
     * @return DMM OpenSocial API 実装クラスのインスタンス
     */
    @Override
    public DmmOpenSocialApi setRequestType(final RequestType type) {
        mType = type;
        return this;
    }

    /**
     * 対象とするユーザのUser IDを設定します.
     * @param guid 対象とするユーザのUser ID
     * @return DMM OpenSocial API 実装クラスのインスタンス
     */
    @Override
    public DmmOpenSocialApi setGuid(final String guid) {
        mGuid = guid;
        return this;
    }

    /**
     * 対象とするユーザのUser IDを設定します.
     * @param guidObject {@link com.galratix.android.api.opensocial.DmmOpenSocialApi.Guid} のインスタンス。
     * @return DMM OpenSocial API 実装クラスのインスタンス
     */
    @Override
    public DmmOpenSocialApi setGuid(final Guid guidObject) {
        // A null Guid leaves the current guid as it is, whereas setGuid(String) with null stores
        // null.
        return (guidObject != null) ? setGuid(guidObject.get()) : this;
    }

    /**
     * フィールドグループの指定を行います.
     * @param selector  フィールドグループ
     * @return DMM OpenSocial API 実装クラスのインスタンス
     */
    @Override
    public DmmOpenSocialApi setSelector(final String selector) {
        mSelector = selector;
        return this;
    }

    /**
     * フィールドグループを{@link Selector}で指定します.
     * @param selectObj {@link Selector}
     * @return DMM OpenSocial API 実装クラスのインスタンス
     */
    @Override
    public DmmOpenSocialApi setSelector(final Selector selectObj) {
        return (selectObj != null) ? setSelector(selectObj.get()) : this;
    }

    /**
     * 対象とするユーザのユーザID番号を設定します.
     * @param id ユーザID番号
     * @return DMM OpenSocial API 実装クラスのインスタンス
     */
    @Override
    public DmmOpenSocialApi setId(final String id) {
        // Replaces any earlier ids; a null id is stored as given, unlike the array form, which
        // skips nulls.
        mIds.clear();
        mIds.add(id);

        return this;
    }

    /**
     * 対象とするユーザのユーザID番号を配列で設定します.
     * @param ids ユーザID番号の配列
     * @return DMM OpenSocial API 実装クラスのインスタンス
     */
    @Override
    public DmmOpenSocialApi setId(final String[] ids) {
        // A null array leaves the list untouched; for {"1", null, "2"} the list becomes ["1",
        // "2"].
        if (ids != null) {
            mIds.clear();
            for (final String id : ids) {
                if (id != null) {
                    mIds.add(id);
                }
            }
        }
        return this;
    }

    /**
     * 対象とするユーザのユーザID番号を配列で設定します.
     * @param ids ユーザID番号の配列
     * @return DMM OpenSocial API 実装クラスのインスタンス
     */
    @Override
    public DmmOpenSocialApi setId(final List<String> ids) {
        // Copies every entry as is, nulls included, replacing the earlier list.
        if(ids != null) {
            mIds.clear();
            mIds.addAll(ids);
        }
        return this;
    }

    /**
     * リクエストパラメーターを追加します.
     * @param key 追加するパラメーターの名前
     * @param value 追加するパラメーターの値
     * @return DMM OpenSocial API 実装クラスのインスタンス
     */
    @Override
    public DmmOpenSocialApi addParameter(final String key, final Object value) {
        synchronized (mParameter) {
            // A null key or value is ignored, so this cannot be used to remove a parameter; an
            // existing key is replaced by the new value.
            if (key != null && value != null) {
                if (mParameter.containsKey(key)) {
                    mParameter.remove(key);
                }
                mParameter.put(key, value);
            }
        }
        return this;
    }

    /**
     * リクエストパラメーターを追加します.
     * @param json パラメーターとして追加するJSONオブジェクト
     * @return DMM OpenSocial API 実装クラスのインスタンス
     * @throws JSONException JSONが変換できない場合に発生
     */
    @Override
    public DmmOpenSocialApi addParameter(final JSONObject json) throws JSONException {
        synchronized (mParameter) {
            if (json != null) {
                // The JSON is flattened into a map by Util and routed through the map overload, so
                // the same null filtering applies.
                addParameter(Util.convertJsonToMap(json));
            }
        }
        return this;
    }

    /**
     * リクエストパラメーターを追加します.
     * @param map パラメーターとして追加する名前→値の{@link Map} インスタンス
     * @return DMM OpenSocial API 実装クラスのインスタンス
     */
    @Override
    public DmmOpenSocialApi addParameter(Map map) {
        synchronized (mParameter) {
            if (map != null) {
                // Keys are turned into strings with toString; entries with null values are dropped
                // by the two-argument overload.
                for (Object key : map.keySet()) {
                    addParameter(key.toString(), map.get(key));
                }
            }
        }
        return this;
    }

    /**
     * リクエストパラメーターを追加します.
     * @param parameter リクエストパラメーターを含む {@link DmmParameterHelper } インスタンス
     * @return DMM OpenSocial API 実装クラスのインスタンス
     */
    @Override
    public DmmOpenSocialApi addParameter(DmmParameterHelper parameter) {
        synchronized (mParameter) {
            if (parameter != null) {
                addParameter(parameter.getParameterMap());
            }
        }
        return this;
    }

    /**
     * 設定済みのリクエストパラメーターをすべて削除します.
     * @return DMM OpenSocial API 実装クラスのインスタンス
     */
    @Override
    public DmmOpenSocialApi clearParameter() {
        synchronized (mParameter) {
            mParameter.clear();
        }
        return this;
    }

    /**
     * リクエストの結果を受け取るリスナーを設定します.
     * @param callback リクエストの結果を受け取るリスナー
     * @return DMM OpenSocial API 実装クラスのインスタンス
     */
    @Override
    public DmmOpenSocialApi setCallback(final DmmOpenSocialCallback callback) {
        // Read only when connectAsync() starts a call; connectSync supplies its own callback and
        // ignores this one.
        mCallback = callback;
        return this;
    }

    /**
     * リクエストのタグ情報を設定します.
     * nullの場合はハッシュコードが設定されます。
     * @param tag リクエストのタグ情報
     * @return DMM OpenSocial API 実装クラスのインスタンス
     */
    @Override
    public DmmOpenSocialApi setTag(final String tag) {
        mTag = tag;
        return this;
    }

    /**
     * 設定済みのリクエストパラメータをもとにリクエストを開始します(同期).
     * UIスレッドの場合は{@link IllegalStateException}が発生します。
     * @return リクエストの結果を含む{@link DmmOpenSocialResponse} インスタンス
     */
    @Override
    public DmmOpenSocialResponse connectSync() {
        // The call blocks until a callback fires, so it is rejected on the UI thread, where
        // blocking would stall the app.
        if (Util.isUIThread()) {
            throw new IllegalStateException("This method can not call from Main Thread...");
        }

        final DmmOpenSocialResponse response = new DmmOpenSocialResponse();
        // The single permit is taken at once, so the wait loop below blocks until one of the
        // callbacks releases it.
        final Semaphore semaphore = new Semaphore(1);
        semaphore.tryAcquire();

        connectAsync(new DmmOpenSocialCallback() {
            @Override
            public void onSuccess(DmmOpenSocialApi api, DmmOpenSocialResponse res) {
                try {
                    // The release sits in finally so a failing setFrom cannot leave the caller
                    // waiting forever.
                    response.setFrom(res);
                } finally {
                    semaphore.release();
                }
            }

            @Override
            public void onFailure(DmmOpenSocialApi api, DmmOpenSocialResponse res) {
                try {
                    response.setFrom(res);
                } finally {
                    semaphore.release();
                }
            }

            @Override
            public void onCancel(DmmOpenSocialApi api) {
                response.setKind(DmmOpenSocialResponse.Kind.Cancel);
                semaphore.release();
            }
        });

        try {
            // Waits in steps of a 100 ms timed acquire plus a 100 ms sleep; an interrupt ends the
            // wait early and the response is returned as it stands.
            while (!semaphore.tryAcquire(100, TimeUnit.MILLISECONDS)) {
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        semaphore.release();
        return response;
    }

    /**
     * 設定済みのコールバックを使ってリクエストを開始します(非同期).
     * {@link DmmOAuthRequestQueue}のリクエストキューが初期化済みである必要があります.
     */
    @Override
    public synchronized void connectAsync() {
        connectAsync(mCallback);
    }

    private synchronized void connectAsync(final DmmOpenSocialCallback callback) {
        // Guards against starting a second call on an instance whose previous request is still
        // stored.
        if (mRequest != null) {
            throw new IllegalStateException("Request now executing in this instance.");
        }

        // With no initialized queue the exception is thrown on the caller's thread and nothing is
        // posted.
        final RequestQueue queue = DmmOAuthRequestQueue.getInstance();
        if (queue != null) {
            // URL and body are fixed now on the caller's thread, so parameters changed after this
            // point do not affect this request; buildUrl throws if the endpoint singleton was
            // never created.
            final String url = buildUrl();
            final JSONObject json = createJson();

            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Blocks the shared handler thread until the global mutex is free, so
                        // setups of other instances queue behind this one and requests go out one
                        // at a time.
                        DmmApiMutex.getInstance().acquire();

                    } catch (InterruptedException e) {
                        // The mutex was not acquired here, so nothing is released and mRequest
                        // stays null; the failure carries the Interrupted kind.
                        final DmmOpenSocialResponse response = new DmmOpenSocialResponse();
                        response.setKind(DmmOpenSocialResponse.Kind.Failure);
                        response.setCause(new DmmOpenSocialRuntimeException("Interrupted during mutex acquiring.",
                                e, DmmOpenSocialRuntimeException.Kind.Interrupted));

                        if (callback != null) {
                            callback.onFailure(DmmOpenSocialApiImpl.this, response);
                        }
                        return;
                    }

                    // The token setting is changed while this call holds the global mutex, so no
                    // other request from this class is being built or in flight at the same
                    // moment.
                    if (mType == RequestType.Request) {
                        DmmOAuthRequestQueue.setOAuthToken();
                    } else {
                        DmmOAuthRequestQueue.clearOAuthToken();
                    }

                    // mRequest is assigned on the handler thread, so a cancel called right after
                    // connectAsync can see null and do nothing. It is assigned under the lock once
                    // built, so a cancel never sees it without its request.
                    final RequestInternal internal = new RequestInternal();
                    internal.callback = callback;
                    internal.request = new DmmOAuthJsonObjectRequest(mMethod.get(), url, json, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject result) {
                            RequestInternal req;
                            synchronized (DmmOpenSocialApiImpl.this) {
                                // Take-and-clear under the instance lock: the first of success,
                                // error or the cancel thread to get here handles completion, the
                                // others see null and return, so the mutex is released only once.
                                req = mRequest;
                                if (mRequest == null) {
                                    return;
                                }
                                mRequest = null;
                            }

                            // Released before the callback runs, so the next waiting setup can
                            // proceed while the caller handles the result.
                            DmmApiMutex.getInstance().release();

                            final DmmOpenSocialResponse response = new DmmOpenSocialResponse();
                            response.setHttpStatus(req.statusCode);
                            response.setJsonResponse(result);
                            response.setKind(DmmOpenSocialResponse.Kind.Success);

                            if (req.callback != null) {
                                req.callback.onSuccess(DmmOpenSocialApiImpl.this, response);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            RequestInternal req;
                            synchronized (DmmOpenSocialApiImpl.this) {
                                req = mRequest;
                                if (mRequest == null) {
                                    return;
                                }
                                mRequest = null;
                            }

                            DmmApiMutex.getInstance().release();

                            final DmmOpenSocialResponse response = new DmmOpenSocialResponse();
                            response.setKind(DmmOpenSocialResponse.Kind.Failure);
                            // Errors such as timeouts or lost connections carry no network
                            // response, so the HTTP status is left unset and only the cause is
                            // reported.
                            if (error.networkResponse != null) {
                                Log.e("DMM SDK", new String(error.networkResponse.data));
                                response.setHttpStatus(error.networkResponse.statusCode);
                            }
                            response.setCause(error);

                            if (req.callback != null) {
                                req.callback.onFailure(DmmOpenSocialApiImpl.this, response);
                            }
                        }
                    }) {
                        @Override
                        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                            // Runs on a Volley network thread before delivery; a missing response
                            // is recorded as status 500.
                            if (mRequest != null) {
                                mRequest.statusCode = (response != null) ? response.statusCode : 500;
                            }
                            return super.parseNetworkResponse(response);
                        }
                    };
                    // Without an explicit tag, an integer hash code is used as the tag.
                    internal.request.setTag(mTag != null ? mTag : hashCode());
                    synchronized (DmmOpenSocialApiImpl.this) {
                        // Published under the lock only after it is fully built, so cancel and the
                        // listeners never see a half-filled RequestInternal.
                        mRequest = internal;
                    }
                    // Enqueued after mRequest is set, so a listener for this request finds it
                    // unless a cancel has already taken it.
                    queue.add(internal.request);
                }
            });
        } else {
            // Thrown on the caller's thread, before any task is posted.
            throw new DmmOpenSocialRuntimeException("Uninitialized Request Queue",
                    DmmOpenSocialRuntimeException.Kind.Uninitialized);
        }
    }

    /**
     * 現在リクエスト送信中の場合、送信をキャンセルします. 
     * {@link #connectAsync()}で送信した場合のみ有効です. 
     */
    @Override
    public synchronized void cancel() {
        // Volley will not deliver a cancelled request, so the started task does the cleanup and
        // reports onCancel.
        if (mRequest != null && !mRequest.request.isCanceled()) {
            // Cancelling marks the Volley request so neither listener is delivered; a second
            // cancel sees isCanceled and starts no further thread.
            mRequest.request.cancel();
            // Not on the shared handler thread: another instance's setup may be waiting there for
            // the mutex that this cleanup releases.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RequestInternal req;
                    synchronized (DmmOpenSocialApiImpl.this) {
                        // Same take-and-clear as the listeners; if a listener has already
                        // completed the call, nothing is released or reported here.
                        req = mRequest;
                        if (mRequest == null) {
                            return;
                        }
                        mRequest = null;
                    }

                    DmmApiMutex.getInstance().release();
                    if (req.callback != null) {
                        req.callback.onCancel(DmmOpenSocialApiImpl.this);
                    }
                }
            }).start();
        }
    }

    // The endpoint singleton must be created with createInstance before any request is started, or
    // this throws Uninitialized.
    private String buildUrl() {
        final DmmOpenSocialEndpoint endpoint = DmmOpenSocialEndpoint.getInstance();
        if (endpoint != null) {
            return buildUrl(endpoint);
        }

        throw new DmmOpenSocialRuntimeException("Api endpoint is not initialized.",
                DmmOpenSocialRuntimeException.Kind.Uninitialized);
    }

    private JSONObject createJson() {
        // An empty parameter map gives a null body rather than an empty JSON object; otherwise the
        // map's entries are copied into a new JSONObject.
        if (mParameter.isEmpty()) {
            return null;
        }
        return new JSONObject(mParameter);
    }

    /**
     * {@link DmmOpenSocialEndpoint}からエンドポイント文字列を生成します.
     * @param endpoint エンドポイント情報
     * @return 引数で指定された{@link DmmOpenSocialEndpoint}を参照して生成されたエンドポイント文字列
     */
    protected abstract String buildUrl(@NonNull DmmOpenSocialEndpoint endpoint);
}
