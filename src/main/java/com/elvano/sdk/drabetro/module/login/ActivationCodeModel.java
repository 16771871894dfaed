/*
 * Shows a code input and an OK button in a centred column, with the AuthInfo taken from the
 * intent. OK sends the AuthInfo and the entered code to LoginManager.activationCodeRequest.
 * Constants.ACTIVATION_CODE_MODEL_EXIT is a shared static flag that is reset to 0 on construction.
 * onDestroy reports a failed login only while both it and Constants.EXIT_TYPE are still 0, so
 * these two flags are the only way this page tells a finished login apart from a plain close.
 */
package com.elvano.sdk.drabetro.module.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.callback.AuthInfo;
import com.elvano.sdk.drabetro.common.util.LayoutUtils;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.common.view.ButtonLayoutCommon;
import com.elvano.sdk.drabetro.common.view.InputLayoutCommon;
import com.elvano.sdk.drabetro.constant.Constants;
import com.elvano.sdk.drabetro.module.BaseModel;

/**
 * 激活码: a logged-in account that is not activated yet enters its activation code; the login
 * completes once the code is accepted. Leaving otherwise fails the login.
 */
public class ActivationCodeModel extends BaseModel {

    public ActivationCodeModel(final SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        // Reset here so a value left over from an earlier page cannot suppress the failure report
        // in onDestroy.
        Constants.ACTIVATION_CODE_MODEL_EXIT = 0;
        // Null when the extra is missing; it is then passed to the request as null.
        final AuthInfo authInfo = (AuthInfo) intent.getSerializableExtra("authInfo");

        final InputLayoutCommon codeLayout = new InputLayoutCommon(activity, 25, "");
        codeLayout.setMaxLength(50);
        codeLayout.setHint(Tools.getString(activity, "enter_activation_code"));
        ButtonLayoutCommon btnLayout = new ButtonLayoutCommon(activity, 25);
        btnLayout.setBtnText(Tools.getString(activity, "gta_ok"));
        btnLayout.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when isClickTooQuick reports true or the field is empty, so no
                // request goes out without a code.
                if (isClickTooQuick() || TextUtils.isEmpty(codeLayout.getText())) {
                    return;
                }
                LoginManager.getInstance().activationCodeRequest(mSdkActivity, authInfo, codeLayout.getText());
            }
        });

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 40dp of side padding and none above or below; the CENTER gravity keeps the column in the
        // middle of the screen.
        int padding = LayoutUtils.dpToPx(activity, 40);
        layout.setPadding(padding, 0, padding, 0);
        layout.addView(codeLayout);
        layout.addView(btnLayout);
        mSdkActivity.setContentView(layout);
    }

    @Override
    public void onDestroy() {
        // Both flags still 0 means nothing marked this exit as handled, so closing the page counts
        // as a failed login.
        if (Constants.ACTIVATION_CODE_MODEL_EXIT == 0 && Constants.EXIT_TYPE == 0) {
            LoginManager.getInstance().loginFailed("异常关闭 激活码页");
        }
        // The base cleanup runs after the failure check.
        super.onDestroy();
    }
}
