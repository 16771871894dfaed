/*
 * Builds a centred box holding a fixed tip text and the account name side by side on a RoundCorner
 * background. All sizes come from the layout width that LayoutUtils reports, so the box scales
 * with it. Callers fill in the name with setAccountText and may hide it.
 */
package com.elvano.sdk.drabetro.module.login.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.drabetro.common.bg.RoundCorner;
import com.elvano.sdk.drabetro.common.util.LayoutUtils;
import com.elvano.sdk.drabetro.common.util.Tools;

/** The auto-login tip: "logging in" and the account name. */
public class VerifyLayout extends LinearLayout {

    private TextView mAccountText;

    public VerifyLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int width = LayoutUtils.getLayoutWidth(context);
        TextView tip = new TextView(context);
        tip.setText(Tools.getString(context, "gta_logging"));
        tip.setTextColor(Color.WHITE);
        mAccountText = new TextView(context);
        mAccountText.setTextColor(0xffff7d12);
        // A left padding of width/40 separates the name from the tip; a width of 1250 px gives 31
        // px.
        mAccountText.setPadding(width / 40, 0, 0, 0);
        LinearLayout box = new LinearLayout(context);
        box.setGravity(Gravity.CENTER);
        box.setBackground(new RoundCorner(context, 0xcc000000));
        box.addView(tip);
        box.addView(mAccountText);
        // The box is 500/625 of the width by 104/625 of it; a width of 1250 px gives 1000 by 208
        // px. Multiplying before dividing keeps the integer rounding small.
        addView(box, new LayoutParams(width * 500 / 625, width * 104 / 625));
    }

    public void setAccountVisibility(boolean visible) {
        // GONE also drops the name's padding, so the tip alone stays centred in the box.
        mAccountText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setAccountText(String account) {
        mAccountText.setText(account);
    }
}
