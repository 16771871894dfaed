/*
 * Builds the register screen by putting a CenterScrollViewLayout, which owns the input fields and
 * the agreement checkbox, under a logo in a 330 dp column. The register handler runs its gates in
 * order: first the account and password checks, then the agreement tick. Only then does it pass
 * the values on. A key set by showCaptcha is sent with every later attempt.
 */
package com.elvano.sdk.drabetro.module.register.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvano.sdk.drabetro.common.util.LayoutUtils;
import com.elvano.sdk.drabetro.common.util.ToastUtils;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.common.view.BaseLayout;
import com.elvano.sdk.drabetro.common.view.CenterScrollViewLayout;

/** Account register page: account, password, the user agreement box and, when asked for, a captcha. */
public class RegisterLayout extends BaseLayout {

    /**
     * Called only after all checks pass; captcha and captchaKey are "" until showCaptcha has run.
     */
    public interface onRegisterListener {
        void onClick(String name, String password, String captcha, String captchaKey);
    }

    private CenterScrollViewLayout mCenterScrollViewLayout;
    /**
     * Starts empty, so a first attempt still sends a non-null key.
     */
    private String mCaptchaKey = "";

    public RegisterLayout(Context context) {
        super(context);
        setCloseLoginMsg("GTA账号注册页");
        mCenterScrollViewLayout = new CenterScrollViewLayout(context);
        // Shows the agreement row; the register handler below requires its tick.
        mCenterScrollViewLayout.setProtocolVisible();
        mCenterScrollViewLayout.setButtonText(Tools.getString(context, "gta_join_drabetro"));
        mCenterScrollViewLayout.setAccountHint(Tools.getString(context, "gta_email"));
        mCenterScrollViewLayout.setPasswordHint(Tools.getString(context, "gta_password"));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(createLogoView(context, Tools.getInteger(context, "logo_view_top_margin", "integer")));
        linearLayout.addView(mCenterScrollViewLayout);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutUtils.dpToPx(context, 330),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(linearLayout, lp);
    }

    public void setOnProtocolListener(View.OnClickListener listener) {
        mCenterScrollViewLayout.setOnProtocolListener(listener);
    }

    public void setOnRegisterListener(final onRegisterListener listener) {
        mCenterScrollViewLayout.setOnRegisterListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler reads the scroll view's input fields directly, not through setters.
                String name = mCenterScrollViewLayout.mAccountLayout.getText();
                String password = mCenterScrollViewLayout.mPasswordLayout.getText();
                // Returns without a toast of its own when either value fails its Tools check.
                if (!Tools.isAccountLegitimate(getContext(), name) || !Tools.isPswLegitimate(getContext(), password)) {
                    return;
                }
                // The tick is only looked at once both values pass, and a missing tick shows the
                // gta_agreen_protocal message.
                if (!mCenterScrollViewLayout.isChecked()) {
                    ToastUtils.show(getContext(), Tools.getString(getContext(), "gta_agreen_protocal"));
                    return;
                }
                // This is empty while the captcha field is hidden, as it is before any
                // showCaptcha.
                String captcha = mCenterScrollViewLayout.mCaptchaLayout.getVisibility() == View.VISIBLE
                        ? mCenterScrollViewLayout.mCaptchaLayout.getText() : "";
                listener.onClick(name, password, captcha, mCaptchaKey);
            }
        });
    }

    /** The server refused the register: the captcha field shows and the key goes with the next try. */
    public void showCaptcha(String captchaKey) {
        // Replaces any earlier key, and nothing here hides the field again.
        mCaptchaKey = captchaKey;
        mCenterScrollViewLayout.mCaptchaLayout.setVisibility(View.VISIBLE);
    }
}
