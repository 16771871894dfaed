/*
 * Receives the outcome of the payment confirmation screen by payment id: closed, cancelled, or an
 * error mapped from a numeric code.
 */
package com.galratix.android.sdk.olgid;

/**
 * 決済確認画面の結果を受け取るコールバック.
 */
public interface DmmPaymentCallback {

    enum ErrorCode {
        NOT_LOGIN(1),
        FATAL(2);

        private final int mCode;

        ErrorCode(int code) {
            mCode = code;
        }

        /**
         * @return コードに対応するエラー. 不明なコードはFATAL
         */
        public static ErrorCode valueOf(int code) {
            // Linear scan of the two codes: valueOf(1) gives NOT_LOGIN, while valueOf(7) matches
            // nothing and falls through to FATAL. This overload takes an int, so the enum's
            // built-in valueOf(String) stays available.
            for (ErrorCode errorCode : values()) {
                if (errorCode.mCode == code) {
                    return errorCode;
                }
            }
            return FATAL;
        }
    }

    void onClose(String paymentId);

    void onError(String paymentId, ErrorCode errorCode);

    void onCancel(String paymentId);
}
