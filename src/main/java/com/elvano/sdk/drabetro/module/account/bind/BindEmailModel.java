/*
 * Reuses the forgot-password layout as a bind-email screen, with its first field holding the
 * address and its second the code. Pressing send asks BindManager to mail a code and starts the
 * countdown on the code field only after that request succeeds. Pressing the main button checks
 * the address with Tools.isAccountLegitimate and that a code was typed, then asks BindManager to
 * bind. A successful bind sets isBound, opens the success screen and finishes the activity.
 */
package com.elvano.sdk.drabetro.module.account.bind;

import android.content.Intent;
import android.text.TextUtils;

import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.common.util.ToastUtils;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.common.view.InputLayoutCommon;
import com.elvano.sdk.drabetro.module.BaseModel;
import com.elvano.sdk.drabetro.module.account.forgotpsw.ForgotpswLayout;
import com.elvano.sdk.drabetro.module.base.OnCloseListener;

/**
 * 绑定邮箱: an email and the code mailed to it. Leaving without binding fails the bind. An
 * "email" extra fills the email in.
 */
public class BindEmailModel extends BaseModel {

    /**
     * Stays false until the bind request succeeds; onDestroy reads it to choose between reporting
     * nothing and reporting a failure.
     */
    private boolean isBound;

    public BindEmailModel(final SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        ForgotpswLayout layout = new ForgotpswLayout(activity);
        if (intent.hasExtra("email")) {
            layout.setUsername(intent.getStringExtra("email"));
        }
        layout.setOnCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                mSdkActivity.finish();
            }
        });
        layout.setSendCodeViewClickListener(new ForgotpswLayout.SendCodeViewClickListener() {
            @Override
            public void onClick(InputLayoutCommon firstInputLayout, final InputLayoutCommon secondInputLayout) {
                BindManager.getInstance().requestSendCode(mSdkActivity, firstInputLayout.getText(), new BindRequestListener() {
                    @Override
                    public void onSuccess() {
                        // The countdown is keyed to this screen and starts only inside the success
                        // callback, so a refused send request starts no countdown.
                        secondInputLayout.startRunnable(mSdkActivity, "captcha_time_bind_email");
                    }
                });
            }
        });
        layout.setBtnClickListener(new ForgotpswLayout.BtnClickListener() {
            @Override
            public void onClick(InputLayoutCommon firstInputLayout, InputLayoutCommon secondInputLayout) {
                final String email = firstInputLayout.getText();
                if (!Tools.isAccountLegitimate(mSdkActivity, email)) {
                    return;
                }
                if (TextUtils.isEmpty(secondInputLayout.getText())) {
                    ToastUtils.show(mSdkActivity, Tools.getString(mSdkActivity, "gta_bind_captcha"));
                    return;
                }
                BindManager.getInstance().requestBindEmail(mSdkActivity, email, secondInputLayout.getText(), new BindRequestListener() {
                    @Override
                    public void onSuccess() {
                        // Set before finish so that the onDestroy which finishing leads to sees
                        // the bind as done and reports no failure.
                        isBound = true;
                        BindManager.getInstance().bindSuccessUI(mSdkActivity, email);
                        mSdkActivity.finish();
                    }
                });
            }
        });
        mSdkActivity.setContentView(layout);
    }

    @Override
    public void onDestroy() {
        if (!isBound) {
            BindManager.getInstance().bindFailureCallback("bind email cancelled");
        }
        super.onDestroy();
    }
}
