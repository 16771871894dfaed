/*
 * Turns a flat string map into a validated, serializable settings object for the SDK. The
 * constructor first reads the development mode, emulator flag, environment and signature key
 * directly. It then picks a Key implementation, Production or Sandbox, that names which map
 * entries hold the remaining values, so one map can carry both key sets side by side. initialize
 * reads those entries and parses timeouts and link flags over their defaults. It finishes with
 * validate, which throws DmmOlgIdInitializeException for the first required value that is missing.
 */
package com.galratix.android.sdk.olgid;

import com.galratix.android.sdk.olgid.error.DmmOlgIdInitializeException;

import java.io.Serializable;
import java.util.Map;

/**
 * サンドボックス用のキーと、本番用のキーとをまとめて扱う設定クラス.<br>
 * 何れも同じインターフェースKeyを参照して値をMapから持ってくるので、
 * キャストなどは考えず、使う.
 *
 */
public class DmmOlgIdSetting implements Serializable {

    private static final long serialVersionUID = -3012653047308248473L;
    private String mApplicationID;
    private String mConsumerKey;
    private String mConsumerSecret;
    private String mAuthenticationClientID;
    private String mAuthenticationClientSecret;
    private String mAuthenticationSecretKey;
    /**
     * Defaults stay in effect whenever the matching map entry is absent, and in sandbox mode,
     * where the key set gives a null name for these settings.
     */
    private int mAuthenticationConnectionTimeout = 10000;
    private int mAuthenticationReadTimeout = 10000;
    private boolean mAuthenticationIsSnsLink = true;
    private boolean mAuthenticationIsRegistrationLink = true;
    /**
     * Decided once in the constructor; it selects the key set and relaxes validation.
     */
    private boolean mIsSandbox = false;
    private boolean mIsAdult = false;
    private String mEnvironment;
    private String mOAuthSignaturePublicKey;

    /**
     * Null until loadKey runs; initialize depends on it.
     */
    private Key mConfigurationKey = null;
    /**
     * Together with mIsSandbox, decides whether the authentication client ID and secret are
     * required.
     */
    private boolean mEmulator;

    /**
     * インスタンスを作成する.
     * @param data DMMOLGID設定データが含まれているマップ形式のデータ
     * @throws DmmOlgIdInitializeException 初期化処理の失敗.DMMOLGIDの設定情報にエラーがある場合など
     */
    public DmmOlgIdSetting( final Map<String, String> data ) throws DmmOlgIdInitializeException {
        // Case-insensitive match, so "SANDBOX" selects sandbox mode; a missing entry or any other
        // value gives production mode.
        mIsSandbox = Key.DevelopmentMode.Values.SANDBOX.equalsIgnoreCase(data.get(Key.DevelopmentMode.Key));
        // Boolean.parseBoolean yields true only for "true" in any case; an absent entry, "1" and
        // "yes" all yield false.
        mEmulator = Boolean.parseBoolean(data.get(Key.EmulatorBuild.Key));
        final String environment = data.get(Key.EnvironmentMode.Key);

        // Only stg and dev are kept, with the caller's casing ("STG" stays "STG", which is why the
        // is* checks also ignore case); null or any other value, such as "test", becomes prod.
        if (Key.EnvironmentMode.Values.STAGING.equalsIgnoreCase(environment) || Key.EnvironmentMode.Values.DEVELOPMENT.equalsIgnoreCase(environment)) {
            mEnvironment = environment;
        } else {
            mEnvironment = Key.EnvironmentMode.Values.PRODUCTION;
        }

        // Read under one fixed name in both modes and never validated, so it may be null.
        mOAuthSignaturePublicKey = data.get(Key.OAuthSignaturePublicKey.Key);

        // Order matters: loadKey depends on mIsSandbox set above, and initialize dereferences the
        // key set that loadKey chooses.
        loadKey();
        initialize(data);
    }

    private void loadKey() {
        // Example: developmentMode=sandbox makes the consumer key come from the consumerKeySandbox
        // entry instead of consumerKey.
        if( mIsSandbox ) {
            // サンドボックス動作
            mConfigurationKey = new Sandbox();
        } else {
            // 本番動作
            mConfigurationKey = new Production();
        }
    }

