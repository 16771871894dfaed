/*
 * Draws the title bar in a RelativeLayout: a left group of back and close icons, a centered title,
 * a right-aligned text and image group, and a thin bottom divider. Heights, font and divider
 * thickness scale from LayoutUtils.getLayoutWidth against a 600-unit design width. Its public
 * methods pass settings and listeners straight to the left and right groups or to the title text.
 */
package com.elvano.sdk.drabetro.module.web;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.drabetro.common.util.LayoutUtils;
import com.elvano.sdk.drabetro.common.util.Tools;

public class WebTitleLayout extends RelativeLayout {
    private WebTitleLeftLayout mLeftLayout;

    private int mLayoutWidth;

    private WebTitleRightLayout mRightLayout;

    private TextView mTitleText;

    public WebTitleLayout(Context context) {
        super(context);

        init(context);
    }

    private View createLine(Context context) {
        View line = new View(context);
        // Height is 1/600 of the layout width with integer division, so 1200 gives 2 px; aligned
        // to the bottom, it draws over the bar's lower edge.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1 * mLayoutWidth / 600);

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        line.setLayoutParams(params);
        line.setBackgroundColor(0xffa7a6ab);

        return line;
    }

    private void init(Context context) {
        // Set before the create calls below, which read it.
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);

        mLeftLayout = new WebTitleLeftLayout(context);
        mTitleText = createTitle(context);
        mRightLayout = createRightLayout(context);

        View line = createLine(context);

        addView(mLeftLayout);
        addView(mTitleText);
        addView(mRightLayout);
        addView(line);

        // Bar height is 88/600 of the layout width, so 1080 gives 95040/600, truncated to 158 px.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 88 * mLayoutWidth / 600));
        setBackgroundColor(0xfff7f7f7);
    }

    public WebTitleLeftLayout createLeftLayout(Context context) {
        return new WebTitleLeftLayout(context);
    }

    public WebTitleRightLayout createRightLayout(Context context) {
        return new WebTitleRightLayout(context);
    }

    /**
     * Shows a resource string until setTitle replaces it, centered in the bar; at width 1080 the
     * font is 64 px.
     */
    public TextView createTitle(Context context) {
        TextView titleText = new TextView(context);

        // 36 design units in raw pixels.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * mLayoutWidth / 600);
        titleText.setTextColor(0xffff7d12);
        titleText.setText(Tools.getString(context,"gta_drabetro"));
        titleText.setGravity(Gravity.CENTER);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleText.setLayoutParams(params);

        return titleText;
    }

    public ImageView getRightImageView() {
        return mRightLayout.getImageView();
    }

    /**
     * Delegates to the left group, which decides by which icon is showing.
     */
    public boolean onBackPressed() {
        return mLeftLayout.onBackPressed();
    }

    public void setBackVisible(boolean show) {
        this.mLeftLayout.setBackVisible(show);
    }

    public void setCloseVisible(boolean show) {
        this.mLeftLayout.setCloseVisible(show);
    }

    /**
     * The left group both stores these listeners and sets them on its icons, so back presses can
     * trigger the same handlers as taps.
     */
    public void setLeftListener(OnClickListener closeClick, OnClickListener backClick) {
        this.mLeftLayout.setOnCloseClickListener(closeClick);
        this.mLeftLayout.setOnBackClickListener(backClick);
    }

    public void setRightClickListener(OnClickListener listener) {
        mRightLayout.setClickListener(listener);
    }

    public void setRightDrawable(Drawable drawable, boolean show) {
        mRightLayout.setImageDrawable(drawable, show);
    }

    public void setRightText(String title, boolean show) {
        mRightLayout.setText(title, show);
    }

    /**
     * Overwrites both right-side visibilities at once, unlike setRightText and setRightDrawable,
     * which each change only one child.
     */
    public void setRightVisible(boolean showText, boolean showImage) {
        mRightLayout.setVisible(showText, showImage);
    }

    public void setTitle(String title) {
        mTitleText.setText(title);
    }
}
