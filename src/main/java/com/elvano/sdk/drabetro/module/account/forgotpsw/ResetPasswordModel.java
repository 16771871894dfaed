/*
 * Drives the reset-password screen. It reads the email, verification code and go_to_page target
 * from the intent, shows a ResetPasswordLayout and handles its submit button. Submission is
 * debounced, both password fields are checked with Tools.isPswLegitimate and compared, and then
 * ForgotpswManager.resetPassword sends the email, the code and both passwords.
 * Constants.RESET_PASSWORD_MODEL_EXIT follows the same exit-flag rule as the forgot-password page,
 * so onDestroy reports a login failure only when the page closes without a successful reset or
 * back navigation.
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

public class ResetPasswordModel extends BaseModel{

    private ButtonLayoutCommon btn;
    private String email;
    private String verifyCode;
    private String goToPage;

    public ResetPasswordModel(SdkActivity context, Intent intent) {

        this.mSdkActivity = context;
        // Reset on entry, so only this visit's outcome decides what onDestroy reports.
        Constants.RESET_PASSWORD_MODEL_EXIT = 0;
        ResetPasswordLayout resetPasswordLayout = new ResetPasswordLayout(context);
        resetPasswordLayout.setOverScrollMode(View.OVER_SCROLL_NEVER);// 禁止ScrollView滑动到边缘出现阴影
        resetPasswordLayout.setVerticalScrollBarEnabled(false);
        resetPasswordLayout.setHorizontalScrollBarEnabled(false);
        // email and verify_code are kept only to be sent with the reset request; nothing here
        // shows or checks them.
        goToPage = intent.getStringExtra("go_to_page");
        email = intent.getStringExtra("email");
        verifyCode = intent.getStringExtra("verify_code");
        this.mSdkActivity.setContentView(resetPasswordLayout);
        resetPasswordLayout.setBtnClickListener(btnClickListener);


    }


    ResetPasswordLayout.BtnClickListener btnClickListener = new ResetPasswordLayout.BtnClickListener() {
        @Override
        public void onClick(InputLayoutCommon firstInputLayout, final InputLayoutCommon secondInputLayout) {
            // Taps that isClickTooQuick flags are ignored before any check or request is made.
            if(isClickTooQuick()) {
                GtaLog.i("点击过快，无效");
                return;
            }
            GtaLog.i("InputLayoutCommon:" + "reset password submitted");

            if(!Tools.isPswLegitimate(mSdkActivity, firstInputLayout.getText())){
                return ;
            }

            if(!Tools.isPswLegitimate(mSdkActivity, secondInputLayout.getText())){
                return ;
            }

            // Both fields have already passed the password check, so this compares two accepted
            // values. A mismatch shows password_inconsistent and sends nothing.
            if(!firstInputLayout.getText().equals(secondInputLayout.getText())){
                ToastUtils.show(mSdkActivity, Tools.getString(mSdkActivity,"password_inconsistent"));
                return;
            }
            ForgotpswManager.getInstance().resetPassword(mSdkActivity, email, verifyCode, firstInputLayout.getText(), secondInputLayout.getText(), new ForgotPasswordCallback() {

                @Override
                public void onSuccess(ForgotPasswordResponse forgotPasswordResponse) {
                    // A non-zero status shows no message here and leaves the page open.
                    if(forgotPasswordResponse.getStatus() == 0) {

                        // Set before finish() so onDestroy counts this as a normal exit;
                        // loginDrabetro then starts login with the given login model class name.
                        Constants.RESET_PASSWORD_MODEL_EXIT = 1;
                        mSdkActivity.finish();
                        LoginManager.getInstance().loginDrabetro(mSdkActivity, false, "com.elvano.sdk.drabetro.module.login.LoginModelNew");
                        GtaLog.i("resetPassword success");
                    }
                }
                @Override
                public void onFailed(HttpException e, String msg) {
                    GtaLog.i("checkEmailCode onFailed");
                }
            });

        }
    };

    @Override
    public void onDestroy() {
        if (Constants.RESET_PASSWORD_MODEL_EXIT == 0 && Constants.EXIT_TYPE == 0) {
            /**
             * 异常关闭重设密码页
             */
            GtaLog.debugLog("异常关闭了重设密码页");
            LoginManager.getInstance().loginFailed("异常关闭重设密码页");
        }
        super.onDestroy();
        GtaAnalysisUtils.getInstance().reportThird("Leave", "离开重设密码页", "10.1.2");
    }


    @Override
    protected String getBackModel() {
        // Same back rule as the forgot-password page: mark the exit as expected, and fail the
        // login flow when there is no go_to_page to return to.
        Constants.RESET_PASSWORD_MODEL_EXIT = 1;
        GtaLog.i("goToPage:"+goToPage);
        if(TextUtils.isEmpty(goToPage)){
            LoginManager.getInstance().loginFailed("离开重设密码页");
        }
        return goToPage;
    }

    @Override
    protected String getBackParameter() {
        return super.getBackParameter();
    }
}
