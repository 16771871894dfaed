/*
 * Drives the forgot-password screen. The constructor resets the exit flag, shows a ForgotpswLayout
 * and attaches two listeners. Send-code asks ForgotpswManager to send a code for the entered
 * account and starts the countdown on success; next checks the account and code, has the server
 * verify them, and on success moves on to the reset-password step.
 * Constants.FORGOT_PASSWORD_MODEL_EXIT records whether the page was left by an expected path, and
 * onDestroy reports a login failure when it is still 0 while Constants.EXIT_TYPE is also 0.
 */
package com.elvano.sdk.drabetro.module.account.forgotpsw;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.callback.ForgotPasswordCallback;
import com.elvano.sdk.drabetro.common.util.GtaAnalysisUtils;
import com.elvano.sdk.drabetro.common.util.ToastUtils;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.common.view.ButtonLayoutCommon;
import com.elvano.sdk.drabetro.common.view.InputLayoutCommon;
import com.elvano.sdk.drabetro.constant.Constants;
import com.elvano.sdk.drabetro.module.BaseModel;
import com.elvano.sdk.drabetro.module.base.GtaLog;
import com.elvano.sdk.drabetro.module.base.response.ForgotPasswordResponse;
import com.elvano.sdk.drabetro.module.login.LoginManager;

public class ForgotpswModelNew extends BaseModel {

    private ButtonLayoutCommon btn;
    private String userName;
    /**
     * Target page read from the go_to_page extra; getBackModel returns it when the user goes back.
     */
    private String goToPage;

    public ForgotpswModelNew(SdkActivity sdkActivity, Intent intent) {
        this.mSdkActivity = sdkActivity;

        // Reset before the page is shown, so a value of 1 left by an earlier visit cannot hide an
        // abnormal close of this one.
        Constants.FORGOT_PASSWORD_MODEL_EXIT = 0;
        ForgotpswLayout forgotpswLayout = new ForgotpswLayout(sdkActivity);

        forgotpswLayout.setOverScrollMode(View.OVER_SCROLL_NEVER);// 禁止ScrollView滑动到边缘出现阴影
        forgotpswLayout.setVerticalScrollBarEnabled(false);
        forgotpswLayout.setHorizontalScrollBarEnabled(false);

        //返回时跳转页面
        goToPage = intent.getStringExtra("go_to_page");
        this.mSdkActivity.setContentView(forgotpswLayout);
        // Both listener fields are already set here, because Java runs field initializers before
        // the rest of the constructor body.
        forgotpswLayout.setSendCodeViewClickListener(sendCodeViewClickListener);
        forgotpswLayout.setBtnClickListener(btnClickListener);
        GtaAnalysisUtils.getInstance().reportThird("Start", "到达密码找回页", "10.1.1");

    }


    ForgotpswLayout.SendCodeViewClickListener sendCodeViewClickListener = new ForgotpswLayout.SendCodeViewClickListener() {
        @Override
        public void onClick(final InputLayoutCommon firstInputLayout, final InputLayoutCommon secondInputLayout) {
            GtaLog.i("InputLayoutCommon:"+firstInputLayout.getText());

            ForgotpswManager.getInstance().sendVerificationCode(mSdkActivity, firstInputLayout.getText(), new ForgotPasswordCallback() {

                @Override
                public void onSuccess(ForgotPasswordResponse forgotPasswordResponse) {
                    // The countdown starts only on status 0; any other status, or a network
                    // failure, leaves the send button as it is. ForgotpswManager shows the
                    // server's text for a refused request, and onFailed a network error.
                    if(forgotPasswordResponse.getStatus() == 0) {
                        //发送成功
                        secondInputLayout.startRunnable(mSdkActivity,"captcha_time_forgot_account");
                    }
                }

                @Override
                public void onFailed(HttpException e, String msg) {
                    // A network failure shows only the generic gta_network_error text; msg is not
                    // displayed.
                    ToastUtils.show(mSdkActivity, Tools.getString(mSdkActivity, "gta_network_error"));
                }
            } );


        }
    };

