/*
 * Parses a game store configuration result into site name, screen titles, WebView URLs, portal app
 * URLs, maintenance state and Open Social API location. The constructor runs parse only when the
 * base result code marks success; each parse step reads one top-level key and fills its own field
 * independently, so a malformed section leaves only that field null. Typed getters wrap three
 * lookup helpers keyed by the JsonKey constants and return null whenever the section or key is
 * absent.
 */
package com.galratix.android.api.mobile.config;

import com.galratix.android.api.mobile.DmmApiResponse;
import com.galratix.android.util.Util;

import java.util.Map;

import org.json.JSONObject;

public class DmmConfigGetResponse extends DmmApiResponse {
    /**
     * Flag value meaning maintenance is on; isMaintenance compares it case-insensitively.
     */
    public static final String MAINTENANCE_ON = "1";

    /**
     * ゲームストア管理サイトで設定したサイト名
     */
    private String mSite;
    /**
     * ゲームストア内の各ページの画面タイトル
     */
    private Map<String, Object> mTitle;
    /**
     * 各WebViewのURL
     */
    private Map<String, Object> mWebView;
    /**
     * ゲームストア内から開くコミュニティアプリ、ゲームストア利用規約アプリのURL
     */
    private Map<String, Object> mPortalInfo;
    /**
     * メンテナンス情報
     */
    private MaintenanceInfo mMaintenanceInfo;
    /**
     * Open Social API 情報
     */
    private OpenSocialInfo mOpenSocialInfo;

    public DmmConfigGetResponse(String code, Map<String, Object> result,
                                Integer errorNo, String errorMsg) {
        super(code, result, errorNo, errorMsg);
        // Failed results skip parsing, so every getter below returns null, and isMaintenance
        // false, when the result code is not ok.
        if (super.isSuccess()) {
            parse(result);
        }
    }

    public String getSite() {
        return mSite;
    }

    public String getTitle(String key) {
        // A null key, a missing title section or an absent key all give null; a present value is
        // returned through toString.
        if ((key == null) || (mTitle == null)) {
            return null;
        }

        if (!mTitle.containsKey(key)) {
            return null;
        }

        // containsKey is checked first so an absent key gives null instead of calling toString on
        // a missing value.
        Object value = mTitle.get(key);
        return value.toString();
    }

    /**
     * These shortcut getters pass fixed TitleKey names; WebViewKey and PortalInfoKey reuse some of
     * the same strings, but each looks in its own section.
     */
    public String getRegisterProfileTitle() {
        return getTitle(JsonKey.TitleKey.REGISTER_PROFILE);
    }

    public String getChargePointTitle() {
        return getTitle(JsonKey.TitleKey.CHARGE_POINT);
    }

    public String getMyGameTitle() {
        return getTitle(JsonKey.TitleKey.MY_GAME);
    }

    public String getInquiryTitle() {
        return getTitle(JsonKey.TitleKey.INQUIRY);
    }

    public String getSettingTitle() {
        return getTitle(JsonKey.TitleKey.SETTING);
    }

    public String getSupportTitle() {
        return getTitle(JsonKey.TitleKey.SUPPORT);
    }

    public String getInviteTitle() {
        return getTitle(JsonKey.TitleKey.INVITE_FRIEND);
    }

    public String getCommunityTitle() {
        return getTitle(JsonKey.TitleKey.COMMUNITY);
    }

    public String getNotificationTitle() {
        return getTitle(JsonKey.TitleKey.NOTIFICATION);
    }

    public String getTermTitle() {
        return getTitle(JsonKey.TitleKey.TERM);
    }

    public String getWebViewURL(String key) {
        // Same lookup rule as getTitle, applied to the webview section.
        if ((key == null) || (mWebView == null)) {
            return null;
        }

        if (!mWebView.containsKey(key)) {
            return null;
        }

        Object value = mWebView.get(key);
        return value.toString();
    }

    public String getRegisterProfileURL() {
        return getWebViewURL(JsonKey.WebViewKey.REGISTER_PROFILE);
    }

    public String getChargePointURL() {
        return getWebViewURL(JsonKey.WebViewKey.CHARGE_POINT);
    }

