/*
 * Reads paymentId and transactionUrl once, at construction, from the payment object of a Payment
 * result.
 */
package com.galratix.android.api.opensocial.payment;

import com.galratix.android.api.opensocial.DmmOpenSocialResponse;

import org.json.JSONObject;

/**
 * Payment APIの結果 {"payment": {"paymentId": 決済ID, "transactionUrl": 決済確認画面URL}}.
 */
public class DmmPaymentResponse {
    private final String mPaymentId;
    private final String mTransactionUrl;

    public DmmPaymentResponse(DmmOpenSocialResponse response) {
        // The response must not be null; a missing JSON body or payment object leaves both values
        // null, and so does a missing key.
        final JSONObject json = (response.getJsonResponse() != null)
                ? response.getJsonResponse().optJSONObject("payment") : null;
        mPaymentId = (json != null) ? json.optString("paymentId", null) : null;
        mTransactionUrl = (json != null) ? json.optString("transactionUrl", null) : null;
    }

    public String getPaymentId() {
        return mPaymentId;
    }

    public String getTransactionUrl() {
        return mTransactionUrl;
    }
}