    ForgotpswLayout.BtnClickListener btnClickListener = new ForgotpswLayout.BtnClickListener() {
        @Override
        public void onClick(final InputLayoutCommon firstInputLayout, final InputLayoutCommon secondInputLayout) {
            GtaLog.i("InputLayoutCommon:" + "email:" + firstInputLayout.getText());

            // The account is checked again here because the layout forwards next clicks without
            // validating them.
            if(!Tools.isAccountLegitimate(mSdkActivity, firstInputLayout.getText())){
                GtaLog.i("email is illigal");
                return ;
            }

            // An empty code shows the gta_bind_captcha string as a prompt and stops before any
            // request is sent.
            if(TextUtils.isEmpty(secondInputLayout.getText())){
                GtaLog.i("verify code is empty");
                ToastUtils.show(mSdkActivity, Tools.getString(mSdkActivity, "gta_bind_captcha"));
                return;
            }

            // 校验验证码
            ForgotpswManager.getInstance().checkEmailCode(mSdkActivity, firstInputLayout.getText(), secondInputLayout.getText(), new ForgotPasswordCallback() {

                @Override
                public void onSuccess(ForgotPasswordResponse forgotPasswordResponse) {
                    GtaLog.i("checkEmailCode success:");
                    // 校验成功后跳转到设置新密码页
                    if (forgotPasswordResponse.getStatus() == 0) {
                        // Set to 1 before finish(), so that when onDestroy runs it sees a normal
                        // exit and does not call loginFailed.
                        Constants.FORGOT_PASSWORD_MODEL_EXIT = 1;
                        mSdkActivity.finish();
                        // The entered email and code are handed to the reset step, along with this
                        // class's fully qualified name.
                        ForgotpswManager.getInstance().goToResetPassword(mSdkActivity, firstInputLayout.getText(), secondInputLayout.getText(), "com.elvano.sdk.drabetro.module.account.forgotpsw.ForgotpswModelNew");
                    } else {
                        // A non-zero status shows the server's description text; a network
                        // failure, handled below, is only logged.
                        ToastUtils.show(mSdkActivity, forgotPasswordResponse.getDesc());
                    }
                }

                @Override
                public void onFailed(HttpException e, String msg) {
                    GtaLog.i("checkEmailCode onFailed");
                }
            });
        }
    };

    ForgotpswLayout.CheckAccountListener checkAccountListener = new ForgotpswLayout.CheckAccountListener() {
        @Override
        public void onClick(InputLayoutCommon firstInputLayout) {
            //为了提交按钮的统计
            GtaAnalysisUtils.getInstance().reportThird("Email", "点击发送提交追回邮箱", "10.1.3");

            if (!Tools.isAccountLegitimate(mSdkActivity, firstInputLayout.getText())) {
                return;
            }

            ForgotpswManager.getInstance().checkAccount(mSdkActivity, firstInputLayout.getText(), new ForgotPasswordCallback() {

                @Override
                public void onSuccess(ForgotPasswordResponse forgotPasswordResponse) {
                    // 校验成功后显示提示，并返回上一页
                    if (forgotPasswordResponse != null) {
                        ToastUtils.show(mSdkActivity, forgotPasswordResponse.getMsg());
                    }
                    Constants.FORGOT_PASSWORD_MODEL_EXIT = 1;
                    mSdkActivity.onBackPressed();
                }

                @Override
                public void onFailed(HttpException e, String msg) {

                }
            });
        }
    };

    @Override
    public void onDestroy() {
        // Both values being 0 means the page closed without a successful code check or back
        // navigation, so the login flow is told it failed.
        if (Constants.FORGOT_PASSWORD_MODEL_EXIT == 0 && Constants.EXIT_TYPE == 0) {
            /**
             * 异常关闭忘记密码页
             */
            GtaLog.debugLog("异常关闭了忘记密码页");
            LoginManager.getInstance().loginFailed("异常关闭 忘记密码页");
        }
        super.onDestroy();
        // The leave event is reported on every destroy, whether the exit was normal or not.
        GtaAnalysisUtils.getInstance().reportThird("Leave", "离开找回密码页", "10.1.2");
    }


    @Override
    protected String getBackModel() {
        // Marks the exit as expected before returning. If no go_to_page was given, the login flow
        // is failed here, and the empty or null value is still returned.
        Constants.FORGOT_PASSWORD_MODEL_EXIT = 1;
        GtaLog.i("goToPage:" + goToPage);
        if (TextUtils.isEmpty(goToPage)) {
            LoginManager.getInstance().loginFailed("离开找回密码页");
        }
        return goToPage;
    }

    @Override
    protected String getBackParameter() {
        return super.getBackParameter();
    }

}
