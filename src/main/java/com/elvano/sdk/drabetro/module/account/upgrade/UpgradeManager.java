/*
 * Lazily creates a single instance holding a shared HTTP client and flags set by the screens.
 * queryLinkStatus posts the session parameters and hands the link map back as a JSON string. The
 * two upgrade entry points build their own parameters and share upgrade, which adds the session
 * and posts. On success, upgrade rewrites the current guest Account in memory and in the database,
 * clears the model queue, finishes the activity and passes the new name to BindManager.
 * mBindRegisteredAccount is written by drabetroUpgradeUi and read later through
 * isBindRegisteredAccount, so that call has to come first.
 */
package com.elvano.sdk.drabetro.module.account.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.exception.DbException;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.drabetro.OtherActivity;
import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.callback.LinkStatusCallback;
import com.elvano.sdk.drabetro.callback.ProgressRequestCallback;
import com.elvano.sdk.drabetro.common.oauth.OAuthUser;
import com.elvano.sdk.drabetro.common.util.DbHelper;
import com.elvano.sdk.drabetro.common.util.DrabetroHttp;
import com.elvano.sdk.drabetro.common.util.ModelManager;
import com.elvano.sdk.drabetro.common.util.PreferenceTools;
import com.elvano.sdk.drabetro.common.util.ToastUtils;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.config.SdkConfig;
import com.elvano.sdk.drabetro.constant.Constants;
import com.elvano.sdk.drabetro.constant.H;
import com.elvano.sdk.drabetro.module.account.bind.BindManager;
import com.elvano.sdk.drabetro.module.base.Account;
import com.elvano.sdk.drabetro.module.base.GtaLog;
import com.elvano.sdk.drabetro.module.base.response.BaseResponse;

import java.util.ArrayList;
import java.util.Map;

/**
 * 游客升级: turns the logged-in guest account into an account (email and password) or links it to a
 * third-party login. The result goes to the email-bind callback, which starts this for guests.
 */
public final class UpgradeManager {

    private static UpgradeManager sUpgradeManager;

    private final DrabetroHttp mHttpUtils = new DrabetroHttp();

    private boolean mCanBack;

    /**
     * Keeps the value from the last drabetroUpgradeUi call until the next call replaces it, shared
     * by every screen in the process.
     */
    private boolean mBindRegisteredAccount;

    private UpgradeManager() {
    }

    public static synchronized UpgradeManager getInstance() {
        if (sUpgradeManager == null) {
            sUpgradeManager = new UpgradeManager();
        }
        return sUpgradeManager;
    }

    public void setCanBack(boolean canBack) {
        mCanBack = canBack;
    }

    /** Linking to an account that is already registered, so "account exists" is no warning. */
    public boolean isBindRegisteredAccount() {
        return mBindRegisteredAccount;
    }

