/*
 * Builds the reset-password form inside BaseLayout: a logo, two input fields limited to 20
 * characters each, and a confirm button, stacked in a 330 by 310 dp block centred in the parent.
 * The button does no checking of its own; it hands both fields to the listener set through
 * setBtnClickListener, which reads and validates them.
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
 * 重设密码--布局: the new password twice and a confirm button.
 */
public class ResetPasswordLayout extends BaseLayout {

    private InputLayoutCommon mFirstInputLayout;
    private InputLayoutCommon mSecondInputLayout;
    private BtnClickListener mBtnClickListener;

    public ResetPasswordLayout(Context context) {
        super(context);
        setCloseLoginMsg("重设密码页");
        mFirstInputLayout = new InputLayoutCommon(context, 25, "");
        mFirstInputLayout.setMaxLength(20);
        mFirstInputLayout.setHint(Tools.getString(context, "input_new_password"));
        mSecondInputLayout = new InputLayoutCommon(context, 12, "");
        mSecondInputLayout.setMaxLength(20);
        mSecondInputLayout.setHint(Tools.getString(context, "re_input_new_password"));

        ButtonLayoutCommon btnLayout = new ButtonLayoutCommon(context, 25);
        btnLayout.setBtnText(Tools.getString(context, "gta_ok"));
        btnLayout.setListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a press is simply ignored.
                if (mBtnClickListener != null) {
                    mBtnClickListener.onClick(mFirstInputLayout, mSecondInputLayout);
                }
            }
        });

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(createLogoView(context, Tools.getInteger(context, "logo_view_top_margin", "integer")));
        linearLayout.addView(mFirstInputLayout);
        linearLayout.addView(mSecondInputLayout);
        linearLayout.addView(btnLayout);
        // The WRAP_CONTENT sizes are overwritten right after with fixed dp values, so the block
        // keeps the same size whatever it contains.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = LayoutUtils.dpToPx(context, 330);
        lp.height = LayoutUtils.dpToPx(context, 310);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(linearLayout, lp);
    }

    /**
     * Being a class with an empty body, it is overridden by the caller's anonymous subclass, and
     * on its own it ignores presses.
     */
    public static class BtnClickListener {
        public void onClick(InputLayoutCommon firstInputLayout, InputLayoutCommon secondInputLayout) {

        }
    }

    /**
     * The latest listener replaces any earlier one and is read at press time, so it can be set
     * before or after the layout is shown; null makes presses do nothing.
     */
    public void setBtnClickListener(BtnClickListener listener) {
        this.mBtnClickListener = listener;
    }
}
