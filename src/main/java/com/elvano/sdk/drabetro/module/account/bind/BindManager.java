/*
 * Drives email binding for the current local account. bind() picks a path: guest accounts first
 * ask UpgradeManager which third-party links exist, then go either to the server's email-bind
 * check or to the upgrade screen, while other accounts go straight to the check. The check's
 * outcome opens either a bound-email screen or an email input screen, each a SdkActivity launched
 * with a model class name. The request methods post form parameters finished by
 * Tools.completeRequest, mostly with the stored sessionId and sessionKey, and report through
 * listeners, toasts and monitoring events.
 */
package com.elvano.sdk.drabetro.module.account.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.callback.BindCheckEmailCallback;
import com.elvano.sdk.drabetro.callback.BindEmailCallback;
import com.elvano.sdk.drabetro.callback.LinkStatusCallback;
import com.elvano.sdk.drabetro.callback.ProgressRequestCallback;
import com.elvano.sdk.drabetro.common.util.GtaAnalysisUtils;
import com.elvano.sdk.drabetro.common.util.GtaMonitorUtils;
import com.elvano.sdk.drabetro.common.util.DrabetroHttp;
import com.elvano.sdk.drabetro.common.util.PreferenceTools;
import com.elvano.sdk.drabetro.common.util.ToastUtils;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.config.SdkConfig;
import com.elvano.sdk.drabetro.module.account.upgrade.UpgradeManager;
import com.elvano.sdk.drabetro.module.base.Account;
import com.elvano.sdk.drabetro.module.base.GtaLog;
import com.elvano.sdk.drabetro.module.base.OnRequestListener;
import com.elvano.sdk.drabetro.module.base.response.BaseResponse;
import com.elvano.sdk.drabetro.module.base.response.BindInfo;
import com.elvano.sdk.drabetro.module.base.response.BindResponse;

import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance(). The private constructor and the holder
 * class below keep it to one instance, so mCallback and mHttpUtils are shared by every caller.
 */
public class BindManager {

    private BindManager() {
    }

    /**
     * Holds the callback of the most recent bind() call. A second bind() before the first finishes
     * replaces it, so only the latest caller is answered.
     */
    private BindEmailCallback mCallback;

    /**
     * 绑定成功回掉
     *
     * @param email
     */
    public void bindSuccessCallback(String email) {
        // Reports and then clears the slot, so a stored callback fires at most once. A later call
        // to either result method with the slot empty does nothing.
        if (mCallback != null) {
            mCallback.onBindEmail(true, email, null);
            mCallback = null;
        }
    }

    /**
     * 绑定失败回掉
     *
     * @param errormsg
     */
    public void bindFailureCallback(String errormsg) {
        // Same one-shot rule as the success path: the slot is cleared after use, so a failure
        // after a success, or the reverse, is ignored.
        if (mCallback != null) {
            mCallback.onBindEmail(false, null, errormsg);
            mCallback = null;
        }
    }