    public String getSettingURL() {
        return getWebViewURL(JsonKey.WebViewKey.SETTING);
    }

    public String getInquiryURL() {
        return getWebViewURL(JsonKey.WebViewKey.INQUIRY);
    }

    public String getSupportURL() {
        return getWebViewURL(JsonKey.WebViewKey.SUPPORT);
    }

    public String getInviteFriendURL() {
        return getWebViewURL(JsonKey.WebViewKey.INVITE_FRIEND);
    }

    public String getPortalInfo(String key) {
        // Same lookup rule, applied to the portal section.
        if ((key == null) || (mPortalInfo == null)) {
            return null;
        }
        if (!mPortalInfo.containsKey(key)) {
            return null;
        }
        Object value = mPortalInfo.get(key);
        return value.toString();
    }

    public String getCommunityURL() {
        return getPortalInfo(JsonKey.PortalInfoKey.COMMUNITY);
    }

    public String getTermURL() {
        return getPortalInfo(JsonKey.PortalInfoKey.TERM);
    }

    public boolean isMaintenance(){
        // True only for flag "1"; a missing maintenance section gives a null flag and a section
        // without a flag defaults to "0", both false.
        return MAINTENANCE_ON.equalsIgnoreCase(getMaintenanceFlag());
    }

    public String getMaintenanceFlag() {
        return mMaintenanceInfo != null ? mMaintenanceInfo.flag : null;
    }

    public String getMaintenanceMessage() {
        return mMaintenanceInfo != null ? mMaintenanceInfo.message : null;
    }

    public String getOpenSocialScheme() {
        // These three return null when the social API section was missing or could not be
        // converted; absent inner keys also yield null.
        return mOpenSocialInfo != null ? mOpenSocialInfo.scheme : null;
    }

    public String getOpenSocialHost() {
        return mOpenSocialInfo != null ? mOpenSocialInfo.host : null;
    }

    public String getOpenSocialPath() {
        return mOpenSocialInfo != null ? mOpenSocialInfo.path : null;
    }

    private void parse(Map<String, Object> json) {
        // A null map ends parsing with every field left null.
        if (json == null) {
            return;
        }

        // Each step is independent of the others, so their order does not matter.
        parseSite(json);
        parseTitle(json);
        parseWebViewURL(json);
        parsePortalURL(json);
        parseMaintenanceInfo(json);
        parseOpenSocialInfo(json);
    }

    private void parseOpenSocialInfo(Map<String, Object> json) {
        Object value = json.get(JsonKey.OPEN_SOCIAL_API);
        // Only a nested JSONObject value is accepted; any other type, including null, leaves the
        // field null.
        if (!(value instanceof JSONObject)) {
            return ;
        }

        // Exceptions are swallowed: if conversion throws, mOpenSocialInfo stays null.
        try {
            Map<String, Object> results = Util.convertJsonToMap((JSONObject) value);
            mOpenSocialInfo = new OpenSocialInfo();
            mOpenSocialInfo.scheme = results.containsKey(JsonKey.OpenSocialApiKey.SCHEME) ? results.get(JsonKey.OpenSocialApiKey.SCHEME).toString() : null;
            mOpenSocialInfo.host = results.containsKey(JsonKey.OpenSocialApiKey.HOST) ? results.get(JsonKey.OpenSocialApiKey.HOST).toString() : null;
            // The path is taken from the endpoint key of the section.
            mOpenSocialInfo.path = results.containsKey(JsonKey.OpenSocialApiKey.ENDPOINT) ? results.get(JsonKey.OpenSocialApiKey.ENDPOINT).toString() : null;
        } catch (Exception e) {
        }
    }

