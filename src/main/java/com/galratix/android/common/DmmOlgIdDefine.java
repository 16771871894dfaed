/*
 * Gathers shared constants: a success result code, intent extra keys for the result and the error
 * details, and millisecond time values; the private constructor blocks instantiation.
 */
package com.galratix.android.common;

/**
 * REFRESH_GRACE_TIME works out to 1000 * 60 * 60 = 3,600,000 ms, one hour, well within int range.
 */
public final class DmmOlgIdDefine {

    /** 結果コード（成功） */
    public static final int RESULT_CODE_SUCCESS = 0;

    /** 戻りのインテントパラメーター名（結果情報） */
    public static final String RESULT_KEY = "RESULT";

    /** 戻りのインテントパラメーター名（エラーコード） */
    public static final String INTENT_ERROR_CODE = "error_code";

    /** 戻りのインテントパラメーター名（エラーメッセージ） */
    public static final String INTENT_ERROR_MESSAGE = "error_message";

    /** dmmユーザ認証情報更新処理を行うかの判定時間 */
    public static final int REFRESH_GRACE_TIME = 1000 * 60 * 60;

    /** ミリ秒 */
    public static final int MILLIS = 1000;

    /**
     * コンストラクタ
     */
    private DmmOlgIdDefine() {
    }
}
