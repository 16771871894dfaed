/*
 * Defines a chainable OpenSocial request. Builder.build picks the implementing class from
 * SupportApi and creates it. The caller then chains setters for method, request type, guid,
 * selector, ids, parameters, callback and tag, and sends the request with connectSync, which
 * returns the response, or with connectAsync. The nested enums turn symbolic choices into the
 * Volley method codes and path tokens that the implementations put into requests.
 */
package com.galratix.android.api.opensocial;

import com.android.volley.Request;
import com.galratix.android.api.opensocial.error.DmmOpenSocialRuntimeException;
import com.galratix.android.api.opensocial.makerequest.DmmMakeRequest;
import com.galratix.android.api.opensocial.payment.DmmPayment;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DMM OpenSocial API のリクエスト. {@link Builder#build(SupportApi)} で対応APIのインスタンスを作ります.
 */
public interface DmmOpenSocialApi {

    /**
     * Maps each choice to a Volley Request.Method code, so get() yields the int that Volley
     * expects.
     */
    enum Method {
        Get(Request.Method.GET),
        Post(Request.Method.POST);

        private final int mMethod;

        Method(int method) {
            mMethod = method;
        }

        public int get() {
            return mMethod;
        }
    }

    /**
     * Batch: アプリとしてのリクエスト. Request: ユーザーのOAuthトークンで署名するリクエスト.
     */
    enum RequestType {
        Batch,
        Request,
    }

    enum Guid {
        Me("@me");

        private final String mValue;

        Guid(String value) {
            mValue = value;
        }

        public String get() {
            return mValue;
        }
    }

    enum Selector {
        Self("@self"),
        Friends("@friends");

        private final String mValue;

        Selector(String value) {
            mValue = value;
        }

        public String get() {
            return mValue;
        }
    }

    /**
     * SDKが提供するAPIと実装クラス. 実装クラスがnullのAPIは使えません.
     */
    enum SupportApi {
        MakeRequest(DmmMakeRequest.class),
        Payment(DmmPayment.class);

        /**
         * Read by Builder.build, which can reach this private field because both types are nested
         * in the same interface.
         */
        private Class<? extends DmmOpenSocialApi> mApiClass;

        SupportApi(Class<? extends DmmOpenSocialApi> apiClass) {
            mApiClass = apiClass;
        }
    }

    final class Builder {
        private Builder() {
        }

        public static DmmOpenSocialApi build(SupportApi api) {
            // An entry whose class is null fails here with Kind.Unsupported; MakeRequest and
            // Payment both name a class.
            if (api.mApiClass == null) {
                throw new DmmOpenSocialRuntimeException(api.name() + " is not available.",
                        DmmOpenSocialRuntimeException.Kind.Unsupported);
            }
            try {
                // Needs a public no-argument constructor, which DmmMakeRequest and DmmPayment
                // have; any reflection failure becomes an unchecked IllegalStateException.
                return api.mApiClass.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Each setter returns the API type so calls can be chained, e.g.
     * build(SupportApi.Payment).setGuid(Guid.Me).connectSync().
     */
    DmmOpenSocialApi setMethod(Method method);

    DmmOpenSocialApi setRequestType(RequestType type);

    DmmOpenSocialApi setGuid(String guid);

    DmmOpenSocialApi setGuid(Guid guidObject);

    DmmOpenSocialApi setSelector(String selector);

    DmmOpenSocialApi setSelector(Selector selectObj);

    DmmOpenSocialApi setId(String id);

    DmmOpenSocialApi setId(String[] ids);

    DmmOpenSocialApi setId(List<String> ids);

    DmmOpenSocialApi addParameter(String key, Object value);

    DmmOpenSocialApi addParameter(JSONObject json) throws JSONException;

    DmmOpenSocialApi addParameter(Map map);

    DmmOpenSocialApi addParameter(DmmParameterHelper parameter);

    DmmOpenSocialApi clearParameter();

    DmmOpenSocialApi setCallback(DmmOpenSocialCallback callback);

    DmmOpenSocialApi setTag(String tag);

    DmmOpenSocialResponse connectSync();

    /**
     * Returns nothing; for this call, the only result channel the interface offers is the callback
     * given to setCallback.
     */
    void connectAsync();

    void cancel();
}