    /**
     * Reads each setting under the name the chosen key set gives, then validates; fields whose
     * entries are absent stay null or keep their defaults.
     */
    private void initialize( final Map<String, String> data ) throws DmmOlgIdInitializeException {
        mApplicationID = data.get(mConfigurationKey.getApplicationID());
        mConsumerKey = data.get(mConfigurationKey.getConsumerKey());
        mConsumerSecret = data.get(mConfigurationKey.getConsumerSecret());
        mAuthenticationClientID = data.get(mConfigurationKey.getAuthenticationClientId());
        mAuthenticationClientSecret = data.get(mConfigurationKey.getAuthenticationClientSecret());

        // Never validated, so it can be null even in production mode.
        mAuthenticationSecretKey = data.get(mConfigurationKey.getAuthenticationSecretKey());

        // Example: "15000" becomes 15000; a non-numeric value such as "10s" makes Integer.parseInt
        // throw NumberFormatException, which propagates in place of DmmOlgIdInitializeException.
        if ( data.get(mConfigurationKey.getAuthenticationConnectionTimeout()) != null ) {
            mAuthenticationConnectionTimeout = Integer.parseInt(data.get(mConfigurationKey
                    .getAuthenticationConnectionTimeout()));
        }

        if ( data.get(mConfigurationKey.getAuthenticationReadTimeout()) != null ) {
            mAuthenticationReadTimeout = Integer.parseInt(data
                    .get(mConfigurationKey.getAuthenticationReadTimeout()));
        }

        // Any present value goes through parseBoolean, so "yes" turns the link off; only an absent
        // entry keeps the default of true.
        if ( data.get(mConfigurationKey.getAuthenticationIsSnsLink()) != null ) {
            mAuthenticationIsSnsLink = Boolean.parseBoolean(data.get(mConfigurationKey
                    .getAuthenticationIsSnsLink()));
        }

        if ( data.get(mConfigurationKey.getAuthenticationIsRegistrationLink()) != null ) {
            mAuthenticationIsRegistrationLink = Boolean.parseBoolean(data
                    .get(mConfigurationKey.getAuthenticationIsRegistrationLink()));
        }

        // Runs last so that it checks the values just read from the map.
        validate();
    }

    /**
     * Checks run in order and the first missing value throws; the application ID, consumer key and
     * consumer secret are required in every mode.
     */
    private void validate() throws DmmOlgIdInitializeException {

        if (mApplicationID == null) {
            throw new DmmOlgIdInitializeException("Application ID is not set, check your Configuration XML.");
        }

        if ( mConsumerKey == null ) {
            throw new DmmOlgIdInitializeException("Consumer Key is not set, check your Configuration XML.");
        }

        if ( mConsumerSecret == null ) {
            throw new DmmOlgIdInitializeException("Consumer Secret is not set, check your Configuration XML.");
        }

        // Client ID and secret are required only in production mode on a non-emulator build; in
        // sandbox mode the key set names no entry for them at all.
        if ( !mIsSandbox && !mEmulator && mAuthenticationClientID == null) {
            throw new DmmOlgIdInitializeException("Authentication Client ID is not set, check your Configuration XML.");
        }

        if ( !mIsSandbox && !mEmulator && mAuthenticationClientSecret == null) {
            throw new DmmOlgIdInitializeException("Authentication Client Secret is not set, check your Configuration XML.");
        }

    }



    /**
     * アプリケーションID.
     */
    public String getApplicationID() {
        return mApplicationID;
    }

    /**
     * OAuthコンシューマキー.
     */
    public String getConsumerKey() {
        return mConsumerKey;
    }

    /**
     * OAuthコンシューマシークレット.
     */
    public String getConsumerSecret() {
        return mConsumerSecret;
    }

    /**
     * 認証クライアントID.
     */
    public String getAuthenticationClientID() {
        return mAuthenticationClientID;
    }

    /**
     * 認証クライアントシークレット.
     */
    public String getAuthenticationClientSecret() {
        return mAuthenticationClientSecret;
    }

    /**
     * 認証用のシークレットキー.
     */
    public String getAuthenticationSecretKey() {
        return mAuthenticationSecretKey;
    }

    /**
     * 認証管理用のコネクションタイムアウト.<br>
     * 初期値は10000
     */
    public int getAuthenticationConnectionTimeout() {
        return mAuthenticationConnectionTimeout;
    }

