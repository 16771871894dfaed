/*
 * Maps error code strings to the Japanese messages shown in the app, and each message starts with
 * its own code. Every constant is named exactly like its code string, so getError can find a code
 * by constant name through Enum.valueOf. Callers then read getErrorCode and getErrorMessage from
 * the returned constant.
 */
package com.galratix.android.common;

public enum DmmApiErrorEnum {
    /** 未知 */
    E999999("E999999",
            "E999999　未知のエラーが発生しました。インターネットとの接続をチェックしてください。"),
    /**
     * Many of the E21xxxx constants share one generic system-error text, so only the code prefix
     * in the message tells them apart.
     */
    E210001("E210001",
            "E210001　システムエラーが発生しました。もうしばらく待って再度アクセスして頂くか、DMM.comサポートセンターまでご連絡ください。"),
    E210002(
            "E210002",
            "E210002　システムエラーが発生しました。もうしばらく待って再度アクセスして頂くか、DMM.comサポートセンターまでご連絡ください。"),
    E210004(
            "E210004",
            "E210004　アカウントは利用停止中て\u3099す。再びログインするにはパスワードの再設定が必要となります。"),
    E210005(
            "E210005",
            "E210005　アカウントは不正に利用された可能性か\u3099あります。再びログインするにはパスワードの再設定が必要となります。下記ボタンから再設定を行ってください。"),
    /** ログイン失敗 */
    E210006("E210006", "E210006　ユーザーIDまたはパスワードが正しくありません。"),
    E210007(
            "E210007",
            "E210007　システムエラーが発生しました。もうしばらく待って再度アクセスして頂くか、DMM.comサポートセンターまでご連絡ください。"),
    E210008(
            "E210008",
            "E210008　システムエラーが発生しました。もうしばらく待って再度アクセスして頂くか、DMM.comサポートセンターまでご連絡ください。"),
    E210009(
            "E210009",
            "E210009　システムエラーが発生しました。もうしばらく待って再度アクセスして頂くか、DMM.comサポートセンターまでご連絡ください。"),
    E210010(
            "E210010",
            "E210010　システムエラーが発生しました。もうしばらく待って再度アクセスして頂くか、DMM.comサポートセンターまでご連絡ください。"),
    E210011(
            "E210011",
            "E210011　システムエラーが発生しました。もうしばらく待って再度アクセスして頂くか、DMM.comサポートセンターまでご連絡ください。"),
    E210012(
            "E210012",
            "E210012　システムエラーが発生しました。もうしばらく待って再度アクセスして頂くか、DMM.comサポートセンターまでご連絡ください。"),
    E210013(
            "E210013",
            "E210013　システムエラーが発生しました。もうしばらく待って再度アクセスして頂くか、DMM.comサポートセンターまでご連絡ください。"),
    E210017(
            "E210017",
            "E210017　システムエラーが発生しました。もうしばらく待って再度アクセスして頂くか、DMM.comサポートセンターまでご連絡ください。"),
    E210018(
            "E210018",
            "E210018　システムエラーが発生しました。もうしばらく待って再度アクセスして頂くか、DMM.comサポートセンターまでご連絡ください。"),
    E210019(
            "E210019",
            "E210019　システムエラーが発生しました。もうしばらく待って再度アクセスして頂くか、DMM.comサポートセンターまでご連絡ください。"),
    /**
     * The E100xxx group reuses the same generic system-error text as the E21xxxx group, each with
     * its own code prefix.
     */
    E100000(
            "E100000",
            "E100000　システムエラーが発生しました。もうしばらく待って再度アクセスして頂くか、DMM.comサポートセンターまでご連絡ください。"),
    E100011(
            "E100011",
            "E100011　システムエラーが発生しました。もうしばらく待って再度アクセスして頂くか、DMM.comサポートセンターまでご連絡ください。"),
    E100021(
            "E100021",
            "E100021　システムエラーが発生しました。もうしばらく待って再度アクセスして頂くか、DMM.comサポートセンターまでご連絡ください。"),
    E100031(
            "E100031",
            "E100031　システムエラーが発生しました。もうしばらく待って再度アクセスして頂くか、DMM.comサポートセンターまでご連絡ください。"),
    E100041(
            "E100041",
            "E100041　システムエラーが発生しました。もうしばらく待って再度アクセスして頂くか、DMM.comサポートセンターまでご連絡ください。"),
    E100050(
            "E100050",
            "E100050　システムエラーが発生しました。もうしばらく待って再度アクセスして頂くか、DMM.comサポートセンターまでご連絡ください。"),
    E100060(
            "E100060",
            "E100060　システムエラーが発生しました。もうしばらく待って再度アクセスして頂くか、DMM.comサポートセンターまでご連絡ください。"),
    /** ネットワークに接続出来ません */
    E800000("E800000", "E800000 ネットワークに接続できませんでした。"),
    /** すでに会員登録が済んでいます */
    E800001("E800001", "E800001 会員登録済みです。");

    /** DMM APIのエラーコード */
    private final String errorCode;

    /** アプリでのエラーメッセージ */
    private final String errorMessage;

    /**
     * DMM ID認証 APIのエラーコード及び、エラーメッセージを設定します。
     * 
     * @param pErrorCode DMM ID認証 APIのエラーコード
     * @param pErrorMessage アプリでのエラーメッセージ
     */
    private DmmApiErrorEnum(final String pErrorCode,
            final String pErrorMessage) {
        errorCode = pErrorCode;
        errorMessage = pErrorMessage;
    }

    /**
     * DMM ID認証 API から取得したエラーコードを返します。
     * 
     * @return DMM ID認証 API から取得したエラーコード
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * アプリでのエラーメッセージを返します。
     * 
     * @return アプリでのエラーメッセージ
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Lookup is by constant name and is case-sensitive: "E210006" returns E210006, while "e210006"
     * or an unlisted code such as "E210003" makes valueOf throw IllegalArgumentException, which
     * turns into null here, so callers must check for null. A null pCode makes valueOf throw
     * NullPointerException, and this method does not catch it.
     */
    public static DmmApiErrorEnum getError(final String pCode) {
        try {
            return DmmApiErrorEnum.valueOf(DmmApiErrorEnum.class, pCode);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