    private void parseMaintenanceInfo(Map<String, Object> json) {
        Object value = json.get(JsonKey.MAINTENANCE_INFO);
        // Same JSONObject check as the social API section; a missing maintenance section leaves
        // isMaintenance false.
        if (!(value instanceof JSONObject)) {
            return ;
        }

        try {
            Map<String, Object> results = Util.convertJsonToMap((JSONObject) value);
            mMaintenanceInfo = new MaintenanceInfo();
            // An absent flag defaults to "0", so a maintenance section without a flag reads as not
            // in maintenance, while an absent message stays null.
            mMaintenanceInfo.flag = results.containsKey(JsonKey.MaintenanceInfoKey.FLAG) ? results.get(JsonKey.MaintenanceInfoKey.FLAG).toString() : "0";
            mMaintenanceInfo.message = results.containsKey(JsonKey.MaintenanceInfoKey.MESSAGE) ? results.get(JsonKey.MaintenanceInfoKey.MESSAGE).toString() : null;
        } catch (Exception e) {
        }
    }

    private void parsePortalURL(Map<String, Object> json) {
        // Title, webview and portal sections are kept as whole maps and read by key through the
        // lookup helpers.
        Object value = json.get(JsonKey.PORTAL_INFO);
        if (!(value instanceof JSONObject)) {
            return;
        }

        try {
            // A conversion failure leaves the portal lookups returning null.
            mPortalInfo = Util.convertJsonToMap((JSONObject)value);
        } catch (Exception e) {
            mPortalInfo = null;
        }
    }

    private void parseWebViewURL(Map<String, Object> json) {
        Object value = json.get(JsonKey.WEBVIEW);
        if (!(value instanceof JSONObject)) {
            return;
        }

        try {
            mWebView = Util.convertJsonToMap((JSONObject) value);
        } catch (Exception e) {
            mWebView = null;
        }
    }

    private void parseTitle(Map<String, Object> json) {
        Object value = json.get(JsonKey.TITLE);
        if (!(value instanceof JSONObject)) {
            return;
        }

        try {
            mTitle = Util.convertJsonToMap((JSONObject) value);
        } catch (Exception e) {
            mTitle = null;
        }

    }

    private void parseSite(Map<String, Object> json) {
        Object value = json.get(JsonKey.SITE);
        // Site is the only top-level value read directly from the result map, converted with
        // toString rather than a nested conversion.
        mSite = value != null ? value.toString() : null;
    }

    /**
     * Top-level keys of the result map; the nested interfaces hold the keys inside each section.
     */
    public interface JsonKey {
        /** サイト名 */
        String SITE = "site";
        /** 画面タイトル */
        String TITLE = "title";
        /** WebView URL */
        String WEBVIEW = "webview";
        /** ポータルページ */
        String PORTAL_INFO = "portalapp";
        /** メンテナンス情報 */
        String MAINTENANCE_INFO = "mente";
        /** Open Social API 情報 */
        String OPEN_SOCIAL_API = "social_api";

        /**
         * Keys within the title section; TERM uses "rule", the same string as PortalInfoKey.TERM.
         */
        interface TitleKey {
            String REGISTER_PROFILE  = "profile";
            String CHARGE_POINT      = "point";
            String MY_GAME           = "mygame";
            String INQUIRY           = "inquiry";
            String SETTING           = "setting";
            String SUPPORT           = "support";
            String INVITE_FRIEND     = "invite";
            String COMMUNITY         = "community";
            String NOTIFICATION      = "notification";
            String TERM              = "rule";
        }

        interface WebViewKey {
            String REGISTER_PROFILE  = "profile";
            String CHARGE_POINT      = "point";
            String SETTING           = "setting";
            String INQUIRY           = "inquiry";
            String SUPPORT           = "support";
            String INVITE_FRIEND     = "invite";
        }

        interface PortalInfoKey {
            String COMMUNITY         = "community";
            String TERM              = "rule";
        }

        interface MaintenanceInfoKey {
            String FLAG              = "flag";
            String MESSAGE           = "message";
        }

        /**
         * The ENDPOINT value is what getOpenSocialPath returns.
         */
        interface OpenSocialApiKey {
            String SCHEME            = "scheme";
            String HOST              = "host";
            String ENDPOINT          = "endpoint";
        }
    }

    /**
     * Plain holders filled by the parse methods; the getters read them only after a null check on
     * the holder.
     */
    private static class MaintenanceInfo {
        private String flag;
        private String message;
    }

    private static class OpenSocialInfo {
        private String scheme;
        private String host;
        private String path;
    }
}