    /** The upgrade choice page, with the buttons of linkStatusResult (null: every way). */
    public void guestBindUpgrade(Context context, ArrayList<String> linkStatusResult) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", Constants.GUEST_UPGRADE_TIPS_MODEL);
        intent.putExtra("linkStatusResult", linkStatusResult);
        // setFlags replaces all flags with NEW_TASK, so any context can start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void drabetroUpgradeUi(Context context, boolean showBack, String goToPage, boolean bindRegisteredAccount) {
        // Stored before the screen starts so isBindRegisteredAccount already returns the new value
        // when that screen asks.
        mBindRegisteredAccount = bindRegisteredAccount;
        // Unlike guestBindUpgrade, no new-task flag is set here, so the context passed has to be
        // an Activity.
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", Constants.GUEST_UPGRADE_MODEL_NEW);
        intent.putExtra("show_back", showBack);
        intent.putExtra("go_to_page", goToPage);
        context.startActivity(intent);
    }

    /** Which logins the guest is linked to: a JSON object of "1"/"0" per login type. */
    public void queryLinkStatus(Context context, final LinkStatusCallback callback) {
        RequestParams params = sessionParams(context, new RequestParams());
        mHttpUtils.sendRequest(HttpRequest.HttpMethod.POST, H.CHECK_ACCOUNT_BIND, params,
                new ProgressRequestCallback<LinkStatusResponse>(context, Tools.getString(context, "gta_loading")) {
                    @Override
                    public void onSuccess(LinkStatusResponse response) {
                        super.onSuccess(response);
                        if (response != null && response.isSuccess()) {
                            // The data map is serialised with JsonUtils, so the callback receives
                            // a string rather than the map.
                            callback.onSuccess(JsonUtils.toJSONString(response.getData()));
                        } else {
                            // Failure codes are the server's status when it answered and -1 when
                            // the response is null, with -2 below for transport failures, so
                            // callers can tell the three cases apart.
                            callback.onFailed(response == null ? -1 : response.getStatus(),
                                    response == null ? "response is null" : response.getDesc());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        callback.onFailed(-2, msg);
                    }
                });
    }

    /** The guest becomes the account name/password. */
    public void drabetroRequest(final Activity activity, final String name, String password, String type) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", name);
        params.addBodyParameter("password", CryptUtils.getMD5(password));
        params.addBodyParameter("type", type);
        // On success the literal 1 becomes the account's type and the name its username, while the
        // two nulls clear any stored third-party user and token.
        upgrade(activity, H.GUEST_UPDATE, params, 1, name, null, null);
    }

    /** The guest is linked to the third-party login just made. */
    public void oAuthUpgrade(Activity activity, OAuthUser user) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("open_id", user.getUserId());
        params.addBodyParameter("open_name", user.getOAuthTypeName());
        params.addBodyParameter("other_ext", user.getToken());
        // The display name, user id and token are what upgrade writes into the local account; the
        // open_* body keys send the id, a type name and the token to the server.
        upgrade(activity, H.OAUTH_UPGRADE, params, user.getType(), user.getShowName(), user.getUserId(), user.getToken());
    }

    public void notifyLinkFailure(Activity activity) {
        BindManager.getInstance().bindFailureCallback("guest upgrade not done");
    }

    private void upgrade(final Activity activity, String url, RequestParams params, final int type, final String name,
                         final String authUser, final String authToken) {
        // Read before sending, so the callback updates the Account that was current when the
        // request went out.
        final Account account = SdkConfig.getInstance().getAccount();
        // Adds the session fields to the caller's params in place, after the upgrade-specific
        // fields.
        sessionParams(activity, params);
        mHttpUtils.sendRequest(HttpRequest.HttpMethod.POST, url, params,
                new ProgressRequestCallback<BaseResponse>(activity, Tools.getString(activity, "gta_loading")) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        super.onSuccess(response);
                        // A null or refused response shows a toast and goes to linkFailed; nothing
                        // is stored, and the activity stays open unless it is an OtherActivity.
                        if (response == null || !response.isSuccess()) {
                            ToastUtils.show(activity, response == null
                                    ? Tools.getString(activity, "gta_data_exception") : response.getDesc());
                            linkFailed(activity);
                            return;
                        }
                        // Only a guest account is rewritten; with a missing or non-guest account
                        // the success toast, finish and callback still follow, but nothing local
                        // changes.
                        if (account != null && account.isGuest()) {
                            account.setType(type);
                            account.setUsername(name);
                            // The password becomes null for both upgrade kinds, so the stored
                            // account keeps no password afterwards.
                            account.setPassword(null);
                            account.setAuthUser(authUser);
                            account.setAuthToken(authToken);
                            try {
                                DbHelper.getInstance().getDbUtils(activity.getApplicationContext()).saveOrUpdate(account);
                            } catch (DbException e) {
                                GtaLog.e("upgrade save account:" + e.getMessage());
                            }
                        }
                        ToastUtils.show(activity, Tools.getString(activity, "gta_link_success"));
                        ModelManager.getInstance().clearModelQueue(activity);
                        activity.finish();
                        // The success callback comes last, after the queue is cleared and the
                        // activity has been told to finish.
                        BindManager.getInstance().bindSuccessCallback(name);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        // Transport failures show no toast here; as with a refused answer, only an
                        // OtherActivity is closed and reported.
                        linkFailed(activity);
                    }
                });
    }

    /** OtherActivity has no screen of its own: a link it started that did not go through closes it and is reported. */
    private void linkFailed(Activity activity) {
        if (activity instanceof OtherActivity) {
            activity.finish();
            notifyLinkFailure(activity);
        }
    }

    /** Adds the login session and signs with its key. */
    private RequestParams sessionParams(Context context, RequestParams params) {
        Account account = SdkConfig.getInstance().getAccount();
        // A missing account sends an empty uuid instead of failing; sessionId and sessionKey are
        // read from preferences, so they come from whatever session was stored last.
        params.addBodyParameter("sessionId", PreferenceTools.getString(context, "sessionId"));
        params.addBodyParameter("uuid", account == null ? "" : account.getUuid());
        Tools.completeRequest(params, PreferenceTools.getString(context, "sessionKey"));
        return params;
    }

    /** Answer of the link status query: login type to "1" (linked) or "0". */
    public static class LinkStatusResponse extends BaseResponse {
        private Map<String, String> data;

        public Map<String, String> getData() {
            return data;
        }

        public void setData(Map<String, String> data) {
            this.data = data;
        }
    }
}