    /**
     * 認証管理用のリードタイムアウト.<br>
     * 初期値は10000
     */
    public int getAuthenticationReadTimeout() {
        return mAuthenticationReadTimeout;
    }

    /**
     * SNSログインのリンクを表示するかどうか.<br>
     * 初期値はtrue
     */
    public boolean getAuthenticationIsSnsLink() {
        return mAuthenticationIsSnsLink;
    }

    /**
     * アカウント作成画面のリンクを表示するかどうか.<br>
     * 初期値はtrue.
     */
    public boolean getAuthenticationIsRegistration() {
        return mAuthenticationIsRegistrationLink;
    }

    /**
     * OAuth署名検証用の公開鍵.
     */
    public String getOAuthSignaturePublicKey() {
        return mOAuthSignaturePublicKey;
    }


    /**
     * サンドボックスモードのフラグ.<br>
     * @return サンドボックスモードの場合はtrue
     */
    public boolean isSandbox() {
        return mIsSandbox;
    }

    /**
     * 成人向けチェック用プロパティ
     * @return 成人向けフラグ
     */
    public boolean isAdult() {
        return mIsAdult;
    }

    /**
     * プロダクションおよび開発用の接続環境(stg, dev).
     * @return 環境の文字列 ('stg', 'dev', 'prod')
     */
    public String getEnvironment() { return mEnvironment; }

    /**
     * ステージング環境の場合はtrueを返す.
     * @return ステージング環境の場合はtrue
     */
    public boolean isStaging() { return Key.EnvironmentMode.Values.STAGING.equalsIgnoreCase(mEnvironment); }

    /**
     * 開発環境の場合はtrueを返す.
     * @return 開発環境の場合はtrue
     */
    public boolean isDevelop() { return Key.EnvironmentMode.Values.DEVELOPMENT.equalsIgnoreCase(mEnvironment); }

    /**
     * 本番環境の場合はtrueを返す.
     * @return 本番環境の場合はtrue
     */
    public boolean isProduction() { return Key.EnvironmentMode.Values.PRODUCTION.equalsIgnoreCase(mEnvironment); }

    /**
     * エミュレーターでのビルドフラグ
     * @return エミュレーターの場合はtrue
     */
    public boolean isEmulator(){ return mEmulator; }

    /**
     * サンドボックスでないエミュレーター向けビルドのフラグ
     * @return サンドボックスでなくエミュレーターの場合はtrue
     */
    public boolean isEmulatorProductionBuild() {
        // True only for an emulator build outside sandbox mode; the environment setting plays no
        // part.
        return !isSandbox() && mEmulator;
    }



    /** DMM ID setting Map data KEY. */
    static interface Key {

        /**
         * Each method returns the map entry name for one setting; a null name means the mode has
         * no entry for that setting.
         */
        String getConsumerKey();
        String getConsumerSecret();

        String getApplicationID();
        String getAuthenticationClientId();
        String getAuthenticationClientSecret();
        String getAuthenticationSecretKey();
        String getAuthenticationConnectionTimeout();
        String getAuthenticationReadTimeout();
        String getAuthenticationIsSnsLink();
        String getAuthenticationIsRegistrationLink();

        /**
         * エミュレータービルドかどうかのフラグを扱うインターフェース.
         */
        interface EmulatorBuild{
            public interface Values{
                String ENABLE = "true";
                String DISABLE = "false";
            }
            /**
             * Read in both modes under this one name, before any key set is chosen.
             */
            String Key = "isEmulator";
        }

        /**
         * 接続環境のキーと値を扱うインターフェース.
         */
        interface EnvironmentMode {
            public interface Values {
                String STAGING = "stg";
                String DEVELOPMENT = "dev";
                String PRODUCTION = "prod";
            }
            /**
             * Read directly by the constructor, independent of the development mode.
             */
            String Key = "environment";
        }

        /**
         * デベロップメントモードのキーと値を扱うインターフェース.
         */
        interface DevelopmentMode{
            public interface Values{
                /**
                 * Compared ignoring case, so "Sandbox" also matches.
                 */
                String SANDBOX = "sandbox";
            }
            String Key = "developmentMode";
        }

