/*
 * Runs the SDK's login flows from one lazily created singleton: automatic re-login from a cached
 * session, account-and-password login, guest registration and login, device-id login, third-party
 * authorization, and the screens that lead into them. Most entry points first call init, which
 * creates the shared database handle and HTTP client, and then replace mCallback; later
 * asynchronous results go to whatever mCallback holds at that moment, so the most recent caller
 * receives them. A successful server reply passes through saveAccount or saveOAuthAccount into the
 * Account table, then through saveSession into preferences, and, when the activation-code config
 * is "1", through ifActivationRequest before the callback fires. Screens are opened by starting
 * SdkActivity with a "model" extra that names the screen class, and those screens report back
 * through public methods such as loginSuccess, loginCancel, euSelectSuccess and
 * checkPermissionEnd.
 */
package com.elvano.sdk.drabetro.module.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.db.sqlite.WhereBuilder;
import com.elvano.android.framework.exception.DbException;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;
import com.alibaba.fastjson.JSONObject;
import com.elvano.sdk.drabetro.PermissionActivity;
import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.SdkManager;
import com.elvano.sdk.drabetro.callback.AccountRestoreCallback;
import com.elvano.sdk.drabetro.callback.AuthInfo;
import com.elvano.sdk.drabetro.callback.EUSelectcallback;
import com.elvano.sdk.drabetro.callback.LoginCallback;
import com.elvano.sdk.drabetro.callback.ProgressRequestCallback;
import com.elvano.sdk.drabetro.callback.RetryProgressRequestCallback;
import com.elvano.sdk.drabetro.common.monitor.MonitorData;
import com.elvano.sdk.drabetro.common.monitor.MonitorUtils;
import com.elvano.sdk.drabetro.common.oauth.OAuthUser;
import java.util.concurrent.atomic.AtomicBoolean;
import com.elvano.sdk.drabetro.common.util.DbHelper;
import com.elvano.sdk.drabetro.common.util.GtaAnalysisUtils;
import com.elvano.sdk.drabetro.common.util.GtaMonitorUtils;
import com.elvano.sdk.drabetro.common.util.DrabetroHttp;
import com.elvano.sdk.drabetro.common.util.PermissionUtils;
import com.elvano.sdk.drabetro.common.util.PreferenceTools;
import com.elvano.sdk.drabetro.common.util.SDCardUtils;
import com.elvano.sdk.drabetro.common.util.ToastUtils;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.config.GameConfig;
import com.elvano.sdk.drabetro.config.SdkConfig;
import com.elvano.sdk.drabetro.constant.Constants;
import com.elvano.sdk.drabetro.constant.Errors;
import com.elvano.sdk.drabetro.module.UiManager;
import com.elvano.sdk.drabetro.module.base.Account;
import com.elvano.sdk.drabetro.module.base.Action;
import com.elvano.sdk.drabetro.module.base.GtaLog;
import com.elvano.sdk.drabetro.module.base.OnCommonListener;
import com.elvano.sdk.drabetro.module.base.OnRequestListener;
import com.elvano.sdk.drabetro.module.base.User;
import com.elvano.sdk.drabetro.module.base.response.AccountData;
import com.elvano.sdk.drabetro.module.base.response.AccountRestore;
import com.elvano.sdk.drabetro.module.base.response.AccountRestoreResponse;
import com.elvano.sdk.drabetro.module.base.response.ActivationCodeResponse;
import com.elvano.sdk.drabetro.module.base.response.BaseResponse;
import com.elvano.sdk.drabetro.module.base.response.InitConfig;
import com.elvano.sdk.drabetro.module.base.response.Session;
import com.elvano.sdk.drabetro.module.base.response.SessionResponse;
import com.elvano.sdk.drabetro.module.exit.LogoutManager;

import java.util.List;
import java.util.Locale;

/**
 * 登录相关
 * Guest register or login by Account or OAuth
 * Save the account to the database
 * Save account information to file
 *
 */
public final class LoginManager {

    /**
     * Receives the outcome of the flow that set it last. accountLogin, loginWay, showLoginMenu,
     * oauthLogin and guestLogin (when given a non-null callback) overwrite it, so a newer call
     * redirects results that are still pending. It may be null, and most reads are guarded by a
     * null check.
     */
    private LoginCallback mCallback;
    /**
     * Set only by the three-argument selectRegion and read only by euSelectSuccess. The
     * one-argument selectRegion stores null here, which makes a later euSelectSuccess do nothing.
     */
    private EUSelectcallback mEUCallback;

    /**
     * Stored by accountDelete just before it opens the restore screen, and invoked by
     * accountRestore once the server returns login data. accountRestore assumes accountDelete has
     * already set it. A newer accountDelete call replaces it, so only the latest deleted-account
     * flow gets the restored session.
     */
    private AccountRestoreCallback mAccountRestoreCallback;
    /**
     * Assigned only in init, from the application context rather than the context passed in. It
     * backs the Account table, which all login flows read and write.
     */
    private DbUtils mDbUtils;
    /**
     * Shared HTTP client, also assigned only in init. oauthRequestImpl builds its own DrabetroHttp
     * for each request and does not use this field.
     */
    private DrabetroHttp mHttpUtils;
    /**
     * Singleton instance, created on first use by the synchronized getInstance.
     */
    private static LoginManager sLoginManager;

    /**
     * Copied from guestLogin's argument and read later by guestRegister's listener,
     * guestLoginRequest and deviceIdLogin. It controls the loading indicator and whether
     * guest-registration failures reach the callback. Because it is a field and not a parameter, a
     * later guestLogin call changes how responses that are still pending are handled.
     */
    private boolean isOauthGuestLogin=false;

    /**
     * When false, guestRegister routes the guest credential through checkPermission(Context, User)
     * before it writes to external storage. When true, the credential is written directly.
     * guestLogin sets it on each call.
     */
    private boolean hasCheck=true;

    /**
     * Lazy singleton. The lock on the class keeps two threads from creating separate instances,
     * each with its own callbacks and state.
     */
    public static final synchronized LoginManager getInstance() {
        if (sLoginManager == null) {
            sLoginManager = new LoginManager();
        }
        return sLoginManager;
    }

    /**
     * Does no work. Database and HTTP setup wait for init, which needs a Context, so getInstance
     * can be called without one.
     */
    private LoginManager() {

    }

    //----------------------------自动登录开始---------------------------------
    public void accountLogin(Context context, LoginCallback callback) {
        // Automatic login. When no sessionId is saved, it falls back to guestLogin with hasCheck
        // false, so guest setup checks storage permission first. Otherwise it takes the first
        // Account row ordered by login_time and hands it to verifyUi. A DbException is swallowed
        // and leaves account null, which also leads to the guest login.
        init(context);
        // 设置公共回调
        mCallback = callback;

        // saveSession writes sessionId and PreferenceTools.clear removes it. An empty value
        // therefore means no login has been saved since the last clear.
        String sessionId = PreferenceTools.getString(context, "sessionId");

        if (TextUtils.isEmpty(sessionId)) {
            // 未曾登录
            guestLogin(context,false,callback);
        } else {
            Account account = null;
            try {
                // saveAccount, saveOAuthAccount and saveAccountToDb set login_time to the current
                // time on each login, so the ordering ranks accounts by how recently they logged
                // in.
                account = mDbUtils.findFirst(Selector.from(Account.class)
                        .orderBy("login_time", true));
            } catch (DbException e) {
            }
            if (account == null) {
                guestLogin(context,false, callback);
                return;
            }

            verifyUi(context, account);
        }
    }
    //----------------------------自动登录结束---------------------------------




    //----------------------------普通登录方式开始-----------------------------

    /**
     *  选择登录方式
     * @param context
     * @param callback
     */
    public void loginWay(final Context context, LoginCallback callback) {
        // Picks the first login screen. It reads the account names kept on external storage and up
        // to 100 database rows, and does a one-time copy of type-1 rows to external storage. When
        // both lists are empty and Tools.isJumpEU() is true, it opens region selection. Every
        // other case, including a database error, continues in oldLogin.
        init(context);
        // 设置公共回调
        mCallback = callback;

        // Read before the try block so that the catch can still pass the external list to
        // oldLogin.
        List<Account> gtaAccountList = SDCardUtils.getGtaAccount(context);
        List<Account> accountList;

        try {
            // The limit of 100 bounds both the migration loop below and the emptiness test.
            accountList = mDbUtils.findAll(Selector.from(Account.class)
                    .orderBy("id", true).limit(100));

            // The migration flag is kept in the "gta_account" store under "copy_gta_account". Once
            // it is set, later calls skip the copy.
            boolean isCopy = PreferenceTools.getBoolean(context, "gta_account", "copy_gta_account");
            GtaLog.i("是否迁移过gta账号:" + isCopy);
            if (!isCopy) {
                //将数据库中gta账号 迁移到外部存储
                if (accountList != null && accountList.size() > 0) {
                    // result is overwritten for each type-1 row, so the flag below depends on the
                    // last row that was copied. With no type-1 rows it stays false, and the copy
                    // is tried again on the next call.
                    boolean result = false;
                    for (int i = 0; i < accountList.size(); i++) {
                        if (accountList.get(i).getType() == 1) {
                            GtaLog.debugLog("username:" + accountList.get(i).getUsername());
                            result = SDCardUtils.saveGtaAccount(context, accountList.get(i).getUsername());
                        }
                    }
                    GtaLog.i("是否迁移数据库账号到外部存储卡成功:" + result);
                    if (result){
                        PreferenceTools.createSaveBoolean(context, "gta_account", "copy_gta_account", true);
                    }
                }
            }

            GtaLog.debugLog("外部Gta账号:" + gtaAccountList);
            GtaLog.debugLog("数据库账号:" + accountList);
            //当前没有账号
            if ((accountList == null || accountList.size() == 0) && (gtaAccountList == null || gtaAccountList.size() == 0)){
                //判断GTA欧盟政策是否打开
                if (Tools.isJumpEU()){
                    //跳转欧盟选择地区页
                    selectRegion(context);
                } else {
                    //单点登录
                    oldLogin(context,callback,gtaAccountList);
                }
            } else {
                // If either store has an account, region selection is skipped and oldLogin
                // decides.
                oldLogin(context,callback,gtaAccountList);
            }
        } catch (Exception e1) {
            // A query failure is logged and then handled the same way as the case where accounts
            // exist.
            GtaLog.i("loginWay,查询数据出错:" + e1);
            //单点登录
            oldLogin(context,callback,gtaAccountList);
        }
    }

    //登录Menu(选择三方登录方式,+一个Gta账号登录)
    public void showLoginMenu(final Context context, LoginCallback callback) {
        // Opens the account-history screen when guest or type-1 accounts exist in the database or
        // on external storage, and the main login screen otherwise. It repeats loginWay's one-time
        // migration but does not check the agreement or the region first. For example, one guest
        // row plus two names on external storage gives a count of 3, which opens the history
        // screen.
        init(context);
        // 设置公共回调
        mCallback = callback;

        // Same migration as in loginWay, using the same preference flag, so whichever of the two
        // runs first performs the copy.
        List<Account> gtaAccountList = SDCardUtils.getGtaAccount(context);
        List<Account> accountList;
        try {
            accountList = mDbUtils.findAll(Selector.from(Account.class)
                    .orderBy("id", true).limit(100));

            boolean isCopy = PreferenceTools.getBoolean(context, "gta_account", "copy_gta_account");
            GtaLog.i("是否迁移过gta账号:" + isCopy);
            if (!isCopy) {
                //将数据库中gta账号 迁移到外部存储
                if (accountList != null && accountList.size() > 0) {
                    boolean result = false;
                    for (int i = 0; i < accountList.size(); i++) {
                        if (accountList.get(i).getType() == 1) {
                            GtaLog.debugLog("username:" + accountList.get(i).getUsername());
                            result = SDCardUtils.saveGtaAccount(context, accountList.get(i).getUsername());
                        }
                    }
                    GtaLog.i("是否迁移数据库账号到外部存储卡成功:" + result);
                    if (result){
                        PreferenceTools.createSaveBoolean(context, "gta_account", "copy_gta_account", true);
                    }
                }
            }
            GtaLog.debugLog("外部Gta账号:" + gtaAccountList);
            GtaLog.debugLog("数据库账号:" + accountList);
        } catch (Exception e1) {
            GtaLog.i("loginWay,查询数据出错:" + e1);
        }


        // Only logged here. Unlike oldLogin, this menu does not branch on whether a session
        // exists.
        String sessionId = PreferenceTools.getString(context, "sessionId");

        //检查是否有Gta游客账号
        long count = 0;
        try {
            // Counts rows whose type is 1 or 0. The names on external storage are added on top, so
            // an account present in both places is counted twice. That is harmless here, because
            // only count > 0 matters.
            count = mDbUtils.count(Selector.from(Account.class)
                    .where("type", "=", 1)
                    .or("type", "=", 0));
            if (gtaAccountList != null && gtaAccountList.size() > 0) {
                count += gtaAccountList.size();
            }
        } catch (Exception e1) {
            GtaLog.i("oldLogin,查询数据出错:" + e1);
            loginUi(context);
        }

        GtaLog.debugLog("gta和游客账号数:" + count);
        GtaLog.debugLog("sessionId = " + sessionId);

        //是否存在账号
        if (count > 0){
            //Gta账号界面
            secondaryLoginUi(context);
        } else {
            //Gta登录主界面
            loginUi(context);
        }
    }

    //单点登录
    private void oldLogin(final Context context, LoginCallback callback,List<Account> gtaAccountList) {
        // Single-sign-on decision tree. When Tools.isJumpGta() requires the agreement and it has
        // not been accepted, it shows the agreement screen and stops. With no saved session,
        // existing accounts lead to the history screen and no accounts lead to noAccountStart.
        // With a saved session, the latest account goes to verifyUi. In both cases
        // Tools.judgeGtaAgreementCode can put the agreement screen in front, passing the name of
        // the next step.
        init(context);
        // 设置公共回调
        mCallback = callback;

        // Acceptance is read from the "gta_agreement_data" store under "agree_gta_agreement". It
        // is only read in this class.
        boolean isShowGtaAgreement = PreferenceTools.getBoolean(context,"gta_agreement_data","agree_gta_agreement");
        boolean isShowGta = Tools.isJumpGta();

        GtaLog.d("显示GTASDK通用用户协议：" + isShowGta + " ，已同意过用户隐私：" + isShowGtaAgreement);

        // 若显示用户隐私协议，并且没同意过，则显示用户隐私协议页，反之直接进行账号登录
        if (isShowGta && !isShowGtaAgreement) {
            UiManager.getInstance().userAgreement(context);
            return;
        }

        String sessionId = PreferenceTools.getString(context,"sessionId");
        Account account = null;
        long count = 0;
        try {
            // Both queries are in one try block, so a failure in either sends the user to the
            // login screen.
            account = mDbUtils.findFirst(Selector.from(Account.class).orderBy("login_time", true));

            //检查是否有Gta游客账号
            count = mDbUtils.count(Selector.from(Account.class)
                    .where("type", "=", 1)
                    .or("type", "=", 0));

            // Accounts on external storage count toward the total, so a device whose database was
            // wiped can still reach the history screen.
            if (gtaAccountList != null && gtaAccountList.size() > 0) {
                count += gtaAccountList.size();
            }
        } catch (Exception e) {
            // The return keeps the session branches below from opening a second screen on top of
            // the login screen.
            GtaLog.i("oldLogin,查询数据出错:" + e);
            //打开登录页面
            loginUi(context);
            return;
        }

        GtaLog.debugLog("gta和游客账号数:" + count);
        GtaLog.debugLog("sessionId = " + sessionId);

        // No session saved, so the choice is between the history screen and the no-account start.
        if (TextUtils.isEmpty(sessionId)) {
            // 未曾登录
            if (count > 0) {
                if (Tools.judgeGtaAgreementCode(context)) {
                    UiManager.getInstance().userAgreement(context, "secondaryLoginUi");
                } else {
                    //Gta账号界面
                    secondaryLoginUi(context);
                }
            } else {
                //Gta无任何账号，直接进行账号登录界面
                noAccountStart(context);
            }
        } else {
            // 若本地无缓存库直接进行账号登录界面
            if (account == null) {
                // A session is saved but there is no Account row to verify it with, so this is
                // handled like the no-account case.
                noAccountStart(context);
            } else {
                // The agreement check can put the agreement screen in front of automatic
                // verification, passing "verifyUi" as the next step.
                if (Tools.judgeGtaAgreementCode(context)) {
                    UiManager.getInstance().userAgreement(context, "verifyUi");
                    // 否则直接自动登录
                } else {
                    verifyUi(context, account);
                }
            }
        }
    }
    //单点登录当前没有账号时判断是否跳转欧盟地区
    private void noAccountStart(final Context context) {
        // 若允许欧盟验证优先，否则直接进行本地用户隐私协议验证逻辑
        if (Tools.isJumpEU()) {
            // No-account entry. Region selection takes priority when Tools.isJumpEU() is true.
            // Otherwise the agreement screen opens if Tools.judgeGtaAgreementCode says so, and the
            // main login screen opens if not.
            selectRegion(context);
        } else {
            if (Tools.judgeGtaAgreementCode(context)) {
                // 是否同意用户隐私协议
                UiManager.getInstance().userAgreement(context);
            } else {
                //直接账号登录界面
                loginUi(context);
            }
        }

    }
    /**
     * Verifies a given account directly and forwards googleRefundOrder as an extra to the verify
     * screen. It leaves mCallback unchanged, so the result goes to whichever callback an earlier
     * flow set.
     */
    public void verifyLogin(final Context context, final Account account,String googleRefundOrder) {
        init(context);

        verifyUi(context, account,googleRefundOrder);
    }

