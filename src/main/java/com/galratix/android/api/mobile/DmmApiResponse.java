package com.galratix.android.api.mobile;

import java.util.Map;

/**
 * Common fields of a parsed mobile API response.
 */
public class DmmApiResponse {
    /**
     * 応答結果コード
     */
    protected String mResultCode;
    /**
     * 応答JSON
     */
    protected Map<String, Object> mResultJson;
    /**
     * エラー番号
     */
    protected int mErrorNo;
    /**
     * エラーメッセージ
     */
    protected String mErrorMessage;
    /**
     * コンストラクタ
     *
     * @param code
     * @param result
     * @param errorNo
     * @param errorMsg
     */
    protected DmmApiResponse(String code, Map<String, Object> result, Integer errorNo, String errorMsg) {
        mResultCode = code;
        mResultJson = result;
        // Unboxing the Integer throws NullPointerException if errorNo is null.
        mErrorNo = errorNo;
        mErrorMessage = errorMsg;
    }
    /**
     * 結果コードを参照して、処理結果が成功かどうかを判定します。
     * @return  true: 成功, false: エラー
     */
    public boolean isSuccess() {
        // Success means a result code of "ok" in any letter case; a null code counts as failure.
        return ((mResultCode != null) && (mResultCode.equalsIgnoreCase("ok")));
    }
    /**
     * 結果コードを参照します。
     *
     * @return  結果コード
     */
    public String getResultCode() {
        return mResultCode;
    }
    /**
     * 結果JSONを参照します。
     *
     * @return  結果のマップ
     */
    public Map<String, Object> getResultJson() {
        return mResultJson;
    }
    /**
     * エラーメッセージを参照します。
     *
     * @return  エラーメッセージ
     */
    public String getErrorMessage() {
        return mErrorMessage;
    }
    /**
     * エラー番号を参照します。
     *
     * @return エラー番号
     */
    public int getErrorNo() {
        return mErrorNo;
    }
}
