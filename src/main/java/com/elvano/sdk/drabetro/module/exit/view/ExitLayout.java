/*
 * Builds the whole box in code in the constructor: a vertical, horizontally centred LinearLayout
 * on a white RoundCorner background, holding the title, the tip and a horizontal row of two
 * buttons. Callers fill it through setTitle, setTip and setButtonText and attach the click
 * listeners. The layout itself holds no click logic, so a button with no listener does nothing.
 */
package com.elvano.sdk.drabetro.module.exit.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.drabetro.common.bg.RoundCorner;
import com.elvano.sdk.drabetro.common.util.LayoutUtils;

/** A confirmation box: title, tip, and a left (cancel) and right (confirm) button. */
public class ExitLayout extends LinearLayout {

    private TextView mTitle;
    private TextView mTip;
    private Button mLeftButton;
    private Button mRightButton;

    public ExitLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackground(new RoundCorner(context, Color.WHITE));
        // 16dp converted to pixels. It is used both as the outer padding and as the tip's top and
        // bottom padding.
        int padding = LayoutUtils.dpToPx(context, 16);
        setPadding(padding, padding, padding, padding);

        mTitle = new TextView(context);
        mTitle.setTextColor(0xffff7d12);
        // TextView.setTextSize with a bare number takes the size in sp.
        mTitle.setTextSize(18);
        mTip = new TextView(context);
        mTip.setTextColor(Color.DKGRAY);
        mTip.setPadding(0, padding, 0, padding);
        addView(mTitle);
        addView(mTip);

        LinearLayout buttons = new LinearLayout(context);
        mLeftButton = new Button(context);
        mRightButton = new Button(context);
        // Width 0 with weight 1 on each button splits the row's width equally between the two
        // buttons.
        buttons.addView(mLeftButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(mRightButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTip(String tip) {
        mTip.setText(tip);
    }

    /** An empty left text leaves only the right button. */
    public void setButtonText(String leftButtonText, String rightButtonText) {
        // GONE rather than INVISIBLE, so the hidden button gives up its weight share and the right
        // button spans the whole row. A later non-empty text makes the left button visible again.
        mLeftButton.setVisibility(TextUtils.isEmpty(leftButtonText) ? GONE : VISIBLE);
        mLeftButton.setText(leftButtonText);
        // The right button is never hidden here; a null or empty text shows a blank button.
        mRightButton.setText(rightButtonText);
    }

    public void setOnLeftButtonClickListener(OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    public void setOnRightButtonClickListener(OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }
}