    /**
     * Like accountLogin, except it does not change the callback and its fallback is the login
     * screen instead of a guest login. The fallback applies both when no session is saved and when
     * the table has no account.
     */
    public void verifyLogin(final Context context){
        init(context);

        String sessionId = PreferenceTools.getString(context,"sessionId");
        if (TextUtils.isEmpty(sessionId)) {// 未曾登录

            loginUi(context);

        } else {

            Account account = null;
            try {
                // A DbException is only logged. account stays null and the login screen is shown.
                account = mDbUtils.findFirst(Selector.from(Account.class)
                        .orderBy("login_time", true));
            } catch (DbException e) {
                GtaLog.i("verifyLogin 查询账号异常");
            }
            if (account == null) {

                loginUi(context);

                return;
            }

            verifyUi(context, account);

        }
    }

    /**
     * Dispatches a login by type code. It returns true only when type 5 finds both a saved session
     * and an account and hands them to verifyUi. Every other path returns false, including those
     * that open a screen. Type 1 opens the account login screen with a close button. Types 2, 3, 4
     * and 9 open the LoginOauthModel screen with link_type set. Type 0 starts a guest login. Other
     * codes only run init and set mCallback.
     */
    public  boolean oauthLogin(Activity activity, LoginCallback callback, int type,boolean isOauthGuestLogin){
        init(activity);
        // 设置公共回调
        mCallback = callback;
        switch (type) {
            case 1:
                // Passing true asks DrabetroLoginModel to show its close button.
                loginDrabetro(activity, true);
                break;
            case 2:
            case 3:
            case 4:
            case 9:
                Intent intent = new Intent(activity, SdkActivity.class);
                intent.putExtra("model", "com.elvano.sdk.drabetro.module.login.LoginOauthModel");
                intent.putExtra("link_type", type);
                // FLAG_ACTIVITY_CLEAR_TOP makes Android reuse an SdkActivity already in the task
                // and close the activities above it, instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                break;
            case 5:
                // Type 5 resumes a saved session only. With no session or no account it returns
                // false and opens nothing, leaving the caller to choose another way.
                String sessionId = PreferenceTools.getString(activity, "sessionId");

                if (TextUtils.isEmpty(sessionId)) {
                    return false;
                }

                Account account = null;
                try {
                    account = mDbUtils.findFirst(Selector.from(Account.class)
                            .orderBy("login_time", true));
                } catch (DbException e) {
                }
                if (account == null) {
                    return false;
                }

                verifyUi(activity, account);
                return true;

            case 0://游客登录

                GtaAnalysisUtils.getInstance().reportThird("GuestLogin", "游客单登录", "2.3.8");

                // A null config makes canCreateGuest false, so the guest login then starts without
                // a permission prompt.
                GameConfig config = SdkManager.getInstance().getConfig();
                //游戏配置给的可以创建游客账号
                boolean canCreateGuest = config != null && !config.isIsdeleteGuest();
                // The permission prompt is considered only when the game allows guest accounts,
                // the caller flagged a guest-only login, and device-id login is off. Any other
                // combination goes straight to guestLogin with hasCheck true.
                if (canCreateGuest && isOauthGuestLogin && !Tools.isOpenDeviceIdLogin()) {
                    //本地没有游客账号时先检查存储权限
                    try {
                        Account guestAccount = mDbUtils.findFirst(Selector.from(Account.class)
                                .where("type", "=", 0));

                        GtaLog.debugLog("本地数据库游客账号 guestAccount:"+guestAccount);

                        // No local guest row means a new account will be registered and written to
                        // external storage, so storage permission is requested first. An existing
                        // row logs in straight away.
                        if (guestAccount == null) {

                            // checkPermission(Context) reports true outside API 23 to 28, so the
                            // permission activity is started only on those versions and only when
                            // the permission has not been granted.
                            if(checkPermission(activity)){
                                //已经有存储权限
                                GtaLog.d("已经有存储权限,直接登录");
                                guestLogin(activity, true, mCallback,true);
                            }else {
                                GtaLog.d("申请获取存储权限");
                                // PermissionActivity receives the permission name under
                                // Constants.KEY_PERMISSION. Its result is delivered to the calling
                                // activity's onActivityResult under request code
                                // Constants.WRITE_EXTERNAL_STORAGE; the guest login does not
                                // continue inside this method.
                                Intent permissionIntent = new Intent();
                                permissionIntent.setClass(activity, PermissionActivity.class);
                                permissionIntent.putExtra(Constants.KEY_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                activity.startActivityForResult(permissionIntent, Constants.WRITE_EXTERNAL_STORAGE);
                            }

                        }else {
                            guestLogin(activity, true, mCallback,true);

                        }

                    } catch (Exception e) {
                        // Any exception during the lookup still lets the guest log in, using the
                        // default hasCheck true path.
                        guestLogin(activity, true, mCallback,true);
                        e.printStackTrace();
                    }

                }else {
                    guestLogin(activity, true, mCallback,true);
                }
                break;
        }
        return false;
    }

    /**
     * Runtime check for WRITE_EXTERNAL_STORAGE, made only from API 23 (M) up to but not including
     * API 29 (Q). Below 23 the permission is granted at install, and from 29 the method reports
     * true without checking. For example, API 28 without the grant returns false, and API 30
     * returns true.
     */
    private boolean checkPermission(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

            int permit = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            return  permit == PackageManager.PERMISSION_GRANTED;
        }

        return true;
    }

    /**
     * Account-switch variant. Type 1 opens the account login screen with is_self_single_login
     * true, and types 2 to 4 open LoginOauthModel with the same extra. It does not set mCallback,
     * so results go to the callback registered earlier. Other type codes do nothing.
     */
    public void oauthLoginForSelf(Activity activity,int type){
        switch (type) {
            case 1:
                this.loginDrabetroSelf(activity, true);
                break;
            case 2:
            case 3:
            case 4:
                Intent intent = new Intent(activity, SdkActivity.class);
                intent.putExtra("model", "com.elvano.sdk.drabetro.module.login.LoginOauthModel");
                intent.putExtra("link_type", type);
                intent.putExtra("is_self_single_login", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                break;
        }
    }


    /**
     * Posts the restore token (plus the language field that Tools.completeRequestLang adds) to the
     * restore endpoint. On a successful reply that carries login data, it turns the data into a
     * Session, passes it to mAccountRestoreCallback, and finishes an Activity context. A null
     * reply, a non-success status or missing login data lead to no callback. HTTP failures are
     * logged and passed to the base callback.
     */
    public void accountRestore(final Context context, final String token) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("restore_token", token);

        Tools.completeRequestLang(params);

        GtaLog.i("accountRestore onSuccess response:" + params);

        mHttpUtils.sendRequest(HttpRequest.HttpMethod.POST,
                "https://sdk.game-platform.example/sdk/v6/accountRestore",
                params,
                new ProgressRequestCallback<AccountRestoreResponse>(context){
                    @Override
                    public void onSuccess(AccountRestoreResponse response) {
                        // The base ProgressRequestCallback runs first, before the checks below.
                        super.onSuccess(response);
                        if (response == null){
                            return;
                        }
                        GtaLog.i("accountRestore onSuccess response:"+response.getData());
                        if (response.isSuccess()){
                            AccountData accountData = null;
                            AccountRestore accountRestore = response.getData();
                            if (accountRestore != null){
                                // The server nests the login fields inside the restore payload
                                // under login_data. If either level is missing, no session is
                                // produced.
                                accountData = accountRestore.getLogin_data();
                            }
                            if (accountData != null){
                                GtaLog.i("accountRestore onSuccess accountData:"+accountData.toString());
                                Session session = getRestoreSession(accountData);
                                // The callback runs before the Activity finishes, so it still gets
                                // a live context in which to open screens.
                                mAccountRestoreCallback.onSuccess(session);
                                if (context instanceof Activity){
                                    ((Activity) context).finish();
                                }
                            }
                        }
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        GtaLog.i("accountRestore onFailure error:"+error.getMessage());
                        super.onFailure(error, msg);
                    }

                });
    }

    /**
     * Copies the restore payload's login fields onto a new Session: session id and key, token,
     * uuid, login timestamp, user name, reset-lock flag and children account. The restore
     * callbacks can then run the same steps as after a fresh login. A null input returns null.
     */
    private Session getRestoreSession(AccountData accountData){
        if (accountData == null){
            return null;
        }
        Session session = new Session();
        session.setSessionId(accountData.getSessionId());
        session.setSessionKey(accountData.getSessionKey());
        session.setToken(accountData.getToken());
        session.setUuid(accountData.getUuid());
        session.setLoginTs(accountData.getLoginTs());
        session.setUserName(accountData.getUsername());
        session.setIsResetLock(accountData.getIs_reset_lock());
        session.setChildrenAccount(accountData.getChildrenAccount());
        return session;
    }

    public void guestLogin(final Context context, boolean hasCheck, final LoginCallback callback) {
        // Defaults to a normal login that is not guest-only, so guestRegister's failure reporting
        // stays off.
        guestLogin(context,hasCheck,callback,false);
    }

    /**
     * 游客注册或登录
     * @param context
     * @param hasCheck true 默认已经检查权限
     * @param callback
     * @param isOauthGuestLogin 是否游客单登录
     */
    public void guestLogin(final Context context, boolean hasCheck, final LoginCallback callback, boolean isOauthGuestLogin) {
        // Stores both flags in fields before anything else, because the asynchronous steps that
        // follow read the fields, not parameters. A null callback keeps the current mCallback.
        // With device-id login enabled, deviceIdLogin is tried first, and it falls back to
        // guestRegister by itself.
        GtaLog.d("是否游客单登录(true是   false否) = "+isOauthGuestLogin);
        this.isOauthGuestLogin =isOauthGuestLogin;
        this.hasCheck=hasCheck;
        init(context);
        if (callback != null) {
            mCallback = callback;
        }

        if (Tools.isOpenDeviceIdLogin()){
            deviceIdLogin(context);
        }else {
            guestRegister(context);
        }
    }