        /**
         * OAuthの公開鍵キーを扱うインターフェース.
         */
        interface OAuthSignaturePublicKey{
            String Key = "oauthSignaturePublicKey";
        }

    }


    /* package */ static final class Production implements Key {

        /** consumer key. */
        public static final String CONSUMER_KEY = "consumerKey";
        /** consumer secret. */
        public static final String CONSUMER_SECRET = "consumerSecret";

        /** DMM OLGID APP ID */
        public static final String APP_ID = "appId";
        /** DMM OLGID authentication client ID. */
        public static final String AUTHENTICATION_CLIENT_ID = "authenticationClientId";
        /** DMM OLGID authentication client SECRET. */
        public static final String AUTHENTICATION_CLIENT_SECRET = "authenticationClientSecret";
        /** DMM OLGID authentication secret key. */
        public static final String AUTHENTICATION_SECRET_KEY = "authenticationSecretKey";
        /** DMM OLGID authentication connection timeout. */
        public static final String AUTHENTICATION_CONNECTION_TIMEOUT = "authenticationConnectionTimeout";
        /** DMM OLGID authentication read timeout. */
        public static final String AUTHENTICATION_READ_TIMEOUT = "authenticationReadTimeout";
        /** DMM OLGID authentication IS SNS link. */
        public static final String AUTHENTICATION_IS_SNS_LINK = "authenticationIsSnsLink";
        /** DMM OLGID authentication IS Registration link. */
        public static final String AUTHENTICATION_IS_REGISTRATION_LINK = "authenticationIsRegistrationLink";

        /**
         * Production names are the plain setting names, and every setting has one.
         */
        @Override
        public String getConsumerKey() {
            return CONSUMER_KEY;
        }

        @Override
        public String getConsumerSecret() {
            return CONSUMER_SECRET;
        }
        
        @Override
        public String getApplicationID() {
            return APP_ID;
        }

        @Override
        public String getAuthenticationClientId() {
            return AUTHENTICATION_CLIENT_ID;
        }

        @Override
        public String getAuthenticationClientSecret() {
            return AUTHENTICATION_CLIENT_SECRET;
        }

        @Override
        public String getAuthenticationSecretKey() {
            return AUTHENTICATION_SECRET_KEY;
        }

        @Override
        public String getAuthenticationConnectionTimeout() {
            return AUTHENTICATION_CONNECTION_TIMEOUT;
        }

        @Override
        public String getAuthenticationReadTimeout() {
            return AUTHENTICATION_READ_TIMEOUT;
        }

        @Override
        public String getAuthenticationIsSnsLink() {
            return AUTHENTICATION_IS_SNS_LINK;
        }

        @Override
        public String getAuthenticationIsRegistrationLink() {
            return AUTHENTICATION_IS_REGISTRATION_LINK;
        }
    }

    /* package */ static final class Sandbox implements Key {

        /** consumer key. */
        public static final String CONSUMER_KEY = "consumerKeySandbox";
        /** consumer secret. */
        public static final String CONSUMER_SECRET = "consumerSecretSandbox";
        /** APP ID. */
        public static final String APP_ID = "appIdSandbox";

        /**
         * Sandbox names exist only for the consumer key, consumer secret and application ID; every
         * other getter below returns null.
         */
        @Override
        public String getConsumerKey() {
            return CONSUMER_KEY;
        }

        @Override
        public String getConsumerSecret() {
            return CONSUMER_SECRET;
        }
        
        @Override
        public String getApplicationID() {
            return APP_ID;
        }

        @Override
        public String getAuthenticationClientId() {
            // With a null name no sandbox client ID is read, and validate skips this check in
            // sandbox mode.
            return null;
        }

        @Override
        public String getAuthenticationClientSecret() {
            return null;
        }

        @Override
        public String getAuthenticationSecretKey() {
            return null;
        }

        @Override
        public String getAuthenticationConnectionTimeout() {
            // No sandbox timeout name exists; the timeout fields start at 10000.
            return null;
        }

        @Override
        public String getAuthenticationReadTimeout() {
            return null;
        }

        @Override
        public String getAuthenticationIsSnsLink() {
            return null;
        }

        @Override
        public String getAuthenticationIsRegistrationLink() {
            return null;
        }
    }
}
