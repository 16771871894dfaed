/*
 * Lazily creates a single instance that opens the forgot- and reset-password screens and sends the
 * four account-recovery requests. Each request builds RequestParams from its arguments and goes
 * through send, which completes the parameters, posts them with one shared DrabetroHttp client and
 * a progress callback, and passes the outcome to the caller's ForgotPasswordCallback. The manager
 * keeps no state between calls, so the email and code travel onward only as intent extras and
 * method arguments.
 */
package com.elvano.sdk.drabetro.module.account.forgotpsw;

import android.content.Context;
import android.content.Intent;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.callback.ForgotPasswordCallback;
import com.elvano.sdk.drabetro.callback.ProgressRequestCallback;
import com.elvano.sdk.drabetro.common.util.DrabetroHttp;
import com.elvano.sdk.drabetro.common.util.ToastUtils;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.constant.Constants;
import com.elvano.sdk.drabetro.constant.H;
import com.elvano.sdk.drabetro.module.base.response.ForgotPasswordResponse;
import com.elvano.sdk.drabetro.module.login.DrabetroLoginModel;

/**
 * 找回密码: a code is sent to the account's email, checked, and then the password is reset.
 */
public final class ForgotpswManager {

    private static ForgotpswManager sForgotpswManager;

    /**
     * One client shared by every request this singleton sends.
     */
    private final DrabetroHttp mHttpUtils = new DrabetroHttp();

    private ForgotpswManager() {
    }

    public static synchronized ForgotpswManager getInstance() {
        if (sForgotpswManager == null) {
            sForgotpswManager = new ForgotpswManager();
        }
        return sForgotpswManager;
    }

    /** Opens the forgot-password page; back returns to the account login page. */
    public void forgotPassword(Context context) {
        // Unlike UiManager, no new-task flag is added here or in goToResetPassword, so callers
        // have to pass an Activity context.
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", Constants.FORGOT_PASSWORD_MODEL_NEW);
        intent.putExtra("go_to_page", DrabetroLoginModel.class.getName());
        context.startActivity(intent);
    }

    public void goToResetPassword(Context context, String email, String verifyCode, String goToPage) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", Constants.RESET_PASSWORD_MODEL);
        intent.putExtra("email", email);
        intent.putExtra("verify_code", verifyCode);
        intent.putExtra("go_to_page", goToPage);
        context.startActivity(intent);
    }

    /** Asks the server to mail a reset link to the account. */
    public void checkAccount(Context context, String email, ForgotPasswordCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", email);
        // The email goes under the key username here, not under email as in the other requests.
        send(context, H.FORGOT_PASSWORD, params, callback);
    }

    public void sendVerificationCode(Context context, String email, ForgotPasswordCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("email", email);
        send(context, H.SEND_EMAIL_CODE, params, callback);
    }

    public void checkEmailCode(Context context, String email, String code, ForgotPasswordCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("email", email);
        params.addBodyParameter("code", code);
        send(context, H.CHECK_EMAIL_CODE, params, callback);
    }

    public void resetPassword(Context context, String email, String code, String password, String confirmPassword,
                              ForgotPasswordCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("email", email);
        params.addBodyParameter("code", code);
        // Both passwords are sent, each as the value CryptUtils.getMD5 returns for it; whether
        // they match is not checked in this method.
        params.addBodyParameter("password", CryptUtils.getMD5(password));
        params.addBodyParameter("repassword", CryptUtils.getMD5(confirmPassword));
        send(context, H.RESET_PASSWORD, params, callback);
    }

    /** A refused request shows the server's text; the callback gets every answer. */
    private void send(final Context context, String url, RequestParams params, final ForgotPasswordCallback callback) {
        // Runs before sendRequest so whatever completeRequest adds becomes part of the posted
        // body.
        Tools.completeRequest(params);
        mHttpUtils.sendRequest(HttpRequest.HttpMethod.POST, url, params,
                new ProgressRequestCallback<ForgotPasswordResponse>(context, Tools.getString(context, "gta_loading")) {
                    @Override
                    public void onSuccess(ForgotPasswordResponse response) {
                        // The superclass runs first so the progress callback handles the answer
                        // before the checks below.
                        super.onSuccess(response);
                        // A null response shows the data-exception toast and returns early, so the
                        // caller gets neither onSuccess nor onFailed.
                        if (response == null) {
                            ToastUtils.show(context, Tools.getString(context, "gta_data_exception"));
                            return;
                        }
                        // A refused request still reaches callback.onSuccess after its toast, so
                        // the callback has to check isSuccess itself.
                        if (!response.isSuccess()) {
                            ToastUtils.show(context, response.getDesc());
                        }
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        // Transport failures show no toast here and pass the exception and message
                        // straight to the caller.
                        callback.onFailed(error, msg);
                    }
                });
    }
}
