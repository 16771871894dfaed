/*
 * Builds the forgot-password form: a logo, an account/email input, a verification-code input with
 * a send-code action, and a next button, stacked vertically in a 330x310dp panel centered in the
 * parent. Clicks are forwarded to listener objects that the owning model sets. The send-code
 * action forwards only after the first input passes Tools.isAccountLegitimate; the next button
 * forwards both inputs unchecked. The listener types are plain classes with empty onClick methods,
 * which callers subclass and override.
 */
package com.elvano.sdk.drabetro.module.account.forgotpsw;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvano.sdk.drabetro.common.util.LayoutUtils;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.common.view.BaseLayout;
import com.elvano.sdk.drabetro.common.view.ButtonLayoutCommon;
import com.elvano.sdk.drabetro.common.view.InputLayoutCommon;

/**
 * 找回密码--布局
 */
public class ForgotpswLayout extends BaseLayout {

    /**
     * Account/email input. Its text is checked before a code is requested, and the view itself is
     * passed to both listeners.
     */
    private InputLayoutCommon mFirstInputLayout;
    private InputLayoutCommon mSecondInputLayout;
    private ButtonLayoutCommon mBtnLayout;
    private CheckAccountListener mCheckAccountListener;
    private BtnClickListener mBtnClickListener;
    private SendCodeViewClickListener mSendCodeViewClickListener;


    public ForgotpswLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setCloseLoginMsg("忘记密码页");
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = LayoutUtils.dpToPx(context, 330);
        lp.height = LayoutUtils.dpToPx(context, 310);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(createLinearLayout(context), lp);
    }

    private View createLinearLayout(final Context context) {
        // 输入账号
        mFirstInputLayout = new InputLayoutCommon(context, 25, "");
        mFirstInputLayout.setMaxLength(50);
        mFirstInputLayout.setHint(Tools.getString(context, "gta_input_email"));

        // 输入验证码
        mSecondInputLayout = new InputLayoutCommon(context, 12, "");
        mSecondInputLayout.addRightTextView(context, "");
        mSecondInputLayout.setMaxLength(50);
        mSecondInputLayout.setHint(Tools.getString(context, "gta_bind_captcha"));

        //获取验证码
        String sendCodeText = Tools.getString(context, "gta_forgot_send");
        // mSendCodeViewClickListener is called without a null check, so
        // setSendCodeViewClickListener must run before the user can tap send. An account that
        // fails the legitimacy check sends nothing.
        mSecondInputLayout.setSendCodeViewClickListener(context, sendCodeText, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.isAccountLegitimate(context, mFirstInputLayout.getText())) {
                    mSendCodeViewClickListener.onClick(mFirstInputLayout, mSecondInputLayout);
                }

            }
        });

        // 下一步
        mBtnLayout = new ButtonLayoutCommon(context, 25);
        mBtnLayout.setBtnText(Tools.getString(context, "gta_next"));
        // Unlike send-code, the next button does no validation here: the listener receives both
        // input views and checks them itself. If no listener is set, the tap does nothing.
        mBtnLayout.setListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBtnClickListener != null) {
                    mBtnClickListener.onClick(mFirstInputLayout, mSecondInputLayout);
                }
            }
        });

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The logo's top margin is read from the integer resource logo_view_top_margin.
        linearLayout.addView(createLogoView(context, Tools.getInteger(context, "logo_view_top_margin", "integer")));

        // The order of addView calls sets the vertical order: logo, account input, code input,
        // button.
        linearLayout.addView(mFirstInputLayout);
        linearLayout.addView(mSecondInputLayout);
        linearLayout.addView(mBtnLayout);
        return linearLayout;
    }

    public void setCheckAccountListener(CheckAccountListener checkAccountListener) {
        this.mCheckAccountListener = checkAccountListener;
    }

    public void setSendCodeViewClickListener(SendCodeViewClickListener listener) {
        this.mSendCodeViewClickListener = listener;
    }


    public static class CheckAccountListener {
        public void onClick(InputLayoutCommon firstInputLayout) {

        }

    }

    public static class SendCodeViewClickListener {
        public void onClick(InputLayoutCommon firstInputLayout, InputLayoutCommon secondInputLayout) {

        }
    }

    public static class BtnClickListener {
        public void onClick(InputLayoutCommon firstInputLayout, InputLayoutCommon secondInputLayout) {

        }
    }

    public void setBtnClickListener(BtnClickListener listener) {
        this.mBtnClickListener = listener;
    }

    /**
     * Prefills the account input. The views exist from the constructor onward, so this can be
     * called any time after construction.
     */
    public void setUsername(String username) {
        mFirstInputLayout.setEditText(username);
    }

    /**
     * Exposes the next button for callers that need to change it directly.
     */
    public ButtonLayoutCommon getmBtnLayout() {
        return mBtnLayout;
    }
}