    public void guestRegister(final Context context){
        try {
            // Looks for a guest credential in the database first (type 0), then on external
            // storage through Tools.getSDGuestAccount. A guest that was kept only on external
            // storage can therefore log in again after the app's data is cleared.
            Account guestAccount = mDbUtils.findFirst(Selector.from(Account.class)
                    .where("type", "=", 0));
            GtaLog.d("guestAccount:" + guestAccount);
            if (guestAccount == null){
                //本地查询无游客账号，从外部存储设备上查询游客账号
                guestAccount = Tools.getSDGuestAccount(context);
            }
            GtaLog.d("guestAccount:" + guestAccount);
            // With no credential, UiManager registers a new guest. The User it returns is logged
            // in through the same hasCheck branch as an existing credential.
            if (guestAccount == null) {// 需要注册游客帐号
                //开始注册游客
                final UiManager uiManager = UiManager.getInstance();
                uiManager.guestRegister(context,isOauthGuestLogin,new OnRequestListener<User>() {

                    @Override
                    public void onSuccess(User user) {
                        // hasCheck false means storage permission has not been checked yet.
                        // checkPermission then decides whether the new credential is also written
                        // to external storage.
                        if (!hasCheck){
                            checkPermission(context,user);
                        }else {
                            // The credential is written to external storage before the login
                            // request, so it is kept whatever the login outcome.
                            Tools.setGuestAccountToSD(context, user);
                            guestLoginRequest(context, user,mCallback);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        super.onFailed(code);
                        // Registration failures reach the callback and monitoring only for a
                        // guest-only login. In the normal flow nothing is reported here.
                        if (isOauthGuestLogin){
                            if (mCallback != null) {
                                mCallback.onFailed(code,"GtaSDK游客账号注册失败");
                                MonitorData data = new MonitorData.Builder("register", "server", "developer")
                                        .excCode("100112")
                                        .excThirdCode(String.valueOf(code))
                                        .excTitle("游客登录接口返回失败")
                                        .excDesc("游客登录接口返回失败")
                                        .excDetail("失败详情：游客账号注册失败,code="+code)
                                        .build();

                                MonitorUtils.getInstance().report(data);
                            }
                        }
                    }
                });
                // 重新登录游客帐号
            } else {
                // A stored guest with no password cannot log in. The row and its stored copy are
                // deleted and guestRegister calls itself, so the next pass normally takes the
                // registration branch.
                String password = guestAccount.getPassword();
                if (TextUtils.isEmpty(password)) {
                    GtaLog.d("本地有游客账号: "+guestAccount.getUsername()+" ,密码为空无法进行游客登录,删除本地游客的账号");
                    try {
                        mDbUtils.delete(guestAccount);
                        Tools.deleteGuest(context, guestAccount.getUsername());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    guestRegister(context);
                }else {
                    if (!hasCheck){
                        // Three separate User objects are built from the same stored name and
                        // password. The login uses the plain stored password with no hashing.
                        checkPermission(context,new User(guestAccount.getUsername(), guestAccount.getPassword()));

                    }else {
                        Tools.setGuestAccountToSD(context, new User(guestAccount.getUsername(), guestAccount.getPassword()));
                        guestLoginRequest(context, new User(guestAccount.getUsername(), guestAccount.getPassword()),mCallback);
                    }
                }

            }
        } catch (DbException e) {
            //上报注册失败监控
            if (isOauthGuestLogin){
                // A database error during the lookup is reported, with code -2, only for a
                // guest-only login. Otherwise it is just printed.
                if (mCallback != null) {
                    mCallback.onFailed(-2,"GtaSDK游客账号注册失败");
                    MonitorData data = new MonitorData.Builder("register", "client", "developer")
                            .excCode("100110")
                            .excTitle("游客登录接口调用失败")
                            .excDesc("游客登录接口调用失败")
                            .excDetail("失败详情：GtaSDK游客账号注册失败,DbException:"+e.getMessage())
                            .build();
                    MonitorUtils.getInstance().report(data);
                }
            }
            e.printStackTrace();
        }
    }

    /**
     * With WRITE_EXTERNAL_STORAGE granted, it saves the guest credential to external storage and
     * logs in. Without it, inside an SdkActivity: when PermissionUtils.checkShow returns false,
     * the guest logs in without saving and the method returns. When checkShow returns true, the
     * activity is finished and execution continues. Every non-granted case that does not return
     * early opens the PerSDCardExtModel screen with the user.
     */
    private void checkPermission(final Context context,User user){

        if(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            Tools.setGuestAccountToSD(context, user);
            guestLoginRequest(context, user,mCallback);

        }else {
            if (context instanceof SdkActivity){
                SdkActivity activity=((SdkActivity)context);
                boolean flag=PermissionUtils.checkShow(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (flag){
                    activity.finish();
                }else {
                    guestLoginRequest(context, user,mCallback);
                    return;
                }
            }
            showPerSDCardExtTip(context,user);
        }
    }

    /**
     * Completion point after the storage-permission screen. The credential is written to external
     * storage only when permission was granted, but the guest login request is sent either way,
     * using mCallback.
     */
    public void checkPermissionEnd(final Context context,User user,boolean isGranted){
        if(isGranted){
            Tools.setGuestAccountToSD(context, user);
        }
        guestLoginRequest(context,user,mCallback);
    }


    //登录
    public void loginRequest(final Context context, final String username,
                             final String password, final String captcha,
                             final String captcha_key,final boolean isSelfSingleLogin,final  onLoginErrorListener onLoginErrorListener) {
        // Convenience overload with no verify_token.
        loginRequest(context, username, password, captcha, captcha_key, null, isSelfSingleLogin,onLoginErrorListener);
    }
    public void loginRequest(final Context context, final String username,
            final String password, final String captcha,
            final String captcha_key, final String verify_token, final boolean isSelfSingleLogin, final onLoginErrorListener onLoginErrorListener) {
        // Account-and-password login. The password is sent as CryptUtils.getMD5(password), and the
        // captcha fields and verify_token are sent only when non-empty. On success it records the
        // account on external storage, saves the row as type 1 and the session, closes the login
        // screens, and notifies the callback: onSwitchSuccess when isSelfSingleLogin is true,
        // onSuccess otherwise. When the activation check is enabled, the notification waits for
        // it.
        init(context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", username);
        params.addBodyParameter("password", CryptUtils.getMD5(password));
        params.addBodyParameter("device_id", Tools.getDeviceId(context));
        params.addBodyParameter("os", Tools.getAndroidVersion());
        // channel_id is added only when a game config exists and its channel is non-empty.
        if (SdkManager.getInstance().getConfig() != null && !TextUtils.isEmpty(SdkManager.getInstance().getConfig().getChannel())) {
            params.addBodyParameter("channel_id", SdkManager.getInstance().getConfig().getChannel());
        }
        if (!TextUtils.isEmpty(captcha)){
            params.addBodyParameter("captcha", captcha);
        }
        if (!TextUtils.isEmpty(captcha_key)){
            params.addBodyParameter("captcha_key", captcha_key);
        }
        if (!TextUtils.isEmpty(verify_token)) {
            params.addBodyParameter("verify_token", verify_token);
        }


        params.addBodyParameter("device_info", Tools.getDeviceInfo(context));

        // Both helpers run after every body parameter is set. The verify and activation requests
        // use the completeRequest form that takes a session key; this one does not.
        Tools.completeQueue(params);
        Tools.completeRequest(params);
        // The callback gets the same method, URL and params as the request, and "gta_logging" as
        // the progress text.
        mHttpUtils.sendRequest(HttpRequest.HttpMethod.POST, "https://sdk.game-platform.example/sdk/v7/login", params,new RetryProgressRequestCallback<SessionResponse>(context, Tools.getString(context, "gta_logging"),HttpRequest.HttpMethod.POST,"https://sdk.game-platform.example/sdk/v7/login",params) {

            @Override
            public void onSuccess(SessionResponse response) {
                super.onSuccess(response);
                // A reply counts as a login only when it is non-null and isSuccess(). Everything
                // else goes to the deleted-account or error branches.
                if (response != null && response.isSuccess()) {
                    Session session = response.getSession();
                    try {
                        //查询本地外部存储卡是否保存了GTA账号
                        if (Tools.checkPermission(context)){
                            SDCardUtils.saveGtaAccount(context,username);
                            //本地查询游客账号
                            Account guestAccount = Tools.getSDGuestAccount(context);
                            if (guestAccount != null){
                                // If the stored guest has the uuid this login returned, the guest
                                // entry is rewritten with this password's MD5 and the same uuid,
                                // so the stored guest credential follows the account.
                                if (session.getUuid().equals(guestAccount.getUuid())){
                                    //迁移游客账号
                                    Tools.setUpdateSDGuestAccount(context,new User(guestAccount.getUsername(), CryptUtils.getMD5(password),guestAccount.getUuid()));
                                }
                            }
                        }
                        // Logs out any third-party account before saving, so that account no
                        // longer counts as logged in.
                        LogoutManager.getInstance().logoutOAuthAccount();
                        // Stored as type 1. saveAccount reuses the row with the same uuid, so a
                        // guest row for this uuid becomes a type-1 row.
                        saveAccount(session, new User(username), 1);
                        // Must run after saveAccount. saveSession ends with loadLoginAccount,
                        // which looks the row up by uuid.
                        saveSession(context, session);
                        GtaLog.i("GTA登录返回 loginTs : " + session.getLoginTs());
                        AuthInfo authInfo = new AuthInfo(1,session.getToken(),
                                session.getUuid(),
                                session.getLoginTs());
                        authInfo.setChildrenAccount(session.getChildrenAccount());
                        //登录成功，关闭登录页面
                        if (context instanceof Activity) {
                            // These static exit flags are set before finish(). Nothing in this
                            // class reads them.
                            Constants.SECONDARY_DRABETRO_LOGIN_EXIT = 1;
                            Constants.REGISTER_MODEL_NEW_EXIT = 1;
                            Constants.DRABETRO_LOGIN_MODEL_EXIT = 1;
                            ((Activity) context).finish();
                        }

                        // The activation check runs only when the config exists and its value is
                        // exactly "1". A missing config means no check.
                        InitConfig isOpenActivationCode = SdkConfig.getInstance().getIsOpenActivationCode();
                        if (isOpenActivationCode != null && "1".equals(isOpenActivationCode.getValue())){
                            ifActivationRequest(context, session, new OnCommonListener() {
                                @Override
                                public void onSuccess(int statusCode,String desc) {
                                    // ifActivationRequest sends 0 only when the server says the
                                    // account is activated. Any other code opens the
                                    // activation-code screen, and activationCodeRequest later
                                    // delivers the same AuthInfo.
                                    if (statusCode == 0){
                                        GtaLog.d("请求判断是否激活接口成功,已激活:"+statusCode+"|"+desc);
                                        if (mCallback != null) {
                                            //是否单登录还是普通登录
                                            if (isSelfSingleLogin) {
                                                mCallback.onSwitchSuccess(authInfo);
                                            } else {
                                                mCallback.onSuccess(authInfo);
                                            }
                                        }
                                    }else {
                                        //跳转礼品码兑换页
                                        activationCode(context,authInfo);
                                        GtaLog.d("请求判断是否激活接口成功,未激活:"+statusCode+"|"+desc);
                                    }
                                }

                                @Override
                                public void onFailed(int code, String msg) {
                                    super.onFailed(code, msg);
                                    if (mCallback != null){
                                        mCallback.onFailed(code,msg);
                                    }
                                    // Activation-check failures during account login are reported
                                    // with error type 0 (request), while storage failures below
                                    // use type 1.
                                    reportMonitorError(1,0,code,msg);
                                }
                            });
                        }else {
                            // isGuest false means the guest-upgrade branch of executeAction cannot
                            // fire, so only a bulletin can be shown.
                            executeAction(context, session.getAction(), false);
                            if (mCallback != null) {
                                //是否单登录还是普通登录
                                if (isSelfSingleLogin) {
                                    mCallback.onSwitchSuccess(authInfo);
                                } else {
                                    mCallback.onSuccess(authInfo);
                                }
                                // Success analytics are sent only when a callback is registered.
                                GtaAnalysisUtils.getInstance().reportFirst("LoginSuccess","登录成功","3");
                                GtaAnalysisUtils.getInstance().reportSecond("NormalLoginSuccess","普通登录成功","3.3");
                                GtaAnalysisUtils.getInstance().reportThird("GtaSuccess","服务端返回gta登录成功","3.3.2",response.getDesc());
                            }
                        }

                    } catch (DbException e) {
                        // A storage failure after a server success is reported as -1. Preferences
                        // and the screen state are left as they were before the failure.
                        if (mCallback != null) {
                            mCallback.onFailed(-1,"GtaSDK使用Gta账号登录失败,数据存储异常");
                        }
                        GtaAnalysisUtils.getInstance().reportFirst("LoginFailed","登录失败","4",response.getDesc());
                        GtaAnalysisUtils.getInstance().reportSecond("NormalLoginFailed","普通登录失败","4.3",response.getDesc());
                        GtaAnalysisUtils.getInstance().reportThird("GtaLoginFailed","服务端返回gta登录失败","4.3.2",response.getDesc());
                        GtaMonitorUtils.getInstance().reportMonitor("AccountLoginFailed", "服务端返回gta登录失败",-1,"GtaSDK使用Gta账号登录失败,数据存储异常");
                        reportMonitorError(1,1,-1,"DbException"+e.getMessage());
                    }
                } else {
                    // A deleted account opens the restore screen with the token and end time. If
                    // the user restores it, the callback below repeats the success steps with the
                    // restored session.
                    if (response != null && response.isAccountDelete()){
                        //账号删除
                        final String restoreToken = response.getSession().getRestoreToken();
                        final String endTime = response.getSession().getEndTime();
                        GtaLog.d("login->verify:restoreToken:" + restoreToken);
                        GtaLog.d("login->verify:EndTime:" + endTime);
                        accountDelete(context,restoreToken,endTime,new AccountRestoreCallback() {
                            @Override
                            public void onSuccess(Session session) {
                                try {
                                    //查询本地外部存储卡是否保存了GTA账号
                                    if (Tools.checkPermission(context)){
                                        SDCardUtils.saveGtaAccount(context,username);
                                        //本地查询游客账号
                                        Account guestAccount = Tools.getSDGuestAccount(context);
                                        if (guestAccount != null){
                                            if (session.getUuid().equals(guestAccount.getUuid())){
                                                //迁移游客账号
                                                Tools.setUpdateSDGuestAccount(context,new User(guestAccount.getUsername(), CryptUtils.getMD5(password),guestAccount.getUuid()));
                                            }
                                        }
                                    }
                                    LogoutManager.getInstance().logoutOAuthAccount();

                                    saveAccount(session, new User(username), 1);
                                    saveSession(context, session);
                                    GtaLog.i("GTA登录返回 loginTs : " + session.getLoginTs());
                                    AuthInfo authInfo = new AuthInfo(1,session.getToken(),
                                            session.getUuid(),
                                            session.getLoginTs());
                                    authInfo.setChildrenAccount(session.getChildrenAccount());
                                    //登录成功，关闭登录页面
                                    if (context instanceof Activity) {
                                        Constants.SECONDARY_DRABETRO_LOGIN_EXIT = 1;
                                        Constants.REGISTER_MODEL_NEW_EXIT = 1;
                                        Constants.DRABETRO_LOGIN_MODEL_EXIT = 1;
                                        ((Activity) context).finish();
                                    }

                                    InitConfig isOpenActivationCode = SdkConfig.getInstance().getIsOpenActivationCode();
                                    if (isOpenActivationCode != null && "1".equals(isOpenActivationCode.getValue())) {
                                        ifActivationRequest(context, session,  new OnCommonListener() {
                                            @Override
                                            public void onSuccess(int statusCode,String desc) {
                                                if (statusCode == 0){
                                                    GtaLog.d("请求判断是否激活接口成功,已激活:"+statusCode+"|"+desc);
                                                    if (mCallback != null){
                                                        //是否单登录还是普通登录
                                                        if (isSelfSingleLogin){
                                                            mCallback.onSwitchSuccess(authInfo);
                                                        }else {
                                                            mCallback.onSuccess(authInfo);
                                                        }
                                                    }
                                                }else {
                                                    //跳转礼品码兑换页
                                                    activationCode(context,authInfo);
                                                    GtaLog.d("请求判断是否激活接口成功,未激活:"+statusCode+"|"+desc);
                                                }
                                            }

                                            @Override
                                            public void onFailed(int code, String msg) {
                                                super.onFailed(code, msg);
                                                if (mCallback != null) {
                                                    mCallback.onFailed(code, msg);
                                                }
                                                reportMonitorError(1,1,code,msg);
                                            }
                                        });
                                    } else {
                                        executeAction(context, session.getAction(), false);
                                        if (mCallback != null) {
                                            //是否单登录还是普通登录
                                            if (isSelfSingleLogin) {
                                                mCallback.onSwitchSuccess(authInfo);
                                            } else {
                                                mCallback.onSuccess(authInfo);
                                            }
                                            GtaAnalysisUtils.getInstance().reportFirst("LoginSuccess", "登录成功", "3");
                                            GtaAnalysisUtils.getInstance().reportSecond("NormalLoginSuccess", "普通登录成功", "3.3");
                                            // The restored session has no server description, so
                                            // an empty string is reported where the direct path
                                            // reports response.getDesc().
                                            GtaAnalysisUtils.getInstance().reportThird("GtaSuccess", "服务端返回gta登录成功", "3.3.2", "");
                                        }
                                    }
                                } catch (DbException e) {
                                    if (mCallback != null) {
                                        mCallback.onFailed(-1, "GtaSDK使用Gta账号登录失败,数据存储异常");
                                    }
                                    GtaAnalysisUtils.getInstance().reportFirst("LoginFailed", "登录失败", "4", "");
                                    GtaAnalysisUtils.getInstance().reportSecond("NormalLoginFailed", "普通登录失败", "4.3", "");
                                    GtaAnalysisUtils.getInstance().reportThird("GtaLoginFailed", "服务端返回gta登录失败", "4.3.2", "");
                                    GtaMonitorUtils.getInstance().reportMonitor("AccountLoginFailed", "服务端返回gta登录失败", -1, "GtaSDK使用Gta账号登录失败,数据存储异常");
                                    reportMonitorError(1,1,-1,"DbException"+e.getMessage());
                                }
                            }
                        });

                    } else {

                        // The calling screen gets the status, captcha key and credentials to react
                        // to the failure. It is skipped when the reply is null.
                        if (onLoginErrorListener != null && response != null) {
                            onLoginErrorListener.onError(response, response.getStatus(), captcha_key, username, password);
                        }
                        if (response != null){
                            // Statuses 15 and 17 show no toast. Every other failed status shows
                            // the server's description.
                            if (response.getStatus() != 15 && response.getStatus() != 17) {
                                ToastUtils.show(context,response.getDesc());
                            }
                            GtaAnalysisUtils.getInstance().reportThird("GtaLoginFailed", "服务端返回gta登录失败", "4.3.2", response.getDesc());
                            GtaMonitorUtils.getInstance().reportMonitor("AccountLoginFailed", "服务端返回gta登录失败",response.getStatus(),response.getDesc());
                            reportMonitorError(1,1,response.getStatus(),response.getDesc());
                        }else {
                            GtaAnalysisUtils.getInstance().reportThird("GtaLoginFailed", "服务端返回gta登录失败", "4.3.2","Gta账号登录失败,服务端返回数据为空");
                            GtaMonitorUtils.getInstance().reportMonitor("AccountLoginFailed", "服务端返回gta登录失败",-1,"Gta账号登录失败,服务端返回数据为空");
                            reportMonitorError(1,1,-1,"response is null");
                        }
                        GtaAnalysisUtils.getInstance().reportFirst("LoginFailed", "登录失败", "4");
                        GtaAnalysisUtils.getInstance().reportSecond("NormalLoginFailed", "普通登录失败", "4.3");
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // onFailure records a request-type monitor error and then defers to the retrying
                // base class. Analytics and the full failure report are left to onFailure2.
                GtaLog.d("loginRequestFailed:" + error.getMessage()+"   msg:" +msg);
                reportMonitorError(1,0,error.getExceptionCode(),msg+ error.getMessage());
                super.onFailure(error, msg);
            }

            @Override
            public void onFailure2(HttpException error, String msg) {
                GtaLog.e("loginRequest onFailure2 error:"+error.getMessage());
                // onFailure2 reports analytics and monitoring, but does not notify mCallback for
                // account login.
                super.onFailure2(error, msg);
                GtaAnalysisUtils.getInstance().reportFirst("LoginFailed", "登录失败", "4",msg);
                GtaAnalysisUtils.getInstance().reportSecond("NormalLoginFailed", "普通登录失败", "4.3",msg);
                GtaAnalysisUtils.getInstance().reportThird("GtaLoginFailed", "服务端返回gta登录失败", "4.3.2",msg);
                GtaMonitorUtils.getInstance().reportMonitor("AccountLoginFailed", "服务端返回gta登录失败",error.getExceptionCode(),msg);
                reportMonitorError(1,0,error.getExceptionCode(),msg + error.getMessage());
            }
        });
    }


    /**
     * Runs post-login server actions. A null action does nothing. For a guest login whose action
     * asks for an upgrade, the upgrade screen opens and the bulletin is skipped, but only when the
     * game config enables guest-login loading. Otherwise a bulletin is shown if the action asks
     * for one.
     */
    private void executeAction(Context context, Action action, boolean isGuest) {
        if (action == null) {
            return;
        }

        //游戏开启游客登录loading时，游客账号需要升级则进入升级页面
        if (isGuest && action.showUpgrade()
                && SdkManager.getInstance().getConfig() != null
                && SdkManager.getInstance().getConfig().isGuestLoginLoading()) {
            UiManager uiManager = UiManager.getInstance();
            uiManager.guestUpgrade(context);
            return;
        }

        if (action.showBulletin()) {
            showBulletin(context, action);
        }
    }

    private boolean isGuestAutoUpgradeStatus() {
        InitConfig config = SdkConfig.getInstance()
                .getGuestAutoUpgradeStatusConfig();
        return config == null || !"0".equals(config.getValue());
    }

    /**
     * Public entry for a stored guest Account. Passing the Account lets a status-298 reply delete
     * that exact row instead of matching by user name.
     */
    public void guestLoginRequest(final Context context,Account account) {
        User user = new User(account.getUsername(), account.getPassword());
        // The User built here is still passed, because the success path saves and compares by
        // user.getUsername().
        guestLoginRequest(context, user,account, mCallback);
    }
    private void guestLoginRequest(final Context context, final User user,LoginCallback callback) {
        // No Account means a status-298 reply deletes rows by user name.
        guestLoginRequest(context, user, null,callback);
    }

    private void guestLoginRequest(final Context context, final User user,
                                   final Account account,
                                   final LoginCallback callback) {
        // Guest login. The credentials come from the Account when one is given, else from the
        // User, and the password is sent unchanged. On success it saves a type-0 row and the
        // session, updates the external guest copy, tries device-id binding, and notifies the
        // callback, after the activation check when that is enabled. Failures split into
        // deleted-account (restore screen), status 298 (local row removed) and the rest, where
        // reRegisterIfAccountExist may start over.
        init(context);

        // Results here go to the callback parameter, not to mCallback. A null parameter therefore
        // means nothing is notified by this request, even though mCallback keeps its earlier
        // value.
        if (callback != null) {
            mCallback = callback;
        }

        RequestParams params = new RequestParams();
        if (account != null) {
            params.addBodyParameter("username", account.getUsername());
            params.addBodyParameter("password", account.getPassword());
            GtaLog.debugLog("guestLogin = " + account.getUsername());
        } else {
            params.addBodyParameter("username", user.getUsername());
            params.addBodyParameter("password", user.getPassword());
            GtaLog.debugLog("guestLogin = " + user.getUsername());
        }
        params.addBodyParameter("os", Tools.getAndroidVersion());

        GameConfig config = SdkManager.getInstance().getConfig();
        String channelID = null;
        if (config != null) {
            channelID = config.getChannel();
        }
        GtaLog.d("config = " + config + " ,channelID = " + channelID);
        if (!TextUtils.isEmpty(channelID)) {
            params.addBodyParameter("channel_id", channelID);
        }

        params.addBodyParameter("device_info", Tools.getDeviceInfo(context));

        Tools.completeQueue(params);
        Tools.completeRequest(params);

        // Tools.isGuestLoginShowLoading(isOauthGuestLogin) decides whether the progress indicator
        // shows. It reads the field that guestLogin set.
        mHttpUtils.sendRequest(HttpRequest.HttpMethod.POST, "https://sdk.game-platform.example/sdk/v6/tLogin", params,
                new RetryProgressRequestCallback<SessionResponse>(context, Tools.getString(context, "gta_logging"),Tools.isGuestLoginShowLoading(isOauthGuestLogin),HttpRequest.HttpMethod.POST,"https://sdk.game-platform.example/sdk/v6/tLogin",params) {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        GtaLog.d("guestLoginFailed:" + error.getMessage() + "   msg:" + msg);
                        // Request-level failure for a guest (auth type 0, error type 0). The
                        // callback is notified only from onFailure2.
                        reportMonitorError(0,0,error.getExceptionCode(),msg);
                        super.onFailure(error, msg);
                    }

                    @Override
                    public void onFailure2(HttpException error, String msg) {
                        GtaLog.e("guestLogin onFailure2 error:" + error.getMessage());
                        super.onFailure2(error, msg);
                        if (callback != null) {
                            // Errors.DATA is the code for transport failures, with the library's
                            // message attached.
                            callback.onFailed(Errors.DATA, msg);
                        }
                        GtaAnalysisUtils.getInstance().reportFirst("LoginFailed", "登录失败", "4", msg);
                        GtaAnalysisUtils.getInstance().reportSecond("NormalLoginFailed", "普通登录失败", "4.3", msg);
                        GtaAnalysisUtils.getInstance().reportThird("GuestLoginFailed", "服务端返回游客登录失败", "4.3.1", msg);
                        GtaMonitorUtils.getInstance().reportMonitor("GuestLoginFailed", "服务端返回游客登录失败", error.getExceptionCode(), msg);
                        reportMonitorError(0,0,error.getExceptionCode(),msg + error.getMessage());
                    }

                    @Override
                    public void onSuccess(SessionResponse response) {
                        super.onSuccess(response);
                        if (response != null && response.isSuccess()) {
                            // Logs out any third-party account before the guest session replaces
                            // it.
                            LogoutManager.getInstance().logoutOAuthAccount();
                            GtaLog.d("guestLoginSuccess:" + response.getStatus() + "|" + response.getDesc());
                            Session session = response.getSession();
                            try {
                                // Saved as type 0 with the password as sent. A later guestRegister
                                // then finds this row and reuses its credentials.
                                saveAccount(session, user, 0);
                                saveSession(context, session);
                                GtaLog.debugLog("guestUuid:" + session.getUuid());
                                GtaLog.debugLog("guestUsername:" + user.getUsername());
                                //本地查询游客账号
                                Account guestAccount = Tools.getSDGuestAccount(context);
                                // The external copy is rewritten only when none exists or it has
                                // the same name. For example, with "g1" stored, logging in as "g1"
                                // adds the uuid, while logging in as "g2" leaves "g1" alone.
                                if (guestAccount == null || user.getUsername().equals(guestAccount.getUsername())) {
                                    Tools.setUpdateSDGuestAccount(context, new User(user.getUsername(), user.getPassword(), session.getUuid()));
                                }
                                GtaLog.i("游客登录返回 loginTs : " + session.getLoginTs());
                                AuthInfo authInfo = new AuthInfo(
                                        session.getToken(),
                                        session.getUuid(),
                                        session.getLoginTs());
                                authInfo.setAccountType(0);
                                authInfo.setChildrenAccount(session.getChildrenAccount());
                                // Only an SdkActivity context is finished here. loginRequest
                                // finishes any Activity.
                                if (context instanceof SdkActivity) {
                                    Constants.LOGIN_MODEL_EXIT = 1;
                                    Constants.SECONDARY_LOGIN_MODEL_EXIT = 1;
                                    ((SdkActivity) context).finish();
                                }
                                //游客账号登录成功，判断是否绑定设备id
                                guestAccountBindDeviceId(context);

                                InitConfig isOpenActivationCode = SdkConfig.getInstance().getIsOpenActivationCode();
                                // Compares getValue() with "1" directly, so the config value has
                                // to be present whenever the config is.
                                if (isOpenActivationCode != null && isOpenActivationCode.getValue().equals("1")) {
                                    ifActivationRequest(context, session, new OnCommonListener() {
                                        @Override
                                        public void onSuccess(int statusCode,String desc) {
                                            if (statusCode == 0) {
                                                GtaLog.d("请求判断是否激活接口成功,已激活:" + statusCode + "|" + desc);
                                                if (callback != null) {
                                                    callback.onSuccess(authInfo);
                                                }
                                            } else {
                                                //跳转礼品码兑换页
                                                activationCode(context, authInfo);
                                                GtaLog.d("请求判断是否激活接口成功,未激活:" + statusCode + "|" + desc);
                                            }
                                        }

                                        @Override
                                        public void onFailed(int code, String msg) {
                                            super.onFailed(code, msg);
                                            if (callback != null) {
                                                callback.onFailed(code, msg);
                                            }
                                            reportMonitorError(0,1,code,msg);
                                        }
                                    });
                                } else {
                                    //执行相应的Action
                                    executeAction(context, session.getAction(), true);

                                    if (callback != null) {
                                        callback.onSuccess(authInfo);
                                        // Success analytics are sent only together with a
                                        // callback.
                                        GtaAnalysisUtils.getInstance().reportFirst("LoginSuccess","登录成功","3");
                                        GtaAnalysisUtils.getInstance().reportSecond("NormalLoginSuccess","普通登录成功","3.3");
                                        GtaAnalysisUtils.getInstance().reportThird("GuestSuccess","服务端返回游客登录成功","3.3.1",response.getDesc());
                                    }
                                }
                            } catch (DbException e) {
                                // Storage failure after a server success. The callback gets -1 and
                                // monitoring gets the server status with the exception message.
                                if (callback != null) {
                                    callback.onFailed(-1, "GtaSDK游客登录失败,数据存储异常");
                                }
                                GtaAnalysisUtils.getInstance().reportThird("GuestLoginFailed","服务端返回游客登录失败","4.3.1",response.getDesc());
                                GtaMonitorUtils.getInstance().reportMonitor("GuestLoginFailed", "游客登录失败，参数解析异常",response.getStatus(),response.getDesc());
                                GtaAnalysisUtils.getInstance().reportFirst("LoginFailed", "登录失败", "4",response.getDesc());
                                GtaAnalysisUtils.getInstance().reportSecond("NormalLoginFailed", "普通登录失败", "4.3",response.getDesc());
                                reportMonitorError(0,1,-1,"DbException:"+e.getMessage());
                            }
                        } else {
                            //账号注销
                            if (response != null && response.isAccountDelete()){
                                // Same deleted-account handling as account login. The restore
                                // callback repeats the guest success path with the restored
                                // session.
                                final String restoreToken = response.getSession().getRestoreToken();
                                final String endTime = response.getSession().getEndTime();
                                GtaLog.d("login->verify:restoreToken:" + restoreToken);
                                GtaLog.d("login->verify:EndTime:" + endTime);
                                accountDelete(context, restoreToken, endTime, new AccountRestoreCallback() {
                                    @Override
                                    public void onSuccess(Session session) {
                                        // Here the third-party logout runs before the try block,
                                        // so it happens even if the save fails.
                                        LogoutManager.getInstance().logoutOAuthAccount();
                                        try {

                                            saveAccount(session, user, 0);
                                            saveSession(context, session);
                                            GtaLog.debugLog("guestUuid:" + session.getUuid());
                                            GtaLog.debugLog("guestUsername:" + user.getUsername());
                                            //本地查询游客账号
                                            Account guestAccount = Tools.getSDGuestAccount(context);
                                            if (guestAccount == null || user.getUsername().equals(guestAccount.getUsername())) {
                                                Tools.setUpdateSDGuestAccount(context, new User(user.getUsername(), user.getPassword(), session.getUuid()));
                                            }
                                            GtaLog.i("游客登录返回 loginTs : " + session.getLoginTs());
                                            AuthInfo authInfo = new AuthInfo(
                                                    session.getToken(),
                                                    session.getUuid(),
                                                    session.getLoginTs());
                                            authInfo.setAccountType(0);
                                            authInfo.setChildrenAccount(session.getChildrenAccount());
                                            if (context instanceof SdkActivity) {
                                                Constants.LOGIN_MODEL_EXIT = 1;
                                                Constants.SECONDARY_LOGIN_MODEL_EXIT = 1;
                                                ((SdkActivity) context).finish();
                                            }

                                            InitConfig isOpenActivationCode = SdkConfig.getInstance().getIsOpenActivationCode();
                                            if (isOpenActivationCode != null && isOpenActivationCode.getValue().equals("1")) {

                                                ifActivationRequest(context, session, new OnCommonListener() {
                                                    @Override
                                                    public void onSuccess(int statusCode,String desc) {
                                                        if (statusCode == 0) {
                                                            GtaLog.d("请求判断是否激活接口成功,已激活:" + statusCode + "|" + desc);
                                                            if (callback != null) {
                                                                callback.onSuccess(authInfo);
                                                            }
                                                        } else {
                                                            //跳转礼品码兑换页
                                                            activationCode(context, authInfo);
                                                            GtaLog.d("请求判断是否激活接口成功,未激活:" + statusCode + "|" + desc);
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailed(int code, String msg) {
                                                        super.onFailed(code, msg);
                                                        if (callback != null) {
                                                            callback.onFailed(code, msg);
                                                        }
                                                        reportMonitorError(0,1,code,"请求判断是否激活接口返回失败" +msg);
                                                    }
                                                });
                                            } else {
                                                //执行相应的Action
                                                executeAction(context, session.getAction(), true);

                                                if (callback != null) {
                                                    callback.onSuccess(authInfo);
                                                    GtaAnalysisUtils.getInstance().reportFirst("LoginSuccess", "登录成功", "3");
                                                    GtaAnalysisUtils.getInstance().reportSecond("NormalLoginSuccess", "普通登录成功", "3.3");
                                                    GtaAnalysisUtils.getInstance().reportThird("GuestSuccess", "服务端返回游客登录成功", "3.3.1", "");
                                                }
                                            }
                                        } catch (DbException e) {
                                            if (callback != null) {
                                                callback.onFailed(-1, "GtaSDK游客登录失败,数据存储异常");
                                            }
                                            GtaAnalysisUtils.getInstance().reportThird("GuestLoginFailed","服务端返回游客登录失败","4.3.1","");
                                            GtaAnalysisUtils.getInstance().reportFirst("LoginFailed", "登录失败", "4","");
                                            GtaAnalysisUtils.getInstance().reportSecond("NormalLoginFailed", "普通登录失败", "4.3","");
                                            reportMonitorError(0,1,-1,"DbException:"+e.getMessage());
                                        }
                                    }
                                });

                            } else {

                                int status = -1;
                                String desc = "游客登录失败页,返回数据为空";
                                // Status 298 deletes the given Account row (or, without one, every
                                // row with this user name), clears SdkConfig's login account,
                                // shows the server message and reports Errors.DATA. Unlike
                                // verify's handling of 298, preferences and external copies are
                                // left as they are.
                                if (response != null && response.getStatus() == 298) {
                                    try {
                                        if (account != null) {
                                            mDbUtils.delete(account);
                                        } else {
                                            mDbUtils.delete(Account.class, WhereBuilder.b("username", "=", user.getUsername()));
                                        }
                                        SdkConfig.getInstance().setLoginAccount(null);
                                        ToastUtils.show(context, response.getDesc());
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                    if (callback != null) {
                                        callback.onFailed(Errors.DATA, response.getDesc());
                                    }
                                    reportMonitorError(0,1,response.getStatus(),response.getDesc());
                                } else {
                                    // A true result means a fresh guestLogin has already started,
                                    // so the failure callback and toast are skipped for this
                                    // attempt. Analytics are still reported below.
                                    boolean hasReged = reRegisterIfAccountExist(context, callback, response, user.getUsername());
                                    if (callback != null && !hasReged) {
                                        // With a null reply the description is fixed text, and no
                                        // toast can be shown.
                                        callback.onFailed(Errors.DATA, response == null ? "GtaSDK游客登录失败,服务端返回结果为空" : response.getDesc());
                                        if (response != null) {
                                            ToastUtils.show(context, response.getDesc());
                                        }

                                    }

                                    // status and desc keep their defaults (-1 and the empty-reply
                                    // text) when the reply is null, so monitoring still gets a
                                    // record.
                                    if (response != null) {
                                        status = response.getStatus();
                                        desc = response.getDesc();
                                        GtaAnalysisUtils.getInstance().reportThird("GuestLoginFailed", "服务端返回游客登录失败", "4.3.1", response.getDesc());
                                    } else {
                                        GtaAnalysisUtils.getInstance().reportThird("GuestLoginFailed", "服务端返回游客登录失败", "4.3.1", desc);
                                    }

                                    GtaMonitorUtils.getInstance().reportMonitor("GuestLoginFailed", "服务端返回游客登录失败",status,desc);
                                    GtaAnalysisUtils.getInstance().reportFirst("LoginFailed", "登录失败", "4");
                                    GtaAnalysisUtils.getInstance().reportSecond("NormalLoginFailed", "普通登录失败", "4.3");
                                    reportMonitorError(0,1,status,desc);
                                }
                            }
                        }
                    }

                });
    }

    /**
     * Creates the shared database handle and HTTP client once. Repeat calls change nothing, so
     * entry points call it first. These are the only places that assign either field.
     */
    private void init(Context appContext) {
        if (mDbUtils == null) {
            mDbUtils = DbHelper.getInstance()
                    .getDbUtils(appContext.getApplicationContext());
        }

        if (mHttpUtils == null) {
            mHttpUtils = new DrabetroHttp();
        }
    }

    /**
     * True when the Account table has at least one row, whatever its type. It does not look at the
     * saved sessionId, and a query error returns false.
     */
    public boolean isLoginAccount(Context context) {
        init(context);

        Account account = null;
        try {
            account = mDbUtils.findFirst(Selector.from(Account.class)
                    .orderBy("login_time", true));
            if (account != null) {
                return true;
            }
        } catch (Exception e) {
            GtaLog.i("oldLogin,查询数据出错:" + e);
        }

        return false;
    }

    /**
     * Finds the row whose uuid matches the session and publishes it, possibly null, as SdkConfig's
     * logged-in account. On a DbException it returns null and leaves SdkConfig unchanged.
     */
    private Account loadLoginAccount(Session session) {
        try {
            Account account = mDbUtils.findFirst(Selector.from(Account.class)
                    .where("uuid", "=", session.getUuid()));

            SdkConfig.getInstance().setLoginAccount(account);
            return account;
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * For statuses 201 and 203 only, it deletes every type-0 row and the stored guest named
     * guestAccount, starts a new guestLogin with hasCheck true, and returns true. Any other
     * status, a null reply or a delete failure returns false. The three-argument guestLogin resets
     * isOauthGuestLogin to false for the new attempt.
     */
    private boolean reRegisterIfAccountExist(Context context,
                                             LoginCallback callback, SessionResponse response, String guestAccount) {
        if (response != null && (response.getStatus() == 201 || response.getStatus() == 203)) {

            try {
                mDbUtils.delete(Account.class,
                        WhereBuilder.b("type", "=", 0));
                Tools.deleteGuest(context, guestAccount);
                guestLogin(context,true, callback);
                return true;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Builds a new Account from the session and user with login_time set to now. If a row with the
     * same uuid exists, its id is reused so saveOrUpdate updates that row instead of adding a
     * second one. A null session saves nothing. For example, guest row 7 with uuid U that logs in
     * as type 1 becomes row 7 with type 1 and the new name.
     */
    private void saveAccount(Session session, User user, int type)
            throws DbException {
        if (session == null) {
            return;
        }


        Account account = new Account();
        account.setType(type);
        account.setUsername(user.getUsername());
        account.setPassword(user.getPassword());
        account.setUuid(session.getUuid());
        account.setChildrenAccount(session.getChildrenAccount());
        account.setSessionId(session.getSessionId());
        account.setSessionKey(session.getSessionKey());

        account.setLoginTime(System.currentTimeMillis());

        Account acc = null;
        acc = mDbUtils.findFirst(Selector.from(Account.class).where("uuid", "=", session.getUuid()));
        if (acc != null) {
            account.setId(acc.getId());
        }

        // SdkConfig is updated before the write, so it holds the new account even if saveOrUpdate
        // throws.
        SdkConfig.getInstance().setLoginAccount(account);
        mDbUtils.saveOrUpdate(account);
    }

    /**
     * Refreshes login_time on the row matching the session uuid and republishes it. It returns
     * false when no row matches or the update fails; verify treats false during auto-login as a
     * reason to go back to the login screen.
     */
    private boolean saveAccountToDb(Session session) {
        try {
            Account account = loadLoginAccount(session);
            if (account != null) {
                // Setting the time here keeps this account first by login_time for the next
                // accountLogin or verifyLogin.
                account.setLoginTime(System.currentTimeMillis());
                mDbUtils.saveOrUpdate(account);
                SdkConfig.getInstance().setLoginAccount(account);

                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Clears preferences, then writes sessionId, sessionKey, sequence and token, and refreshes
     * SdkConfig's account from the database. Callers save the Account row first so that the final
     * lookup finds it. A null session leaves preferences untouched.
     */
    private void saveSession(Context context, Session session) {
        if (session == null) {
            return;
        }

        // The clear comes first, so no value from an earlier session remains alongside the new
        // ones.
        PreferenceTools.clear(context);

        PreferenceTools.saveString(context,"sessionId",session.getSessionId());
        PreferenceTools.saveString(context,"sessionKey",session.getSessionKey());
        PreferenceTools.saveInt(context,"sequence",session.getSequence());
        PreferenceTools.saveString(context,"token",session.getToken());

        loadLoginAccount(session);
    }

    /**
     * After a verify, only sequence and token are written. sessionId and sessionKey are unchanged
     * unless verify's autologin branch wrote them just before, and nothing is cleared.
     */
    private void saveVerifySession(Context context, Session session,int sequence) {
        if (session == null) {
            return;
        }
        PreferenceTools.saveInt(context,"sequence",sequence);
        PreferenceTools.saveString(context,"token",session.getToken());
        loadLoginAccount(session);
    }


    /**
     * Fills the verify request and returns the sequence it sent, which is the stored sequence plus
     * one. For example, a stored 4 sends "5" and returns 5, and verify saves 5 on success. With
     * type "autologin", the session id and key come from the cached Account; otherwise they come
     * from preferences.
     */
    private int completeVerifyParams(Context context, RequestParams params,Account account,String type) {
        int sequence = PreferenceTools.getInt(context, "sequence") + 1;

        if("autologin".equals(type)){
            // 若是缓存账号自动登录的，则获取缓存账号信息
            params.addBodyParameter("sessionId", account.getSessionId());
        }else{
            params.addBodyParameter("sessionId", PreferenceTools.getString(context, "sessionId"));

        }
        params.addBodyParameter("sequence", String.valueOf(sequence));
        params.addBodyParameter("os", Tools.getAndroidVersion());
        params.addBodyParameter("device_id", Tools.getDeviceId(context));
        params.addBodyParameter("device_info", Tools.getDeviceInfo(context));

        GameConfig config = SdkManager.getInstance().getConfig();
        String channelID = null;
        if (config != null) {
            channelID = config.getChannel();
        }
        GtaLog.d("config = " + config + " ,channelID = " + channelID);
        if (!TextUtils.isEmpty(channelID)) {
            params.addBodyParameter("channel_id", channelID);
        }
        String sessionKey = null;
        if("autologin".equals(type)){
            sessionKey = account.getSessionKey();
        }else{
            sessionKey = PreferenceTools.getString(context, "sessionKey");
        }

        Tools.completeQueue(params);
        // The session key is passed to completeRequest here, so this request is completed with the
        // same key as the session id sent above.
        Tools.completeRequest(params, sessionKey);

        return sequence;
    }


    /**
     * Re-validates an existing session with the server. A null account fails at once with -1. On
     * success it builds AuthInfo from the session and the account's type and auth user, refreshes
     * login_time, and, when autoLogin is true, stores the sequence, the token and, for
     * "autologin", the cached session id and key. It then tries device-id binding, reports
     * analytics and calls onSuccess, after the activation check when enabled.
     */
    public void verify(final Context context, final Account account,
                       final AtomicBoolean autoLogin,final String type) {
        init(context);

        if (account == null) {
            if (mCallback != null) {
                mCallback.onFailed(-1,"自动登录失败参数错误");
            }
            reportMonitorError(5,0,-1,"account is null");
            return;
        }

        // 用户触发自动登录情况下的数据埋点
        GtaAnalysisUtils.getInstance().reportSecond("AutoLogin","自动登录","2.2");

        // Each account type from 0 to 4 gets its own third-level analytics event. Other types add
        // none.
        if (account.getType() == 2) { // FaceBook
            GtaAnalysisUtils.getInstance().reportThird("AutoFb","触发自动FB登录","2.2.3");
        } else if (account.getType() == 4) { // Google
            GtaAnalysisUtils.getInstance().reportThird("AutoGoogle","触发自动Google登录","2.2.4");
        } else if (account.getType() == 3) { // Twitter
            GtaAnalysisUtils.getInstance().reportThird("AutoTwitter","触发自动Twitter登录","2.2.5");
        } else if (account.getType() == 0) { // Guest
            GtaAnalysisUtils.getInstance().reportThird("AutoGuest", "触发自动游客登录", "2.2.1");
        } else if (account.getType() == 1) { // Gta账号登录
            GtaAnalysisUtils.getInstance().reportThird("AutoGta", "触发自动GTA登录", "2.2.2");
        }


        RequestParams params = new RequestParams();
        // sequence is final so that the callback saves the number that was actually sent.
        final int sequence = completeVerifyParams(context, params,account,type);

        mHttpUtils.sendRequest(
                HttpRequest.HttpMethod.POST,
                "https://sdk.game-platform.example/sdk/v6/verify",
                params,
                new RetryProgressRequestCallback<SessionResponse>(context.getApplicationContext(),HttpRequest.HttpMethod.POST,"https://sdk.game-platform.example/sdk/v6/verify",params) {

                    @Override
                    public void onSuccess(SessionResponse response) {
                        super.onSuccess(response);
                        if (response != null && response.isSuccess()) {
                            GtaLog.d("verifyLoginSuccess:" + response.getStatus() + "|" + response.getDesc());
                            Session session = response.getSession();
                            if (session != null) {
                                AuthInfo authInfo = new AuthInfo(
                                        session.getToken(),
                                        session.getUuid(),
                                        session.getLoginTs()
                                );
                                // The account type and third-party user id come from the local
                                // row, not from the server.
                                authInfo.setAccountType(account.getType());
                                authInfo.setUserId(account.getAuthUser());
                                authInfo.setChildrenAccount(session.getChildrenAccount());

                                // A missing row aborts only an auto-login, by reopening the login
                                // screen. Otherwise the flow continues without the refreshed row.
                                if (!saveAccountToDb(session)) {
                                    if (autoLogin.get()) {
                                        //自动登录 失败回退的到重新登录界面
                                        loginUi(context);
                                        return;
                                    }
                                }

                                if (autoLogin.get()) {
                                    if("autologin".equals(type)){
                                        GtaLog.d("登录成功保存的SessionId=="+account.getSessionId());
                                        // This path never calls saveSession, so the cached
                                        // account's session id and key are written back to
                                        // preferences directly before the sequence and token.
                                        PreferenceTools.saveString(context,"sessionId",account.getSessionId());
                                        PreferenceTools.saveString(context,"sessionKey",account.getSessionKey());
                                    }
                                    saveVerifySession(context, session, sequence);
                                }

                                //验证游客登录成功，判断是否绑定设备id
                                guestAccountBindDeviceId(context);

                                //服务端返回自动登录成功
                                GtaAnalysisUtils.getInstance().reportFirst("LoginSuccess","登录成功","3");

                                GtaAnalysisUtils.getInstance().reportSecond("AutoLoginSuccess","自动登录成功","3.2");

                                if (account.getType() == 2) { // FaceBook
                                    GtaAnalysisUtils.getInstance().reportThird("AutoFbSuccess","服务端返回自动FB登录成功","3.2.3");
                                } else if (account.getType() == 4) { // Google
                                    GtaAnalysisUtils.getInstance().reportThird("AutoGoogleSuccess","服务端返回自动Google登录成功","3.2.4");
                                } else if (account.getType() == 3) { // Twitter
                                    GtaAnalysisUtils.getInstance().reportThird("AutoTwitterSuccess","服务端返回自动Twitter登录成功","3.2.5");
                                } else if (account.getType() == 0) { // Guest
                                    GtaAnalysisUtils.getInstance().reportThird("AutoGuestSuccess", "服务端返回自动游客登录成功", "3.2.1");
                                } else if (account.getType() == 1) { // Gta账号登录
                                    GtaAnalysisUtils.getInstance().reportThird("AutoGtaSuccess", "服务端返回自动GTA登录成功", "3.2.2");
                                }
                                GtaLog.i("小登返回 loginTs : "+session.getLoginTs());

                                InitConfig isOpenActivationCode = SdkConfig.getInstance().getIsOpenActivationCode();
                                if (isOpenActivationCode != null && "1".equals(isOpenActivationCode.getValue())) {
                                    // ifActivationRequest sends session.getSessionId(). It is
                                    // replaced with the preference value, which the autologin
                                    // branch has just filled from the cached account.
                                    session.setSessionId(PreferenceTools.getString(context, "sessionId"));
                                    ifActivationRequest(context, session,  new OnCommonListener() {

                                        @Override
                                        public void onSuccess(int statusCode,String desc) {
                                            if (statusCode == 0){
                                                GtaLog.d("请求判断是否激活接口成功,已激活:"+statusCode+"|"+desc);
                                                if (mCallback != null){
                                                    mCallback.onSuccess(authInfo);
                                                }
                                            }else {
                                                //跳转礼品码兑换页
                                                activationCode(context,authInfo);
                                                GtaLog.d("请求判断是否激活接口成功,未激活:"+statusCode+"|"+desc);
                                            }
                                        }

                                        @Override
                                        public void onFailed(int code, String msg) {
                                            super.onFailed(code, msg);
                                            if (mCallback != null){
                                                mCallback.onFailed(code,msg);
                                            }
                                            reportMonitorError(5,1,code,"请求判断是否激活接口失败，"+msg);
                                        }
                                    });
                                } else {
                                    // account.isGuest() decides whether executeAction may show the
                                    // guest-upgrade screen.
                                    executeAction(context, session.getAction(), account.isGuest());

                                    if (mCallback != null) {
                                        mCallback.onSuccess(authInfo);
                                    }
                                }
                            } else {
                                if (mCallback != null) {
                                    mCallback.onFailed(-1,"GtaSDK自动登录失败,session为空");
                                }
                                // A successful reply without a session is a failure. The callback
                                // gets -1, but preferences are not cleared.
                                reportAutoLoginFailed(account, "GtaSDK自动登录失败,session为空",-1);
                            }
                        } else {
                            // A deleted account opens the restore screen. The restore callback
                            // repeats the whole success path above with the restored session and
                            // the same sequence.
                            if (response != null && response.isAccountDelete()){
                                //账号删除
                                final String restoreToken = response.getSession().getRestoreToken();
                                final String endTime = response.getSession().getEndTime();
                                GtaLog.d("login->verify:restoreToken:" + restoreToken);
                                GtaLog.d("login->verify:EndTime:" + endTime);

                                accountDelete(context, restoreToken, endTime, new AccountRestoreCallback() {
                                    @Override
                                    public void onSuccess(Session session) {
                                        if (session != null) {
                                            AuthInfo authInfo = new AuthInfo(
                                                    session.getToken(),
                                                    session.getUuid(),
                                                    session.getLoginTs()
                                            );
                                            authInfo.setAccountType(account.getType());
                                            authInfo.setUserId(account.getAuthUser());
                                            authInfo.setChildrenAccount(session.getChildrenAccount());

                                            if (!saveAccountToDb(session)) {
                                                if (autoLogin.get()) {
                                                    //自动登录 失败回退的到重新登录界面
                                                    loginUi(context);
                                                    return;
                                                }
                                            }

                                            if (autoLogin.get()) {
                                                if("autologin".equals(type)){
                                                    GtaLog.d("登录成功保存的SessionId=="+account.getSessionId());
                                                    PreferenceTools.saveString(context,"sessionId",account.getSessionId());
                                                    PreferenceTools.saveString(context,"sessionKey",account.getSessionKey());
                                                }
                                                saveVerifySession(context, session, sequence);
                                            }

                                            //验证游客登录成功，判断是否绑定设备id
                                            guestAccountBindDeviceId(context);

                                            GtaAnalysisUtils.getInstance().reportFirst("LoginSuccess","登录成功","3");

                                            GtaAnalysisUtils.getInstance().reportSecond("AutoLoginSuccess","自动登录成功","3.2");

                                            if (account.getType() == 2) { // FaceBook
                                                GtaAnalysisUtils.getInstance().reportThird("AutoFbSuccess","服务端返回自动FB登录成功","3.2.3");
                                            } else if (account.getType() == 4) { // Google
                                                GtaAnalysisUtils.getInstance().reportThird("AutoGoogleSuccess","服务端返回自动Google登录成功","3.2.4");
                                            } else if (account.getType() == 3) { // Twitter
                                                GtaAnalysisUtils.getInstance().reportThird("AutoTwitterSuccess","服务端返回自动Twitter登录成功","3.2.5");
                                            } else if (account.getType() == 0) { // Guest
                                                GtaAnalysisUtils.getInstance().reportThird("AutoGuestSuccess", "服务端返回自动游客登录成功", "3.2.1");
                                            } else if (account.getType() == 1) { // Gta账号登录
                                                GtaAnalysisUtils.getInstance().reportThird("AutoGtaSuccess", "服务端返回自动GTA登录成功", "3.2.2");
                                            }
                                            GtaLog.i("小登返回 loginTs : "+session.getLoginTs());

                                            InitConfig isOpenActivationCode = SdkConfig.getInstance().getIsOpenActivationCode();
                                            if (isOpenActivationCode != null && "1".equals(isOpenActivationCode.getValue())) {
                                                session.setSessionId(PreferenceTools.getString(context, "sessionId"));
                                                ifActivationRequest(context, session,  new OnCommonListener() {

                                                    @Override
                                                    public void onSuccess(int statusCode,String desc) {
                                                        if (statusCode == 0){
                                                            GtaLog.d("请求判断是否激活接口成功,已激活:"+statusCode+"|"+desc);
                                                            if (mCallback != null){
                                                                mCallback.onSuccess(authInfo);
                                                            }
                                                        }else {
                                                            //跳转礼品码兑换页
                                                            activationCode(context,authInfo);
                                                            GtaLog.d("请求判断是否激活接口成功,未激活:"+statusCode+"|"+desc);
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailed(int code, String msg) {
                                                        super.onFailed(code, msg);
                                                        if (mCallback != null){
                                                            mCallback.onFailed(code,msg);
                                                        }
                                                        reportMonitorError(5,1,code,"请求判断是否激活接口失败，"+msg);
                                                    }
                                                });
                                            } else {
                                                executeAction(context, session.getAction(), account.isGuest());

                                                if (mCallback != null) {
                                                    mCallback.onSuccess(authInfo);
                                                }
                                            }
                                        } else {
                                            if (mCallback != null) {
                                                mCallback.onFailed(-1,"GtaSDK自动登录失败,session为空");
                                            }
                                            reportAutoLoginFailed(account, "GtaSDK自动登录失败,session为空",-1);
                                        }
                                    }
                                });
                                // Returning here keeps the generic failure handling below from
                                // also clearing preferences or reopening the login screen.
                                return;
                            }
                            // Status 298 deletes the row and, by type, its external copy (by name
                            // for type 1, the guest copy for type 0). It then clears preferences
                            // and SdkConfig, shows the message and opens the login screen,
                            // whatever autoLogin is.
                            if (response != null && response.getStatus() == 298) {
                                try {
                                    mDbUtils.delete(account);
                                    if (account.getType() == 1) {
                                        SDCardUtils.deleteGtaAccount(context, account.getUsername());
                                    } else if (account.getType() == 0) {
                                        SDCardUtils.deleteGuestNew(context);
                                    }
                                    PreferenceTools.clear(context);

                                    SdkConfig.getInstance().setLoginAccount(null);

                                    // 账户被注销
                                    ToastUtils.show(context, response.getDesc());
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                //主动返回登录界面
                                loginUi(context);
                                return;
                            }
                            // Other failures reset the session only during auto-login. Analytics
                            // are reported in both cases.
                            if (autoLogin.get()) {//自动登录 失败回退的到重新登录界面
                                PreferenceTools.clear(context);
                                SdkConfig.getInstance().setLoginAccount(null);
                                loginUi(context);
                            }
                            if (response != null) {
                                reportAutoLoginFailed(account, response.getDesc(),response.getStatus());
                            } else {
                                reportAutoLoginFailed(account, "GtaSDK自动登录失败,服务端返回数据为空",-1);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        GtaLog.e("login verify onFailure:" + error.getMessage()+ "   msg:" +msg);
                        reportMonitorError(5,0,error.getExceptionCode(),msg+ error.getMessage());
                        super.onFailure(error, msg);
                    }

                    // Replaces the base class's dismissal without calling super. It only sets
                    // VERIFY_MODEL_EXIT when the request was started from an Activity.
                    @Override
                    protected void dismissDialog() {
                        if (context instanceof Activity) {
                            Constants.VERIFY_MODEL_EXIT = 1;
                        }
                    }

                    @Override
                    public void onFailure2(HttpException exception, String msg) {
                        GtaLog.e("login verify onFailure2 error:" + exception.getMessage());
                        super.onFailure2(exception, msg);
                        if (mCallback != null) {
                            mCallback.onFailed(-1,"GtaSDK自动登录失败, msg = "+msg);
                        }
                        // Transport failures that reach onFailure2 notify the callback and report
                        // the exception code.
                        reportAutoLoginFailed(account, msg, exception.getExceptionCode());
                    }
                    @Override
                    public void onCancelled() {
                        // A cancelled verify is reported as a failure with -1, so the caller is
                        // not left waiting.
                        super.onCancelled();
                        if (mCallback != null){
                            mCallback.onFailed(-1,"GtaSDK自动登录失败,请求取消");
                        }
                        reportMonitorError(5,1,-1,"GtaSDK自动登录失败,请求取消");
                    }

                });
    }

    /**
     * 自动登录失败埋点上报
     */
    private void reportAutoLoginFailed(Account account, String desc,int errorCode) {
        // Sends the first-level, second-level and monitor events, then a third-level event chosen
        // by account type. account must be non-null; verify returns early on null before any call
        // that could reach this.
        GtaAnalysisUtils.getInstance().reportFirst("LoginFailed","登录失败","4",desc);
        GtaAnalysisUtils.getInstance().reportSecond("AutoLoginFailed","自动登录失败","4.2",desc);
        GtaMonitorUtils.getInstance().reportMonitor("AutoLoginFailed", "自动登录失败",errorCode,desc);
        reportMonitorError(5,1,errorCode,desc);
        if (account.getType() == 2) { // FaceBook
            GtaAnalysisUtils.getInstance().reportThird("AutoFbFailed","服务端返回自动FB登录失败","4.2.3",desc);
        } else if (account.getType() == 4) { // Google
            GtaAnalysisUtils.getInstance().reportThird("AutoGoogleFailed","服务端返回自动Google登录失败","4.2.4",desc);
        } else if (account.getType() == 3) { // Twitter
            GtaAnalysisUtils.getInstance().reportThird("AutoTwitterFailed","服务端返回自动Twitter登录失败","4.2.5",desc);
        } else if (account.getType() == 0) { // Guest
            GtaAnalysisUtils.getInstance().reportThird("AutoGuestFailed", "服务端返回自动游客登录失败", "4.2.1",desc);
        } else if (account.getType() == 1) { // Gta账号登录
            GtaAnalysisUtils.getInstance().reportThird("AutoGtaFailed", "服务端返回自动GTA登录失败", "4.2.2",desc);
        }
    }

    /**
     * 第三方登录失败时的埋点上报
     *
     * @param type
     *            0：游客 1：Gta账号 2：FaceBook 3：Twitter 4：Google
     */
    private void reportLoginFailed(String msg, int type,int errorCode) {
        // Failure reporting for third-party authorization. It sends the first-level, second-level
        // and monitor events, then a third-level event chosen by type. Types outside 0 to 4 add no
        // third-level event.
        GtaAnalysisUtils.getInstance().reportFirst("LoginFailed","登录失败","4");
        GtaAnalysisUtils.getInstance().reportSecond("NormalLoginFailed", "普通登录失败", "4.3",msg);
        GtaMonitorUtils.getInstance().reportMonitor("ThirdLoginFailed", "第三方登录失败", errorCode, msg);
        if (type == 2) { // FaceBook
            GtaAnalysisUtils.getInstance().reportThird("AutoFbFailed","服务端返回自动FB登录失败","4.2.3",msg);
        } else if (type == 4) { // Google
            GtaAnalysisUtils.getInstance().reportThird("AutoGoogleFailed","服务端返回自动Google登录失败","4.2.4",msg);
        } else if (type == 3) { // Twitter
            GtaAnalysisUtils.getInstance().reportThird("AutoTwitterFailed","服务端返回自动Twitter登录失败","4.2.5",msg);
        } else if (type == 0) { // Guest
            GtaAnalysisUtils.getInstance().reportThird("AutoGuestFailed", "服务端返回自动游客登录失败", "4.2.1",msg);
        } else if (type == 1) { // Gta账号登录
            GtaAnalysisUtils.getInstance().reportThird("AutoGtaFailed", "服务端返回自动GTA登录失败", "4.2.2",msg);
        }
    }

    /**
     * Same uuid-based row reuse as saveAccount, but it stores the third-party type, token, user id
     * and display name, with no password, session id or session key. A null session saves nothing.
     */
    private void saveOAuthAccount(Session session, OAuthUser user)
            throws DbException {
        if (session == null) {
            return;
        }

        Account account = new Account();
        account.setType(user.getType());
        account.setAuthToken(user.getToken());
        account.setAuthUser(user.getUserId());
        account.setUsername(user.getShowName());
        account.setUuid(session.getUuid());

        account.setLoginTime(System.currentTimeMillis());

        Account acc = null;
        acc = mDbUtils.findFirst(Selector.from(Account.class).where("uuid", "=", session.getUuid()));
        if (acc != null) {
            account.setId(acc.getId());
        }

        SdkConfig.getInstance().setLoginAccount(account);
        mDbUtils.saveOrUpdate(account);
    }

    public void oauthRequest(final Context context, final OAuthUser oAuthUser) {
        // Normal third-party login: success is delivered through onSuccess.
        oauthRequestImpl(context, false, oAuthUser);
    }

    public void switchOauthRequest(final Context context, final OAuthUser oAuthUser) {
        // Account-switch third-party login: success is delivered through onSwitchSuccess.
        oauthRequestImpl(context, true, oAuthUser);
    }

    /**
     * Exchanges a third-party identity for an SDK session. open_id, open_name and the third-party
     * token (as other_ext) are posted, and the loading style comes from getType on the provider
     * name. Success saves the account and session, finishes an Activity context, and calls
     * onSwitchSuccess or onSuccess according to isSelfSingleLogin, after the activation check when
     * enabled.
     */
    private void oauthRequestImpl(final Context context, final boolean isSelfSingleLogin, final OAuthUser authUser) {
        init(context);

        RequestParams params = new RequestParams();
        params.addBodyParameter("open_id", authUser.getUserId());
        // The type field is the fixed string "4", whatever authUser.getType() returns. The
        // provider is told apart by open_name.
        params.addBodyParameter("type", "4");
        params.addBodyParameter("open_name", authUser.getOAuthTypeName());
        params.addBodyParameter("other_ext", authUser.getToken());

        GameConfig config = SdkManager.getInstance().getConfig();
        String channelID = null;
        if (config != null) {
            channelID = config.getChannel();
        }
        GtaLog.d("config = " + config + " ,channelID = " + channelID);
        if (!TextUtils.isEmpty(channelID)) {
            params.addBodyParameter("channel_id", channelID);
        }

        // Captured once for monitor reports. reportMonitorError fills tags only for codes 0, 1, 2,
        // 4, 5 and 7, and sends empty tags for any other code.
        final int authType = authUser.getType();

        params.addBodyParameter("device_info", Tools.getDeviceInfo(context));
        Tools.completeQueue(params);
        Tools.completeRequest(params);
        // A new client is made for each call. This request does not use mHttpUtils.
        DrabetroHttp httpUtils = new DrabetroHttp();
        httpUtils.sendRequest(HttpRequest.HttpMethod.POST, "https://sdk.game-platform.example/sdk/v6/otherAuth", params,
                new RetryProgressRequestCallback<SessionResponse>(context,getType(authUser.getOAuthTypeName()),Tools.getString(context, "gta_logging"),HttpRequest.HttpMethod.POST,"https://sdk.game-platform.example/sdk/v6/otherAuth",params) {

                    @Override
                    public void onSuccess(SessionResponse response) {
                        super.onSuccess(response);
                        if (response != null && response.isSuccess()) {
                            GtaLog.d("oauthLoginSuccess:" + response.getStatus() + "|" + response.getDesc());
                            Session session = response.getSession();
                            if (session != null) {

                                try {
                                    // Same order as the other flows: third-party logout, account
                                    // row, then session, so that loadLoginAccount finds the new
                                    // row.
                                    LogoutManager.getInstance().logoutOAuthAccount();
                                    saveOAuthAccount(session, authUser);
                                    saveSession(context, session);

                                    GtaLog.i("第三方登录返回 loginTs : " + session.getLoginTs());


                                    AuthInfo authInfo = new AuthInfo(authUser.getType(),session.getToken(),
                                            session.getUuid(),
                                            session.getLoginTs());
                                    authInfo.setUserId(authUser.getUserId());

                                    authInfo.setChildrenAccount(session.getChildrenAccount());
                                    // Only LOGIN_MODEL_EXIT is set here. The account-login flow
                                    // sets three other flags.
                                    if (context instanceof Activity) {
                                        Constants.LOGIN_MODEL_EXIT = 1;
                                        ((Activity) context).finish();
                                    }

                                    InitConfig isOpenActivationCode = SdkConfig.getInstance().getIsOpenActivationCode();
                                    if (isOpenActivationCode != null && "1".equals(isOpenActivationCode.getValue())) {
                                        ifActivationRequest(context, session,  new OnCommonListener() {
                                            @Override
                                            public void onSuccess(int statusCode,String desc) {

                                                if (statusCode == 0){
                                                    GtaLog.d("请求判断是否激活接口成功,已激活:"+statusCode+"|"+desc);
                                                    if (mCallback != null){

                                                        if (isSelfSingleLogin){
                                                            mCallback.onSwitchSuccess(authInfo);
                                                        }else {
                                                            mCallback.onSuccess(authInfo);
                                                        }
                                                    }

                                                }else {
                                                    //跳转礼品码兑换页
                                                    activationCode(context,authInfo);
                                                    GtaLog.d("请求判断是否激活接口成功,未激活:"+statusCode+"|"+desc);
                                                }
                                            }
                                            @Override
                                            public void onFailed(int code, String msg) {
                                                super.onFailed(code, msg);
                                                if (mCallback != null){
                                                    mCallback.onFailed(code,msg);
                                                }
                                                reportMonitorError(authType,1,code,"请求判断是否激活接口失败:"+msg);
                                            }

                                        });
                                    } else {
                                        //执行相应的Action
                                        executeAction(context, session.getAction(), false);

                                        if (mCallback != null) {
                                            if (isSelfSingleLogin) {
                                                mCallback.onSwitchSuccess(authInfo);
                                            } else {
                                                mCallback.onSuccess(authInfo);
                                            }
                                            // Per-provider success analytics for types 2, 3 and 4.
                                            // Other types send none.
                                            if (authUser.getType() == 2) { // FaceBook
                                                GtaAnalysisUtils.getInstance().reportThird("FBSuccess","服务端返回FB登录成功","3.3.3",response.getDesc());
                                            } else if (authUser.getType() == 4) { // Google
                                                GtaAnalysisUtils.getInstance().reportThird("GoogleSuccess","服务端返回Google登录成功","3.3.4",response.getDesc());
                                            } else if (authUser.getType() == 3) { // Twitter
                                                GtaAnalysisUtils.getInstance().reportThird("TwitterSuccess","服务端返回Twitter登录成功","3.3.5",response.getDesc());
                                            }
                                        }
                                    }
                                } catch (DbException e) {
                                    if (mCallback != null) {
                                        mCallback.onFailed(-1,"Gta第三方授权失败,数据存储异常");
                                    }
                                    reportLoginFailed("Gta第三方授权失败,数据存储异常",authUser.getType(),-1);
                                    reportMonitorError(authType,1,-1,"第三方授权失败:"+e.getMessage());
                                }

                            } else {
                                // A successful reply without a session fails with -1 and is
                                // reported against the provider type.
                                if (mCallback != null) {
                                    mCallback.onFailed(-1,"Gta第三方授权失败,session为空");
                                }
                                reportLoginFailed("Gta第三方授权失败,session为空",authUser.getType(),-1);
                                reportMonitorError(authType,1,-1,"session为空:");
                            }
                        } else {
                            if (response != null && response.isAccountDelete()){
                                //注销账户
                                final String restoreToken = response.getSession().getRestoreToken();
                                final String endTime = response.getSession().getEndTime();
                                GtaLog.d("login->verify:restoreToken:" + restoreToken);
                                GtaLog.d("login->verify:EndTime:" + endTime);
                                // Same deleted-account handling. The restore callback repeats the
                                // success steps above.
                                accountDelete(context, restoreToken, endTime, new AccountRestoreCallback() {
                                    @Override
                                    public void onSuccess(Session session) {
                                        if (session != null) {

                                            try {
                                                LogoutManager.getInstance().logoutOAuthAccount();
                                                saveOAuthAccount(session, authUser);
                                                saveSession(context, session);

                                                GtaLog.i("第三方登录返回 loginTs : " + session.getLoginTs());


                                                AuthInfo authInfo = new AuthInfo(authUser.getType(), session.getToken(),
                                                        session.getUuid(),
                                                        session.getLoginTs());
                                                authInfo.setUserId(authUser.getUserId());

                                                authInfo.setChildrenAccount(session.getChildrenAccount());
                                                if (context instanceof Activity) {
                                                    Constants.LOGIN_MODEL_EXIT = 1;
                                                    ((Activity) context).finish();
                                                }

                                                InitConfig isOpenActivationCode = SdkConfig.getInstance().getIsOpenActivationCode();
                                                if (isOpenActivationCode != null && "1".equals(isOpenActivationCode.getValue())) {
                                                    ifActivationRequest(context, session, new OnCommonListener() {

                                                        @Override
                                                        public void onSuccess(int statusCode, String desc) {

                                                            if (statusCode == 0) {
                                                                GtaLog.d("请求判断是否激活接口成功,已激活:" + statusCode + "|" + desc);
                                                                if (mCallback != null) {

                                                                    if (isSelfSingleLogin) {
                                                                        mCallback.onSwitchSuccess(authInfo);
                                                                    } else {
                                                                        mCallback.onSuccess(authInfo);
                                                                    }
                                                                }

                                                            } else {
                                                                //跳转礼品码兑换页
                                                                activationCode(context, authInfo);
                                                                GtaLog.d("请求判断是否激活接口成功,未激活:" + statusCode + "|" + desc);
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailed(int code, String msg) {
                                                            super.onFailed(code, msg);
                                                            if (mCallback != null) {
                                                                mCallback.onFailed(code, msg);
                                                            }
                                                            reportMonitorError(authType, 1, code, "请求判断是否激活接口失败:" + msg);
                                                        }
                                                    });
                                                } else {
                                                    //执行相应的Action
                                                    executeAction(context, session.getAction(), false);

                                                    if (mCallback != null) {
                                                        if (isSelfSingleLogin) {
                                                            mCallback.onSwitchSuccess(authInfo);
                                                        } else {
                                                            mCallback.onSuccess(authInfo);
                                                        }
                                                        if (authUser.getType() == 2) { // FaceBook
                                                            GtaAnalysisUtils.getInstance().reportThird("FBSuccess", "服务端返回FB登录成功", "3.3.3", response.getDesc());
                                                        } else if (authUser.getType() == 4) { // Google
                                                            GtaAnalysisUtils.getInstance().reportThird("GoogleSuccess", "服务端返回Google登录成功", "3.3.4", response.getDesc());
                                                        } else if (authUser.getType() == 3) { // Twitter
                                                            GtaAnalysisUtils.getInstance().reportThird("TwitterSuccess", "服务端返回Twitter登录成功", "3.3.5", response.getDesc());
                                                        }
                                                    }
                                                }
                                            } catch (DbException e) {
                                                if (mCallback != null) {
                                                    mCallback.onFailed(-1, "Gta第三方授权失败,数据存储异常");
                                                }
                                                reportLoginFailed("Gta第三方授权失败,数据存储异常", authUser.getType(), -1);
                                                reportMonitorError(authType, 1, -1, "第三方授权失败,DbException:" + e.getMessage());
                                            }

                                        } else {
                                            if (mCallback != null) {
                                                mCallback.onFailed(-1, "Gta第三方授权失败,session为空");
                                            }
                                            reportLoginFailed("Gta第三方授权失败,session为空", authUser.getType(), -1);
                                            reportMonitorError(authType, 1, -1, "session为空");
                                        }
                                    }
                                });
                            } else if (response!= null && response.getStatus() == 298) {
                                //Gta帐号被注销
                                ToastUtils.show(context, response.getDesc());
                                if (mCallback != null) {
                                    mCallback.onFailed(Errors.DATA, response.getDesc());
                                }
                                reportMonitorError(authType,1,response.getStatus(),response.getDesc());
                            } else {
                                GtaLog.d("Gta第三方授权请求成功,返回值为空");
                                // Any other failed reply fails with Errors.DATA. The server's
                                // status and description, when present, go to analytics only.
                                if (mCallback != null) {
                                    mCallback.onFailed(Errors.DATA, "Gta第三方授权失败,GTA服务端返回结果失败");
                                }
                                if (response != null) {
                                    reportLoginFailed(response.getDesc(), authUser.getType(),response.getStatus());
                                }else {
                                    reportLoginFailed("Gta第三方授权失败,服务端返回数据为空", authUser.getType(),-1);
                                }
                                reportMonitorError(authType,1,-1,"服务端返回数据为空");
                            }

                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        GtaLog.d("oauthLoginonFailure:" + error.getMessage()+ "   msg:" +msg);
                        // Unlike the other flows, the base class runs before the monitor report
                        // here.
                        super.onFailure(error, msg);
                        reportMonitorError(authType,1,error.getExceptionCode(),msg+ error.getMessage());
                    }

                    @Override
                    public void onFailure2(HttpException exception, String msg) {
                        GtaLog.e("oauthRequest onFailure2 error:"+exception.getMessage());
                        super.onFailure2(exception, msg);

                        // Transport failures notify mCallback with Errors.DATA and report to both
                        // analytics and monitoring.
                        if (mCallback != null) {
                            mCallback.onFailed(Errors.DATA, msg);
                        }

                        reportLoginFailed(msg, authUser.getType(),exception.getExceptionCode());
                        reportMonitorError(authType,0,exception.getExceptionCode(),msg+ exception.getMessage());
                    }

                });
    }

    /**
     * 上报三方登录失败埋点
     * @param authType 授权类型
     * @param type 0:请求失败 1:返回失败
     * @param msg 失败信息
     */
    private void reportMonitorError(int authType,int type,int errorCode,String msg){
        // Turns an auth type and an error type into a monitor record. Auth types 2, 4, 7, 1, 0 and
        // 5 each have a tag, a display name and a pair of exception codes: the first for error
        // type 0 (request failed), the second for 1 (server returned failure). Other values leave
        // the matching fields empty, but the record is still sent. For example, auth type 0, error
        // type 1 gives tag "guest" and code "100112".
        GtaLog.i("authType:"+authType+",errorType:"+type+",errorCode:"+errorCode+",errorMsg:"+msg);
        String excCode = "";
        String authTag = "";
        String authName = "";
        String desc = "";
        String requestService = "";

        if (authType == 2) {
            if (type == 0) {
                excCode = "100117";
                requestService = "请求";
            } else if (type == 1) {
                excCode = "100118";
                requestService = "返回";
            }
            authTag = "fb";
            authName = "Facebook";
        } else if (authType == 4) {
            if (type == 0) {
                excCode = "100120";
                requestService = "请求";
            } else if (type == 1) {
                excCode = "100121";
                requestService = "返回";
            }
            authTag = "google";
            authName = "Google";
        } else if (authType == 7) {
            if (type == 0) {
                excCode = "100123";
                requestService = "请求";
            } else if (type == 1) {
                excCode = "100124";
                requestService = "返回";
            }
            authTag = "dmm";
            authName = "DMM";
        } else if (authType == 1) {
            if (type == 0) {
                excCode = "100114";
                requestService = "请求";
            } else if (type == 1) {
                excCode = "100115";
                requestService = "返回";
            }
            authTag = "gta";
            authName = "Gta";
        } else if (authType == 0) {
            if (type == 0) {
                excCode = "100111";
                requestService = "请求";
            } else if (type == 1) {
                excCode = "100112";
                requestService = "返回";
            }
            authTag = "guest";
            authName = "游客";
        } else if (authType == 5) {
            if (type == 0) {
                excCode = "100126";
                requestService = "请求";
            } else if (type == 1) {
                excCode = "100127";
                requestService = "返回";
            }
            authTag = "fast_login";
            authName = "小登";
        }
        desc ="失败详情：";
        // The second builder argument is the fixed "server", whatever the error type.
        MonitorData data = new MonitorData.Builder(authTag, "server", "developer")
                .excCode(excCode)
                .excThirdCode(String.valueOf(errorCode))
                .excTitle(authName + "登录接口" + requestService + "失败")
                .excDesc(authName + "登录接口" + requestService + "失败,code="+errorCode)
                .excDetail(desc + ",msg="+ msg)
                .build();

        MonitorUtils.getInstance().report(data);
    }

    /**
     * Asks whether the session's account is activated, signing with the sessionKey from
     * preferences. Status 0 with data.isOk() gives onSuccess(0). Status 0 otherwise gives
     * onSuccess(-1). Any other status gives onFailed(status), and a null reply or HTTP failure
     * gives onFailed(Errors.DATA). Callers read a non-zero onSuccess code as a request to show the
     * activation-code screen.
     */
    private void ifActivationRequest(Context context,Session session,OnCommonListener listener) {

        init(context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", session.getSessionId());

        // Only completeRequest is applied here, without the completeQueue step used by the login
        // requests.
        Tools.completeRequest(params, PreferenceTools.getString(context, "sessionKey"));

        mHttpUtils.sendRequest(
                HttpRequest.HttpMethod.POST,
                "https://sdk.game-platform.example/sdk/v6/checkActivation",
                params,
                new RequestCallBack<ActivationCodeResponse>(){

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        GtaLog.d("请求判断是否激活接口失败,Failed error:"+error.getMessage()+", msg:"+msg);
                        listener.onFailed(Errors.DATA,"请求判断是否激活接口失败,Failed error:"+error.getMessage()+", msg:"+msg);
                    }

                    @Override
                    public void onSuccess(ActivationCodeResponse response) {
                        super.onSuccess(response);
                        if (response != null) {
                            GtaLog.d("请求判断是否激活接口成功,返回code:" + response.getStatus() + "|" + response.getDesc());
                            if (response.getStatus() == 0){
                                if (response.getData() != null && response.getData().isOk()){
                                    GtaLog.d("请求判断是否激活接口成功,是否已激活:"+response.getData().isOk());
                                    listener.onSuccess(0,response.getDesc());
                                }else {
                                    GtaLog.d("请求判断是否激活接口成功,data数据返回为:"+response.getData());
                                    listener.onSuccess(-1,response.getDesc());
                                }
                            }else {
                                listener.onFailed(response.getStatus(),"请求判断是否激活接口成功,返回code:" + response.getStatus() + "|" + response.getDesc());
                            }
                        } else {
                            GtaLog.d("请求判断是否激活接口成功,服务端返回结果为空");
                            listener.onFailed(Errors.DATA,"请求判断是否激活接口成功,服务端返回结果为空");
                        }
                    }

                });
    }


    /**
     * Submits the code the user typed, with the session id and key from preferences. A status-0
     * reply with data.isOk() finishes an SdkActivity context and then delivers the AuthInfo that
     * was held back since login through mCallback.onSuccess. A not-ok reply only shows an error
     * toast, so the login stays pending. Other statuses and null replies report Errors.DATA.
     */
    public void activationCodeRequest(final Context context , final AuthInfo authInfo, final String activationCode) {
        init(context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", PreferenceTools.getString(context,"sessionId"));
        params.addBodyParameter("code", activationCode);
        Tools.completeRequest(params, PreferenceTools.getString(context, "sessionKey"));
        mHttpUtils.sendRequest(
                HttpRequest.HttpMethod.POST,
                "https://sdk.game-platform.example/sdk/v6/useActivationCode",
                params,
                new RequestCallBack<ActivationCodeResponse>(){

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        if (mCallback != null){
                            mCallback.onFailed(Errors.DATA,msg);
                        }
                    }

                    @Override
                    public void onSuccess(ActivationCodeResponse response) {
                        super.onSuccess(response);
                        if (response != null){
                            GtaLog.d("activationCodeRequest Success:"+response.getStatus()+"|"+response.getDesc());
                            if (response.getStatus() == 0){
                                if (response.getData() != null && response.getData().isOk()){
                                    if (context instanceof SdkActivity){
                                        // The exit flag is set before finish(), as in the login
                                        // flows.
                                        Constants.ACTIVATION_CODE_MODEL_EXIT = 1;
                                        ((SdkActivity) context).finish();
                                    }
                                    if (mCallback != null){
                                        mCallback.onSuccess(authInfo);
                                        // The success toast is shown only when a callback receives
                                        // the result.
                                        ToastUtils.show(context, Tools.getString(context,"activation_success"));
                                    }else {
                                        GtaLog.d("登录失败, LoginCallback is null");
                                    }

                                }else {
                                    GtaLog.d("确认激活码接口返回结果,激活状态:"+(response.getData() ==null? "null":response.getData().isOk()));
                                    // No callback is called here, so the pending login waits for
                                    // another code.
                                    ToastUtils.show(context,Tools.getString(context,"activation_code_error"));
                                }

                            }else {
                                if (mCallback != null){
                                    mCallback.onFailed(Errors.DATA,"登录失败,确认激活码接口返回结果为,code = "
                                            + response.getStatus()+"|"+response.getDesc());
                                }
                                ToastUtils.show(context,response.getDesc());
                            }
                        }else {
                            GtaLog.d("登录失败,确认激活码接口返回结果为空");
                            if (mCallback != null){
                                mCallback.onFailed(Errors.DATA,"登录失败,确认激活码接口返回结果为空");
                            }else {
                                GtaLog.d("登录失败, LoginCallback is null");
                            }
                        }
                    }
                });

    }

    private void queryGuestByUuid(Context context, String uuid) {
        Account guestAccount;
        try {
            guestAccount = mDbUtils.findFirst(Selector.from(Account.class)
                    .where("uuid", "=", uuid));
            if (guestAccount != null) {
                if (guestAccount.isGuest()) {
                    Tools.deleteGuest(context,guestAccount.getUsername());
                }
            }
        } catch (DbException e) {
            mCallback.onFailed(-1, "DbException");
            e.printStackTrace();
        }

    }

    /**
     * Maps six provider name strings to OtherLoginType values for the retry callback's loading
     * style. Any other string, including null, returns null, and that null is passed on as is.
     */
    private RetryProgressRequestCallback.OtherLoginType getType(String oAuthName){
        if ("facebook".equals(oAuthName)){
            return RetryProgressRequestCallback.OtherLoginType.FACEBOOK;
        }else if ("googlenew".equals(oAuthName)){
            return RetryProgressRequestCallback.OtherLoginType.GOOGLE;
        }else if ("twitter".equals(oAuthName)){
            return RetryProgressRequestCallback.OtherLoginType.TWITTER;
        }else if ("dmm".equals(oAuthName)){
            return RetryProgressRequestCallback.OtherLoginType.DMM;
        }else if ("naver".equals(oAuthName)){
            return RetryProgressRequestCallback.OtherLoginType.NAVER;
        }else if ("huaweilogin".equals(oAuthName)){
            return RetryProgressRequestCallback.OtherLoginType.HUAWEI;
        }
        return null;
    }

    /**
     * Links the local guest account to the device id from Tools.getShumeiId. It stops early when
     * that id is empty, when the "guest_account_bind_deviceid" flag is already set, when neither
     * device-id login nor guest binding is enabled, or when no type-0 row exists. Success or
     * status 11 sets the flag; other outcomes are only reported, so the next login tries again.
     */
    private void guestAccountBindDeviceId(final Context context){
        GtaLog.d("绑定设备id");
        final String shumeiId = Tools.getShumeiId(context);
        if (TextUtils.isEmpty(shumeiId)){
            GtaLog.d("数美id为空");
            return;
        }
        // deviceIdLogin sets this flag back to false for some failure statuses, which makes the
        // next successful login bind again.
        boolean isExist = PreferenceTools.getBoolean(context, "gta_account", "guest_account_bind_deviceid");
        if (isExist){
            GtaLog.d("该设备已绑定过游客账号:" + isExist);
            return;
        }
        if (Tools.isOpenDeviceIdLogin() || Tools.isOpenGuestBindDeviceId()){
            try {
                Account guestAccount = mDbUtils.findFirst(Selector.from(Account.class)
                        .where("type", "=", 0));
                GtaLog.d("应用内存中的guestAccount:" + guestAccount);
                if (guestAccount == null){
                    GtaLog.d("未查询到guestAccount");
                    return;
                }
                final String userName = guestAccount.getUsername();
                // init is needed here because the method can run before mHttpUtils exists.
                init(context);
                RequestParams params = new RequestParams();
                params.addBodyParameter("username", guestAccount.getUsername());
                params.addBodyParameter("password",guestAccount.getPassword());
                params.addBodyParameter("third_device_id", shumeiId);
                params.addBodyParameter("device_id", Tools.getDeviceId(context));
                // elvano_id is read from the "yzid_sp_name" store.
                params.addBodyParameter("elvano_id", PreferenceTools.getSaveString(context,"yzid_sp_name","elvano_id"));
                params.addBodyParameter("os", Tools.getAndroidVersion());
                Tools.completeRequest(params);
                mHttpUtils.sendRequest(HttpRequest.HttpMethod.POST,
                        "https://sdk.game-platform.example/sdk/v6/deviceGuest",
                        params,
                        new RetryProgressRequestCallback<BaseResponse>(context, false,HttpRequest.HttpMethod.POST,"https://sdk.game-platform.example/sdk/v6/deviceGuest",params){

                            @Override
                            public void onSuccess(BaseResponse response) {
                                super.onSuccess(response);
                                if (response != null){
                                    GtaLog.i("guestAccountBindDeviceId onSuccess:" + response.getStatus()+"|"+response.getDesc());
                                    // Status 11 is treated like success and sets the flag, so
                                    // binding is not retried for it.
                                    if (response.isSuccess() || response.getStatus() == 11){
                                        GtaLog.i("游客账号绑定设备成功 userName: " + userName +" ,shumeiId: " + shumeiId);
                                        PreferenceTools.createSaveBoolean(context,"gta_account","guest_account_bind_deviceid",true);
                                    }else {
                                        GtaMonitorUtils.getInstance().reportMonitor("guestBindDeviceIdFailed", "游客设备关联设备id(数美id)失败", response.getStatus(), response.getDesc());
                                    }
                                }else {
                                    GtaMonitorUtils.getInstance().reportMonitor("guestBindDeviceIdFailed", "游客设备关联设备id(数美id)失败",-1,"游客设备关联设备id(数美id)失败,服务端返回的response为空");
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                GtaLog.i("guestAccountBindDeviceId onFailure error:" + error.getMessage());
                                super.onFailure(error, msg);
                            }

                            @Override
                            public void onFailure2(HttpException exception, String msg) {
                                GtaLog.i("guestAccountBindDeviceId onFailure2 error:"+exception.getMessage());
                                super.onFailure2(exception, msg);

                                GtaMonitorUtils.getInstance().reportMonitor("guestBindDeviceIdFailed", "游客设备关联设备id(数美id)失败", exception.getExceptionCode(), msg);
                            }

                        });
            }catch (Exception e){
                // Any exception is logged and swallowed. The login result is not affected.
                GtaLog.d("游客账号绑定设备id(数美id)异常");
            }
        }else {
            GtaLog.d("未开启设备id(数美id)登录: " + Tools.isOpenDeviceIdLogin()+" ,且未开启游客账号绑定设备id(数美id): "+Tools.isOpenGuestBindDeviceId());
        }

    }

    /**
     * Tries to log in with the device id before falling back to guestRegister. An empty id, an
     * exception while building the request, a reply that is not a success, a success without a
     * session or without a callback, onFailure2, and cancellation all end in guestRegister. On
     * success, a local guest with a different user name is deleted, the server's user is saved as
     * a type-0 row, the session is saved, and mCallback is notified.
     */
    public void deviceIdLogin(final Context context){
        GtaLog.d("设备id登录");

        final String shumeiId = Tools.getShumeiId(context);

        if (TextUtils.isEmpty(shumeiId)){
            GtaLog.d("数美id为空");
            guestRegister(context);
            return;
        }
        try {
            init(context);
            // Read before the request, so the success handler compares against the guest row as it
            // was at send time.
            final Account guestAccount = mDbUtils.findFirst(Selector.from(Account.class)
                    .where("type", "=", 0));

            RequestParams params = new RequestParams();
            params.addBodyParameter("third_device_id", shumeiId);
            params.addBodyParameter("device_id", Tools.getDeviceId(context));
            params.addBodyParameter("device_info", Tools.getDeviceInfo(context));
            params.addBodyParameter("elvano_id", PreferenceTools.getSaveString(context,"yzid_sp_name","elvano_id"));
            params.addBodyParameter("os", Tools.getAndroidVersion());
            Tools.completeRequest(params);
            mHttpUtils.sendRequest(HttpRequest.HttpMethod.POST, "https://sdk.game-platform.example/sdk/v6/deviceLogin",
                    params,
                    new RetryProgressRequestCallback<SessionResponse>(context,Tools.getString(context, "gta_logging"),Tools.isGuestLoginShowLoading(isOauthGuestLogin),HttpRequest.HttpMethod.POST,"https://sdk.game-platform.example/sdk/v6/deviceLogin",params){

                        @Override
                        public void onSuccess(SessionResponse response) {
                            super.onSuccess(response);
                            if (response != null && response.isSuccess()){
                                LogoutManager.getInstance().logoutOAuthAccount();
                                GtaLog.d("设备id登录: " + response.getStatus()+"|"+response.getDesc()+" ,通过设备id登录成功,登录的shumeiId: "+shumeiId);
                                Session session = response.getSession();
                                if (session != null){
                                    try {
                                        if (guestAccount != null){
                                            // The server's account wins. A different local guest
                                            // is deleted from the database and from external
                                            // storage, so guestRegister cannot pick it up again.
                                            if (!guestAccount.getUsername().equals(session.getUserName())){
                                                GtaLog.d("本地有游客账号: "+guestAccount.getUsername()+" ,但是和数美id登录返回的不一样: "+session.getUserName()+" ,删除本地游客的账号");
                                                mDbUtils.delete(guestAccount);
                                                Tools.deleteGuest(context, guestAccount.getUsername());
                                            }
                                        }
                                        // Stored with an empty password. If guestRegister later
                                        // reads this row, its empty-password branch deletes it and
                                        // registers again.
                                        saveAccount(session, new User(session.getUserName(),""), 0);
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                    // Runs outside the try block, so the session is saved even if
                                    // the account save threw.
                                    saveSession(context, session);
                                    AuthInfo authInfo = new AuthInfo(
                                            session.getToken(),
                                            session.getUuid(),
                                            session.getLoginTs());
                                    authInfo.setAccountType(0);
                                    authInfo.setChildrenAccount(session.getChildrenAccount());
                                    if (context instanceof SdkActivity) {
                                        Constants.LOGIN_MODEL_EXIT = 1;
                                        Constants.SECONDARY_LOGIN_MODEL_EXIT = 1;
                                        ((SdkActivity) context).finish();
                                    }
                                    GtaLog.i("设备id登录返回 loginTs : "+session.getLoginTs() +" ,userName: "+session.getUserName()+" ,uuid: "+session.getUuid()+" ,sessionId: "+session.getSessionId());

                                    //执行相应的Action
                                    executeAction(context, session.getAction(), true);

                                    if (mCallback != null) {
                                        mCallback.onSuccess(authInfo);
                                        // Returning here is the only way to skip the guestRegister
                                        // fallback below.
                                        return;
                                    }

                                }
                            }else {
                                //设备id登录失败，尝试游客登录
                                if (response != null){
                                    GtaMonitorUtils.getInstance().reportMonitor("DeviceIdLoginFailed", "设备ID(数美id)登录失败失败",response.getStatus(),response.getDesc());
                                    int status = response.getStatus();
                                    // For statuses 201, 203, 210 and 298 the binding flag is set
                                    // back to false, so guestAccountBindDeviceId retries after the
                                    // guest logs in.
                                    if (201 == status || 203 == status || 210 == status || 298 == status) {
                                        //本地写一个标志，没有完成数美id和游客和绑定，下次登录尝试重新绑定
                                        PreferenceTools.createSaveBoolean(context, "gta_account", "guest_account_bind_deviceid", false);
                                    }
                                }else {
                                    GtaMonitorUtils.getInstance().reportMonitor("DeviceIdLoginFailed", "设备ID(数美id)登录失败失败",-1,"设备ID(数美id)登录失败失败,服务端返回的response为空");
                                    reportMonitorError(0,1,-1,"设备ID(数美id)登录失败失败,服务端返回的response为空");
                                }
                            }
                            // Reached after any failed reply, and after a success that had no
                            // session or no callback, so the guest flow takes over.
                            guestRegister(context);

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            GtaLog.i("设备id登录 onFailure error:" + error.getMessage());
                            reportMonitorError(0,0,error.getExceptionCode(),"设备登请求失败,"+msg+ error.getMessage());
                            // onFailure does not fall back. The fallback to guestRegister waits
                            // for onFailure2 or onCancelled.
                            super.onFailure(error, msg);
                        }

                        @Override
                        public void onFailure2(HttpException exception, String msg) {
                            GtaLog.i("设备id登录 onFailure2 error:"+ exception.getMessage());
                            super.onFailure2(exception, msg);

                            GtaMonitorUtils.getInstance().reportMonitor("DeviceIdLoginFailed", "设备ID(数美id)登录失败失败", exception.getExceptionCode(), msg);
                            reportMonitorError(0,0,exception.getExceptionCode(),"设备登请求失败,"+msg+ exception.getMessage());

                            guestRegister(context);
                        }

                        @Override
                        public void onCancelled() {
                            super.onCancelled();
                            guestRegister(context);
                        }
                    });
        }catch (Exception e){
            guestRegister(context);
            GtaLog.d("通过设备id进行登录(数美id)异常");
            e.printStackTrace();
        }

    }


    /**
     * TX公告需要的用户信息
     * @param context
     * @return
     */
    public String getDataForTX(Context context) {
        // Builds a JSON string about the account that is first by login_time. Account types 2, 3
        // and 4 fill their own id key from the auth user (type 2 also fills nickName), and any
        // account fills gtaId with its uuid. Country, language and the "android_id" setting,
        // stored as advertising_id, are always added. With no account, every id key stays empty.
        Account account = null;
        try {
            account = mDbUtils.findFirst(Selector.from(Account.class).orderBy("login_time", true));
        } catch (Exception e) {
            GtaLog.debugLog("getDataForTX,查询本地数据出错:" + e);
        }
        JSONObject jsonObject = new JSONObject();
        // The id keys start empty, so the JSON has the same keys whatever the account type.
        jsonObject.put("fbId", "");
        jsonObject.put("nickName", "");
        jsonObject.put("twitterId", "");
        jsonObject.put("googleCode", "");
        jsonObject.put("gtaId", "");

        if (null != account) {
            if (account.getType() == 2) {
                jsonObject.put("fbId", account.getAuthUser());
                jsonObject.put("nickName", account.getUsername());
            } else if (account.getType() == 3) {
                jsonObject.put("twitterId", account.getAuthUser());
            } else if (account.getType() == 4) {
                jsonObject.put("googleCode", account.getAuthUser());
            }
            jsonObject.put("gtaId", account.getUuid());
        }

        jsonObject.put("countryCode", Locale.getDefault().getCountry());
        jsonObject.put("languageCode", Locale.getDefault().getLanguage());
        jsonObject.put("advertising_id", Settings.System.getString(context.getContentResolver(), "android_id"));

        GtaLog.debugLog("getDataForTX,腾讯需要数据 = " + jsonObject.toString());
        return jsonObject.toString();
    }
    /**
     * 获取用户选择的地区
     */
    public String getCheckedCountry(Context context) {
        // Returns the region choice saved under "gta_eu_data".
        return PreferenceTools.getSaveString(context, "gta_eu_data", "gta_eu_saved_countay_mode");
    }

    /**
     * 三方登录取消
     */
    public void loginCancel(String msg) {
        // Uses 230 as the code when the caller gives none.
        loginCancel(230, msg);
    }

    /**
     * 三方登录取消
     */
    public void loginCancel(int code, String msg) {
        // Screens call this to end a flow. The suffix is appended to the message, and nothing
        // happens if no callback is registered.
        if (mCallback != null) {
            mCallback.onFailed(code, msg + ",取消登录");
        }
    }

    /**
     * 三方登录失败
     */
    public void loginFailed(String msg) {
        // Uses -1 as the code when the caller gives none.
        loginFailed(-1, msg);
    }

    /**
     * 三方登录失败
     */
    public void loginFailed(int code, String msg) {
        if (mCallback != null) {
            mCallback.onFailed(code, msg + ",登录失败");
        }
    }

    /**
     * 三方登录成功
     */
    public void loginSuccess(AuthInfo authInfo) {
        // Lets screens that finish a login themselves deliver the AuthInfo to the current
        // callback.
        if (mCallback != null) {
            mCallback.onSuccess(authInfo);
        }
    }

    /**
     * selectRegionCallback
     */
    public void euSelectSuccess() {
        // Only reaches a callback set by the three-argument selectRegion. After the one-argument
        // form, nothing happens.
        if (mEUCallback != null) {
            mEUCallback.onSuccess(0,"同意欧盟用户协议");
        }
    }

    /**
     * 推送公告
     *
     * @param context
     * @see Action
     */
    private void showBulletin(Context context, Action action) {
        // Called from executeAction. The Action travels to BulletinModel under login_action.
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model",
                "com.elvano.sdk.drabetro.module.login.BulletinModel");
        intent.putExtra("login_action", action);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    /**
     * 跳转SDCard存储权限
     */
    public void showPerSDCardTip(Activity activity,int requestCode) {
        // Passes 0 as the permission value.
        showPerSDCardTip(activity,requestCode,0);
    }
    /**
     * 跳转SDCard存储权限
     */
    public void showPerSDCardTip(Activity activity,int requestCode,int permission) {
        // Started for a result, so the outcome returns to the activity's onActivityResult under
        // requestCode.
        Intent intent = new Intent(activity, SdkActivity.class);
        intent.putExtra("model",
                "com.elvano.sdk.drabetro.module.login.PerSDCardModel");
        intent.putExtra(Constants.KEY_PERMISSION,permission);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转SDCard存储权限,确认权限
     */
    public void showSDConfirmTip(Activity activity,int requestCode,int permission) {
        // FLAG_ACTIVITY_SINGLE_TOP reuses the SdkActivity when it is already on top, instead of
        // stacking a second confirmation.
        Intent intent = new Intent(activity, SdkActivity.class);
        intent.putExtra("model",
                "com.elvano.sdk.drabetro.module.login.PermissionsSDConfirmModel");
        intent.putExtra(Constants.KEY_PERMISSION,permission);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转SDCard存储权限,游客账号
     */
    public void showPerSDCardExtTip(Context context,User user) {
        // Opened by checkPermission(Context, User) when storage permission is missing. The User
        // goes under the "account" extra, the same key verifyUi uses for an Account.
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.drabetro.module.login.PerSDCardExtModel");
        intent.putExtra("account", user);
        context.startActivity(intent);
    }
    /**
     * 进行默认的账户说明界面
     */
    public void showPerAccountGuide(Activity activity) {
        Intent intent = new Intent(activity, SdkActivity.class);
        intent.putExtra(
                "model",
                "com.elvano.sdk.drabetro.module.login.PerAccountGuideModel");
        activity.startActivity(intent);
    }

    /**
     * 进行游客账号的界面
     */
    public void showPerAccountTip(Activity activity) {
        Intent intent = new Intent(activity, SdkActivity.class);
        intent.putExtra("model",
                "com.elvano.sdk.drabetro.module.login.PerAccountModel");
        activity.startActivity(intent);
    }


    /**
     * 进行默认的账户登陆界面【新】
     * @param context 上下文
     */
    public void loginUi(Context context) {
        // Main login screen. CLEAR_TOP closes SdkActivity screens stacked above an existing one.
        init(context);
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model",
                "com.elvano.sdk.drabetro.module.login.LoginModelNew");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 进行游客和GTA账户登陆界面【新】
     * @param context 上下文
     */
    public void secondaryLoginUi(Context context) {
        init(context);
        // Every time this screen opens, it reports to analytics as the history-account page.
        GtaAnalysisUtils.getInstance().reportFirst("Basic", "基础功能", "10");
        GtaAnalysisUtils.getInstance().reportSecond("HistoryAccountPage", "历史账号页", "10.5");
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model",
                "com.elvano.sdk.drabetro.module.login.DrabetroLoginModel");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 选择欧盟国家
     * @param context
     */
    public void selectRegion(Context context) {
        // Passes isGameCalled false and a null callback, which replaces any region callback set
        // earlier.
        selectRegion(context,false,null);
    }
    /**
     * 选择欧盟国家
     * @param context
     */
    public void selectRegion(Context context,boolean isGameCalled,EUSelectcallback euSelectcallback) {
        init(context);
        mEUCallback = euSelectcallback;
        // Persisted under "gta_eu_data" before the screen starts, so the region screens can read
        // it.
        PreferenceTools.createSaveBoolean(context,"gta_eu_data","is_game_called",isGameCalled);
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model",
                "com.elvano.sdk.drabetro.module.login.EuSelectRegionModel");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    /**
     * 选择日期
     * @param context
     */
    public void dateBirth(Context context) {
        init(context);
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model",
                "com.elvano.sdk.drabetro.module.login.EuDateBirthModel");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    /**
     * 账号找回
     * @param context
     */
    public void accountDelete(Context context,String restoreToken,String endTime,AccountRestoreCallback accountRestoreCallback) {

        // Stores the restore callback before the screen starts, because accountRestore, reached
        // from that screen, calls it.
        init(context);
        mAccountRestoreCallback = accountRestoreCallback;
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model",
                "com.elvano.sdk.drabetro.module.login.AccountDeleteModel");
        intent.putExtra("restore_token", restoreToken);
        intent.putExtra("end_time", endTime);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 账号找回文字详情
     * @param context
     */
    public void accountDeleteDetails(Context context,String restoreToken,String endTime) {

        // Shows the same token and end time without changing the restore callback.
        init(context);
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model",
                "com.elvano.sdk.drabetro.module.login.AccountDeleteDetailsModel");
        intent.putExtra("restore_token", restoreToken);
        intent.putExtra("end_time", endTime);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    /**
     * 家长许可
     * @param context
     */
    public void guardianPermission(Context context) {
        init(context);
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model",
                "com.elvano.sdk.drabetro.module.login.EuWhetherPermissionModel");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    /**
     * 未成年人不能使用提示
     * @param context
     */
    public void cannotService(Context context) {
        init(context);
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model",
                "com.elvano.sdk.drabetro.module.login.EuCannotServiceModel");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Carries the AuthInfo that activationCodeRequest later delivers once the code is accepted.
     * Unlike the other screen openers, it does not call init.
     */
    public void activationCode(Context context , AuthInfo authInfo) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model",
                "com.elvano.sdk.drabetro.module.login.ActivationCodeModel");
        intent.putExtra("authInfo", authInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    /**
     * 政策详情页
     * @param context
     */
    public void dataCollection(Context context,String goToPage) {
        // go_to_page is passed through unchanged.
        init(context);
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model",
                "com.elvano.sdk.drabetro.module.login.EuDataCollectionModel");
        intent.putExtra("go_to_page",goToPage);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    /**
     * 拒收提示框
     * @param context
     */
    public void refuseHint(Context context,String goToPage) {
        init(context);
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model",
                "com.elvano.sdk.drabetro.module.login.EuRefuseHintModel");
        intent.putExtra("go_to_page",goToPage);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    /**
     * 同意页
     * @param context
     */
    public void euUserAgreement(Context context) {
        init(context);
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model",
                "com.elvano.sdk.drabetro.module.login.EuUserAgreementModel");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    /**
     * 进行Gta发布的的登录界面
     * @param context 上下文
     * @param isShowClose 关闭按钮
     */
    public void loginDrabetro(Context context, boolean isShowClose) {
        // Passes an empty go_to_page and isSelfSingleLogin false.
        loginDrabetroImpl(context,isShowClose,false,"");
    }

    /**
     * 进行Gta发布的的登录界面
     * @param isShowClose 关闭按钮
     * @param goToPage 去哪个页面
     */
    public void loginDrabetro(Context context, boolean isShowClose, String goToPage) {
        loginDrabetroImpl(context,isShowClose,false,goToPage);
    }


    /**
     * 进行Gta发布的的单登录界面
     * @param context 上下文
     * @param isShowClose 关闭按钮
     */
    public void loginDrabetroSelf(Context context, boolean isShowClose) {
        // Passes isSelfSingleLogin true. The login screen then sends the is_self_single_login
        // extra that leads loginRequest to call onSwitchSuccess.
        loginDrabetroImpl(context,isShowClose,true,"");
    }

    /**
     * 进行Gta发布的的登录界面
     * @param context 上下文
     * @param isShowClose 关闭按钮
     */
    private void loginDrabetroImpl(Context context, boolean isShowClose, boolean isSelfSingleLogin,String goToPage) {
        // Opens the same DrabetroLoginModel screen as secondaryLoginUi, with the go_to_page,
        // show_close and is_self_single_login extras.
        init(context);
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model",
                "com.elvano.sdk.drabetro.module.login.DrabetroLoginModel");
        intent.putExtra("go_to_page",goToPage);
        intent.putExtra("show_close", isShowClose);
        intent.putExtra("is_self_single_login", isSelfSingleLogin);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 验证自动登陆的账户信息
     *
     * @param importantAccount
     */
    private void verifyUi(final Context context, final Account importantAccount) {
        // Passes null as googleRefundOrder.
        verifyUi(context,importantAccount,null);
    }

    private void verifyUi(final Context context, final Account importantAccount,String googleRefundOrder) {
        // Does not start the intent here. The intent, carrying the account and the
        // googleRefundOrder extra, is handed to LoginSuccessTips.getInstance().show.
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("account", importantAccount);
        intent.putExtra("googleRefundOrder", googleRefundOrder);
        LoginSuccessTips.getInstance().show(context, intent);
    }

//----------------------------普通登录方式结束-----------------------------
}
