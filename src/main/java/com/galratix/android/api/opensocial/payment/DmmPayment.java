/*
 * Creates a payment request: a POST with the Request type, sent to a payment path built from the
 * guid and selector.
 */
package com.galratix.android.api.opensocial.payment;

import androidx.annotation.NonNull;

import com.galratix.android.api.opensocial.DmmOpenSocialEndpoint;
import com.galratix.android.api.opensocial.impl.DmmOpenSocialApiImpl;

/**
 * Payment API: 決済を作成し、結果を {@link DmmPaymentResponse} で受け取ります.
 * エミュレーター以外のビルドでは使えません.
 */
public class DmmPayment extends DmmOpenSocialApiImpl {

    public DmmPayment() {
        mMethod = Method.Post;
        mType = RequestType.Request;
    }

    @Override
    protected String buildUrl(@NonNull DmmOpenSocialEndpoint endpoint) {
        // An unset guid or selector falls back to @me or @self, so endpoint E gives
        // E/payment/@me/@self/@app.
        return endpoint.getEndpoint() + "/payment/" + (mGuid != null ? mGuid : Guid.Me.get()) + "/"
                + (mSelector != null ? mSelector : Selector.Self.get()) + "/@app";
    }
}
