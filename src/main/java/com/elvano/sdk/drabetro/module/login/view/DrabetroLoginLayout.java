/*
 * Builds the account login screen as one vertical column centred in the base layout: logo, account
 * and password inputs, a hidden captcha input, the login button and a row of three links. Callers
 * attach behaviour through the setters. The login listener gets the typed values only after Tools
 * accepts both account and password. Once showCaptcha has run after a refused attempt, the next
 * tap sends the typed captcha together with that key.
 */
package com.elvano.sdk.drabetro.module.login.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.drabetro.common.util.LayoutUtils;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.common.view.BaseLayout;
import com.elvano.sdk.drabetro.common.view.ButtonLayoutCommon;
import com.elvano.sdk.drabetro.common.view.InputLayoutCommon;

/** Account login page: account, password, a captcha once the server asks for one, and links. */
public class DrabetroLoginLayout extends BaseLayout {

    /**
     * Receives all four values in one call; captcha and captchaKey are empty strings until
     * showCaptcha has run.
     */
    public interface onLoginListener {
        void onClick(String username, String password, String captcha, String captchaKey);
    }

    private InputLayoutCommon mAccountLayout;
    private InputLayoutCommon mPasswordLayout;
    private InputLayoutCommon mCaptchaLayout;
    private ButtonLayoutCommon mLoginButton;
    private TextView mRegisterText;
    private TextView mForgetPswText;
    private TextView mGuestText;
    /**
     * Starts empty, so a login before any captcha request still passes a non-null key.
     */
    private String mCaptchaKey = "";

    public DrabetroLoginLayout(Context context) {
        super(context);
        setCloseLoginMsg("GTA账号登录页");
        mAccountLayout = new InputLayoutCommon(context, 25, "");
        // The account input is capped at 50 characters and the password at 20; no cap is set on
        // the captcha field.
        mAccountLayout.setMaxLength(50);
        mAccountLayout.setHint(Tools.getString(context, "gta_email"));
        mPasswordLayout = new InputLayoutCommon(context, 12, "");
        mPasswordLayout.setMaxLength(20);
        mPasswordLayout.setHint(Tools.getString(context, "gta_password"));
        mCaptchaLayout = new InputLayoutCommon(context, 12, "");
        mCaptchaLayout.setHint(Tools.getString(context, "gta_bind_captcha"));
        // Hidden until showCaptcha runs. While GONE it takes no space, and the login handler
        // ignores its text.
        mCaptchaLayout.setVisibility(View.GONE);
        mLoginButton = new ButtonLayoutCommon(context, 25);
        mLoginButton.setBtnText(Tools.getString(context, "gta_login"));

        // A horizontal row that the three links share through createLink's weights.
        LinearLayout links = new LinearLayout(context);
        mRegisterText = createLink(context, links, "gta_join_drabetro");
        mForgetPswText = createLink(context, links, "gta_forgot_password");
        mGuestText = createLink(context, links, "gta_use_guest_login");

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The logo's top margin comes from the logo_view_top_margin integer resource.
        linearLayout.addView(createLogoView(context, Tools.getInteger(context, "logo_view_top_margin", "integer")));
        linearLayout.addView(mAccountLayout);
        linearLayout.addView(mPasswordLayout);
        linearLayout.addView(mCaptchaLayout);
        linearLayout.addView(mLoginButton);
        linearLayout.addView(links);
        // The column is 330 dp wide, converted to pixels for the device, and its height follows
        // the content.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutUtils.dpToPx(context, 330),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(linearLayout, lp);
    }

    /**
     * Makes a padded text from a string resource name and adds it to parent with width 0 and
     * weight 1, so the three links split the row into equal thirds.
     */
    private TextView createLink(Context context, LinearLayout parent, String text) {
        TextView textView = new TextView(context);
        textView.setText(Tools.getString(context, text));
        textView.setTextColor(0xffff7d12);
        // 10 dp of padding on all sides enlarges the tap area around the text.
        int padding = LayoutUtils.dpToPx(context, 10);
        textView.setPadding(padding, padding, padding, padding);
        parent.addView(textView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return textView;
    }

    public void setOnLoginListener(final onLoginListener listener) {
        mLoginButton.setListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = mAccountLayout.getText();
                String password = mPasswordLayout.getText();
                // Stops here without calling the listener when either value fails its Tools check.
                if (!Tools.isAccountLegitimate(getContext(), username) || !Tools.isPswLegitimate(getContext(), password)) {
                    return;
                }
                // The visibility test means a hidden captcha field always yields an empty captcha.
                String captcha = mCaptchaLayout.getVisibility() == View.VISIBLE ? mCaptchaLayout.getText() : "";
                // The key is the last one set by showCaptcha, or "" before that.
                listener.onClick(username, password, captcha, mCaptchaKey);
            }
        });
    }

    public void setOnRegisterListener(OnClickListener listener) {
        mRegisterText.setOnClickListener(listener);
    }

    public void setForgetPswListener(OnClickListener listener) {
        mForgetPswText.setOnClickListener(listener);
    }

    public void setGuestLoginListener(OnClickListener listener) {
        mGuestText.setOnClickListener(listener);
    }

    /**
     * Replaces only the account field's text and leaves the password as it is.
     */
    public void setUsername(String username) {
        mAccountLayout.setEditText(username);
    }

    /** The server asks for a captcha: the captcha field shows and the key goes with the next login. */
    public void showCaptcha(String captchaKey) {
        // Overwrites any earlier key, so a second request replaces the first. Nothing in this
        // class hides the field again afterwards.
        mCaptchaKey = captchaKey;
        mCaptchaLayout.setVisibility(View.VISIBLE);
    }
}