    /**
     * 发起绑定，根据绑定的邮箱地址是否已绑定，走不同流程
     * @param activity 上下文
     * @param callback 回调
     */
    public void bind(final Context activity, BindEmailCallback callback) {
        // Stored before the account check so that the null-account failure just below can reach
        // this caller through bindFailureCallback.
        mCallback = callback;
        Account accountModel = SdkConfig.getInstance().getAccount();
        if (accountModel == null) {
            bindFailureCallback("no local account");
            return;
        }

        // 账号升级不删除外部存储游客账号的情况下,游客账号需要先查询该游客账号是否绑定了其他第三方账号
        if (accountModel.isGuest()) {
            GtaLog.debugLog("账号升级不删除外部存储游客账号的情况下,游客账号需要先查询该游客账号是否绑定了其他第三方账号");
            // The link query is asynchronous: bind() returns at once, and the rest of the flow
            // runs in one of the two callbacks below.
            UpgradeManager.getInstance().queryLinkStatus(activity, new LinkStatusCallback() {
                @Override
                public void onSuccess(String result) {
                    GtaLog.debugLog("账号绑定状态查询成功,result: " + result);

                    Tools.isShowDmmLogin();

                    // Empty defaults mean not linked. They stay empty if parsing fails, and the
                    // button list after the try block relies on that.
                    String isLinkGta = "";
                    String isLinkFb = "";
                    String isLinkTw = "";
                    String isLinkDmm = "";
                    String isLinkGg = "";

                    // The five keys are read with optString, so a missing key reads as "" (not
                    // linked) and the others still count; only a result that is not JSON lands in
                    // the catch below and falls through to the upgrade screen with every flag empty.
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        isLinkGta = jsonObject.optString("gta");
                        isLinkFb = jsonObject.optString("facebook");
                        isLinkTw = jsonObject.optString("twitter");
                        isLinkGg = jsonObject.optString("google");
                        isLinkDmm = jsonObject.optString("dmm");

                        /*只有显示DMM按钮时才考虑Dmm绑定状态*/
                        boolean isDmmLinked = Tools.isShowDmmLogin() && guestIsLink(isLinkDmm);

                        // Any one counted key is enough. For example, a result of {"gta":"1"}
                        // makes the first test true and goes straight to the email-bind check,
                        // skipping the upgrade screen. The fifth key counts only through its gated
                        // flag above.
                        if (guestIsLink(isLinkGta)
                                || guestIsLink(isLinkFb)
                                || guestIsLink(isLinkTw)
                                || guestIsLink(isLinkGg)
                                || isDmmLinked
                                ) {
                            checkBindEmail(activity);
                            // Returning here keeps the upgrade screen below from also opening.
                            return;
                        }
                    }catch (Exception e){
                        GtaLog.debugLog("账号绑定状态查询结果解析失败");
                        e.printStackTrace();
                    }

                    // Reached when no counted key is linked or the result was not JSON. The gated
                    // button is offered only when Tools allows it and its key is not "1".
                    boolean isShowDmmButton = Tools.isShowDmmLogin() && !guestIsLink(isLinkDmm);

                    // Each button flag is the negation of its link state, so only unlinked
                    // services are offered. The argument order is isLinkFb, isLinkGg, isLinkGta,
                    // isLinkTw, which differs from the read order. If parsing failed, every flag
                    // is empty, so all four ungated buttons are passed true.
                    UpgradeManager.getInstance().guestBindUpgrade(activity,
                            Tools.getShowUpgradeBtnList(!guestIsLink(isLinkFb),
                                    !guestIsLink(isLinkGg),
                                    !guestIsLink(isLinkGta),
                                    !guestIsLink(isLinkTw),
                                    isShowDmmButton,
                                    Tools.isShowNaverLogin(),
                                    Tools.isShowHuaweiLogin()));
                }

                @Override
                public void onFailed(int status, String error) {
                    GtaLog.debugLog("账号绑定状态查询失败,status: " + status + " ,msg: " + error);

                    // On query failure the link state is unknown, so the upgrade screen gets null
                    // rather than a filtered list.
                    UpgradeManager.getInstance().guestBindUpgrade(activity, null);
                }
            });
        } else {
            // Non-guest accounts skip the link query and go straight to the server check.
            checkBindEmail(activity);
        }

    }

    /**
     * 游客绑定状态 1.已经绑定 0:未绑定
     *
     * @param status
     * @return
     */
    private boolean guestIsLink(String status) {
        // Only the exact string "1" counts as linked. "0", "", null, " 1" and "true" all give
        // false.
        return !TextUtils.isEmpty(status) && "1".equals(status);
    }

    /**
     * 检查邮箱地址是否被绑定
     * @param activity  上下文
     */
    private void checkBindEmail(final Context activity) {
        // Uses the variant that shows a progress dialog. On success, info carries the bound email,
        // which is handed to the success screen. Any failure, including a transport error or an
        // "unbind" answer, sends two analytics events and then opens the email input screen.
        requestCheckBindEmailLoading(activity, new BindCheckEmailCallback() {
            @Override
            public void onBindCheck(boolean success, String info) {
                if (success) {
                    BindManager.getInstance().bindSuccessUI(activity, info);
                } else {
                    GtaAnalysisUtils.getInstance().reportFirst("Basic", "基础功能", "10");
                    GtaAnalysisUtils.getInstance().reportSecond("BindEmail", "BindEmail", "10.4");
                    BindManager.getInstance().bindEmailUI(activity);
                }
            }
        });
    }

    /**
     * 显示输入邮箱地址UI
     * @param context 上下文
     */
    public void bindEmailUI(final Context context) {
        Intent intent = new Intent(context, SdkActivity.class);
        // The model is named by a fully qualified class name given as a plain string, so renaming
        // that class leaves this string stale.
        intent.putExtra("model",
                "com.elvano.sdk.drabetro.module.account.bind.BindEmailModel");
        // FLAG_ACTIVITY_NEW_TASK is needed because the Context may be a non-Activity context, and
        // Android refuses startActivity from one without this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 显示输入验证码UI
     * @param context 上下文
     * @param email 邮箱
     */
    public void bindCaptchaUI(final Context context, String email) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.drabetro.module.account.bind.BindCaptchaModel");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Carries the address the captcha screen works with.
        intent.putExtra("email", email);
        context.startActivity(intent);
    }

    /**
     * 显示绑定成功UI
     * @param context 上下文
     */
    public void bindSuccessUI(final Context context, String email) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.drabetro.module.account.bind.BindSuccessModel");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("email",email);
        context.startActivity(intent);
    }


    /**
     * 显示游客复制结果界面
     * @param context 上下文
     * @param flag 是否成功
     * @param result 结果
     */
    public void guestBindResultUI(final Context context, boolean flag, String result){
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.drabetro.module.account.bind.GuestBindResultModel");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Result text and success flag travel under these two key strings; the receiving screen
        // has to read the same keys.
        intent.putExtra("key_bind_result_content",result);
        intent.putExtra("key_bind_result_flag",flag);
        context.startActivity(intent);
    }

    /**
     * 显示游客复制提示界面 ，跳转至 第三方账号登陆界面
     * @param context 上下文
     * @param tip 提示
     */
    public void guestBindCheckFailUI(final Context context, String tip){
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.drabetro.module.account.bind.GuestBindCheckFailModel");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("key_bind_result_content",tip);
        context.startActivity(intent);
        // When called from inside SdkActivity, the current screen is finished after the new one
        // starts. The tip screen therefore replaces it instead of stacking on top.
        if(context instanceof SdkActivity){
            ((Activity) context).finish();
        }
    }

    /**
     * Holder idiom: the JVM initializes InstanceImpl, and so creates the instance, only on the
     * first getInstance() call. Class initialization is thread-safe, so no locking is needed.
     */
    private static class InstanceImpl {
        private final static BindManager mInstance = new BindManager();
    }

    public static BindManager getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * Created eagerly with the singleton. Only checkBind uses it, so concurrent checkBind calls
     * share this one client.
     */
    private DrabetroHttp mHttpUtils = new DrabetroHttp();

    /**
     * This rebuilds mHttpUtils only if it was nulled. The send, bind and check requests below each
     * use their own new DrabetroHttp, so only checkBind uses this field.
     */
    private void init() {
        if (mHttpUtils == null) {
            mHttpUtils = new DrabetroHttp();
        }
    }

    /**
     * Posts the secure value with type "email". Unlike the other requests, it sends no uuid or
     * sessionId, and completeRequest gets no sessionKey. The listener gets onSuccess for a
     * successful response, onFailed with the server's status and desc otherwise, and onFailed(-2,
     * msg) on a transport error.
     */
    public void checkBind(final Context context, String secure, final OnRequestListener<BaseResponse> listener) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "email");
        params.addBodyParameter("secure", secure);

        Tools.completeRequest(params);

        mHttpUtils.sendRequest(HttpRequest.HttpMethod.POST, "https://sdk.drabetro.com/sdk/v5/chkBind", params, new ProgressRequestCallback<BaseResponse>(context, Tools.getString(context, "gta_detecting")) {
            @Override
            public void onSuccess(BaseResponse response) {
                super.onSuccess(response);
                // A null listener is treated like a bad response: the user sees the data-exception
                // toast even when the server succeeded, and nothing else happens.
                if (null == response || null == listener) {
                    ToastUtils.show(context, Tools.getString(context, "gta_data_exception"));
                    return;
                }

                GtaLog.debugLog("status: " + response.getStatus() + " ,desc:" + response.getDesc() + " ,desc:" + response.getDesc());

                if (response.isSuccess())
                    listener.onSuccess(response);
                else {
                    listener.onFailed(response.getStatus(), response.getDesc());
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                super.onFailure(e, msg);
                GtaLog.debugLog("status: -2 ,msg:" + msg);
                if (null != listener) {
                    // -2 marks a transport failure, kept apart from the server status codes passed
                    // to onFailed above.
                    listener.onFailed(-2, msg);
                } else {
                    ToastUtils.show(context, Tools.getString(context, "gta_data_exception"));
                }
            }
        });
    }

    public void requestSendCode(final Context context, final String send_email, final BindRequestListener listener) {
        init();
        Account accountModel = SdkConfig.getInstance().getAccount();
        // A missing account ends the call silently: no toast and no listener call, so the caller
        // gets no answer.
        if (accountModel == null) {
            return;
        }
        String uuid = accountModel.getUuid();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("uuid", uuid);
        requestParams.addBodyParameter("sessionId",
                PreferenceTools.getString(context, "sessionId"));
        requestParams.addBodyParameter("bind_type", "2");
        requestParams.addBodyParameter("bind_info", send_email);
        // Called after every body parameter is added, so whatever it appends or derives sees the
        // full set. The same order holds in requestBindEmail and in both check requests.
        Tools.completeRequest(requestParams,
                PreferenceTools.getString(context, "sessionKey"));

        DrabetroHttp drabetroHttp = new DrabetroHttp();
        // Only onSuccess is overridden, so a transport failure never reaches the listener here;
        // only the progress callback's own handling applies.
        drabetroHttp.sendRequest(HttpRequest.HttpMethod.POST, "https://sdk.drabetro.com/sdk/v4/send",
                requestParams,
                new ProgressRequestCallback<BindResponse>(context, Tools.getString(context, "gta_forgot_sending")) {

                    @Override
                    public void onSuccess(BindResponse response) {
                        super.onSuccess(response);

                        // 状态 110 也视为发送成功，只提示服务端信息
                        if (response == null || (!response.isSuccess()
                                && response.getStatus()!= 110))
                        {
                            // The send failed: the user sees the server's desc and a monitor event
                            // is raised, but the listener is never called, so the caller must not
                            // wait on it.
                            if(response != null){
                                ToastUtils.show(context, response.getDesc());
                                GtaMonitorUtils.getInstance().reportMonitor("sendEmailFailed", "服务端返回邮箱发送验证码失败", response.getStatus(), response.getDesc());
                            }else{
                                GtaMonitorUtils.getInstance().reportMonitor("sendEmailFailed", "服务端返回邮箱发送验证码失败", -1, "给邮箱发送验证码失败,服务端返回的response为空");
                            }
                        } else {
                            // Worked case: a non-success status of 110 makes the outer test false,
                            // because status != 110 fails, so control arrives here. Its desc is
                            // shown and listener.onSuccess() still runs. A plain success shows no
                            // toast.
                            if(response.getStatus() == 110)
                            {
                                ToastUtils.show(context, response.getDesc());
                            }
                            if (listener != null)
                                listener.onSuccess();
                        }
                    }

                });
    }

    public void requestBindEmail(final Context context, final String email,
                                 final String verify, final BindRequestListener listener) {
        init();
        Account am = SdkConfig.getInstance().getAccount();
        // Unlike requestSendCode, a missing account is logged and shown to the user, but the
        // listener still gets nothing.
        if (am == null) {
            GtaLog.d("本地 Account 信息为空");
            ToastUtils.show(context, Tools.getString(context, "gta_data_exception"));
            return;
        }
        String uuid = am.getUuid();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("uuid", uuid);
        requestParams.addBodyParameter("sessionId",
                PreferenceTools.getString(context, "sessionId"));
        requestParams.addBodyParameter("bind_type", "2");
        requestParams.addBodyParameter("bind_info", email);
        // Carries the code the user entered, alongside the address in bind_info.
        requestParams.addBodyParameter("bind_code", verify);
        Tools.completeRequest(requestParams,
                PreferenceTools.getString(context, "sessionKey"));
        DrabetroHttp drabetroHttp = new DrabetroHttp();
        drabetroHttp.sendRequest(HttpRequest.HttpMethod.POST, "https://sdk.drabetro.com/sdk/v4/bind",
                requestParams,
                new ProgressRequestCallback<BindResponse>(context, Tools.getString(context, "gta_loading")) {

                    @Override
                    public void onSuccess(BindResponse response) {
                        super.onSuccess(response);

                        // Any failure, including a null response, records the failure analytics
                        // event, shows desc where there is one and raises a monitor event. The
                        // listener is not called, and no onFailure override handles transport
                        // errors.
                        if (response == null || !response.isSuccess()) {
                            GtaAnalysisUtils.getInstance().reportThird("BindEmailfailed", "服务端返回绑定邮箱失败结果/用户主动取消", "10.4.4");
                            if(response != null){
                                ToastUtils.show(context, response.getDesc());
                                GtaMonitorUtils.getInstance().reportMonitor("bindEmailFailed", "服务端返回绑定邮箱失败", response.getStatus(), response.getDesc());
                            }else{
                                GtaMonitorUtils.getInstance().reportMonitor("bindEmailFailed", "服务端返回绑定邮箱失败", -1, "服务端返回绑定邮箱失败,服务端返回的response为空");
                            }
                        } else {
                            // With a null listener a success is silent: neither the success
                            // analytics event nor any callback fires.
                            if (listener != null) {
                                GtaAnalysisUtils.getInstance().reportThird("BindEmailSuccess", "服务端返回绑定邮箱成功结果", "10.4.3");
                                listener.onSuccess();
                            }
                        }
                    }

                });
    }

    public void requestCheckBindEmail(final Context context, final BindCheckEmailCallback listener) {
        // Without a listener the result would go nowhere, so no request is sent at all.
        if (listener == null) {
            return;
        }

        init();
        Account accountModel = SdkConfig.getInstance().getAccount();
        // With no local account the request still goes out with an empty uuid, and the server's
        // answer decides the result.
        String uuid = "";
        if (null != accountModel)
            uuid = accountModel.getUuid();

        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("uuid", uuid);
        requestParams.addBodyParameter("sessionId",
                PreferenceTools.getString(context, "sessionId"));
        requestParams.addBodyParameter("type", "2");
        Tools.completeRequest(requestParams,
                PreferenceTools.getString(context, "sessionKey"));


        DrabetroHttp drabetroHttp = new DrabetroHttp();
        // Plain RequestCallBack, so no progress dialog is shown; otherwise this matches
        // requestCheckBindEmailLoading.
        drabetroHttp.sendRequest(HttpRequest.HttpMethod.POST, "https://sdk.drabetro.com/sdk/v4/checkEmailBinds", requestParams, new RequestCallBack<BindResponse>() {

                    @Override
                    public void onSuccess(BindResponse response) {
                        super.onSuccess(response);
                        if (response == null || !response.isSuccess()) {
                            if(response!=null){
                                // Failure info is "status, desc": status 5 with desc "err" gives
                                // "5, err". On success the same parameter carries the email
                                // instead, so callers must check success first.
                                listener.onBindCheck(false, response.getStatus() + ", " + response.getDesc());
                                GtaMonitorUtils.getInstance().reportMonitor("checkEmailBindsFailed","检查当前账号是否绑定邮箱失败", response.getStatus(), response.getDesc());
                            }else{
                                listener.onBindCheck(false, "bind server back failure");
                                GtaMonitorUtils.getInstance().reportMonitor("checkEmailBindsFailed","检查当前账号是否绑定邮箱失败", -1, "检查当前账号是否绑定邮箱失败,服务端返回的response为空");
                            }
                        } else {
                            BindInfo bindInfo = response.getBindInfo();
                            GtaLog.d("requestCheckBindEmail绑定结果： " + bindInfo);
                            // A successful response still counts as unbound unless bindInfo exists
                            // and its uuid, type and email are all non-empty. For example, an
                            // email with an empty type gives (false, "unbind").
                            if (bindInfo == null || TextUtils.isEmpty(bindInfo.getUuid())
                                    || TextUtils.isEmpty(bindInfo.getType())
                                    || TextUtils.isEmpty(bindInfo.getEmail())) {
                                listener.onBindCheck(false, "unbind");
                            } else {
                                GtaLog.d(bindInfo.getUuid() + ", " + bindInfo.getType()
                                        + ", " + bindInfo.getEmail());
                                listener.onBindCheck(true, bindInfo.getEmail());
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        // Transport errors pass the library's message as info. On failure, info
                        // may therefore be this text, "status, desc", "unbind" or the
                        // null-response text.
                        listener.onBindCheck(false, msg);
                        GtaMonitorUtils.getInstance().reportMonitor("checkEmailBindsFailed","检查当前账号是否绑定邮箱失败", error.getExceptionCode(), msg);
                    }
                });
    }

    /**
     * Same request and decision rules as requestCheckBindEmail, but with a loading dialog. It also
     * raises a monitor event when a successful response lacks complete bind info. bind() reaches
     * it through checkBindEmail.
     */
    public void requestCheckBindEmailLoading(final Context context, final BindCheckEmailCallback listener) {
        if (listener == null) {
            return;
        }

        init();
        Account accountModel = SdkConfig.getInstance().getAccount();
        String uuid = "";
        if (null != accountModel)
            uuid = accountModel.getUuid();

        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("uuid", uuid);
        requestParams.addBodyParameter("sessionId",
                PreferenceTools.getString(context, "sessionId"));
        requestParams.addBodyParameter("type", "2");
        Tools.completeRequest(requestParams,
                PreferenceTools.getString(context, "sessionKey"));

        DrabetroHttp drabetroHttp = new DrabetroHttp();
        drabetroHttp.sendRequest(HttpRequest.HttpMethod.POST, "https://sdk.drabetro.com/sdk/v4/checkEmailBinds", requestParams,
                new ProgressRequestCallback<BindResponse>(context, Tools.getString(context, "gta_loading")) {

                    @Override
                    public void onSuccess(BindResponse response) {
                        super.onSuccess(response);
                        if (response == null || !response.isSuccess()) {
                            if(response!=null){
                                listener.onBindCheck(false, response.getStatus() + ", " + response.getDesc());
                                GtaMonitorUtils.getInstance().reportMonitor("checkEmailBindsFailed","检查当前账号是否绑定邮箱失败", response.getStatus(), response.getDesc());
                            }else{
                                listener.onBindCheck(false, "bind server back failure");
                                GtaMonitorUtils.getInstance().reportMonitor("checkEmailBindsFailed","检查当前账号是否绑定邮箱失败", -1, "检查当前账号是否绑定邮箱失败,服务端返回的response为空");
                            }
                        } else {
                            BindInfo bindInfo = response.getBindInfo();
                            GtaLog.d("requestCheckBindEmailLoading绑定结果： " + bindInfo);
                            if (bindInfo == null || TextUtils.isEmpty(bindInfo.getUuid())
                                    || TextUtils.isEmpty(bindInfo.getType())
                                    || TextUtils.isEmpty(bindInfo.getEmail())) {
                                listener.onBindCheck(false, "unbind");
                                // Reports the server status with a fixed note, because the server
                                // answered success but the bind data was incomplete.
                                GtaMonitorUtils.getInstance().reportMonitor("checkEmailBindsFailed","检查当前账号是否绑定邮箱失败", response.getStatus(), "返回用户信息异常");
                            } else {
                                GtaLog.d(bindInfo.getUuid() + ", " + bindInfo.getType()
                                        + ", " + bindInfo.getEmail());
                                listener.onBindCheck(true, bindInfo.getEmail());
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        listener.onBindCheck(false, msg);
                        // The monitor code here is the HttpException's exception code, not a
                        // server status.
                        GtaMonitorUtils.getInstance().reportMonitor("checkEmailBindsFailed","检查当前账号是否绑定邮箱失败", error.getExceptionCode(), msg);
                    }
                });
    }

}
