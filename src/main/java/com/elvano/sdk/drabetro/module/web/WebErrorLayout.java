/*
 * Builds a scrollable white error page: an image, a headline, a grey reason line and a single
 * refresh button, stacked and centered in a vertical LinearLayout. Every size comes from
 * mLayoutWidth, scaled against a 428-unit design width. init sets mLayoutWidth to six fifths of
 * LayoutUtils.getLayoutWidth before any create method runs. setRefreshListener hands the caller's
 * listener to the button layout's left button, the only one made visible.
 */
package com.elvano.sdk.drabetro.module.web;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvano.sdk.drabetro.common.bg.RoundCorner;
import com.elvano.sdk.drabetro.common.util.DrawableUtils;
import com.elvano.sdk.drabetro.common.util.LayoutUtils;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.common.view.BtnLayout;

public class WebErrorLayout extends ScrollView {
    private BtnLayout mBtnLayout;

    private int mLayoutWidth;

    public WebErrorLayout(Context context) {
        super(context);

        init(context);
    }

    /**
     * Button height is 38/428 of the scaled width, but its width is 7/10 of the screen width
     * rather than of mLayoutWidth. With mLayoutWidth 720 the height is 27360/428, truncated to 63
     * px, and each vertical margin is 40*720/428 = 67 px.
     */
    private BtnLayout createBtnLayout(Context context) {
        BtnLayout btnLayout = new BtnLayout(context, 38 * mLayoutWidth / 428);
        int width = LayoutUtils.getScreenWidth(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * 7 / 10, LinearLayout.LayoutParams.WRAP_CONTENT);

        params.topMargin = 40 * mLayoutWidth / 428;
        params.bottomMargin = 40 * mLayoutWidth / 428;

        btnLayout.setLeftText(Tools.getString(context, "gta_refresh"));

        // Normal and pressed backgrounds are rounded shapes in two close orange shades, combined
        // into a state selector.
        Drawable drawable = DrawableUtils.newSelector(new RoundCorner(context, 0xffff7d12), new RoundCorner(context, 0xffff680f));

        btnLayout.setLeftDrawable(drawable);
        // Only the left button is shown; it acts as the refresh button.
        btnLayout.setVisible(true, false);
        btnLayout.setLayoutParams(params);

        return btnLayout;
    }

    /**
     * The image is a third of the scaled width, and its height follows the drawable's aspect
     * because adjustViewBounds is on. At 720 it is 240 px wide, with a top margin of 73*720/428 =
     * 122 px.
     */
    private ImageView createErrorImage(Context context) {
        ImageView imageView = new ImageView(context);

        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        imageView.setImageDrawable(DrawableUtils.getDrawable(context, "yz_ic_web_error"));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mLayoutWidth / 3, LinearLayout.LayoutParams.WRAP_CONTENT);

        params.topMargin = 73 * mLayoutWidth / 428;

        imageView.setLayoutParams(params);

        return imageView;
    }

    /**
     * Gets no layout params of its own, so the vertical LinearLayout gives it wrap-content
     * defaults and no top margin.
     */
    private TextView createReasonText(Context context) {
        TextView textView = new TextView(context);

        textView.setText(Tools.getString(context, "gta_web_error"));
        textView.setTextColor(Color.GRAY);
        // Sizes are raw pixels from the scaled width.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 17 * mLayoutWidth / 428);

        return textView;
    }

    private TextView createTipText(Context context) {
        TextView textView = new TextView(context);

        textView.setText(Tools.getString(context, "gta_sth_wrong"));
        textView.setTextColor(0xffff6815);
        // 26/428 of the scaled width, for example 43 px at 720; the top margin of 38/428 gives 63
        // px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * mLayoutWidth / 428);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        params.topMargin = 38 * mLayoutWidth / 428;

        textView.setLayoutParams(params);

        return textView;
    }

    public void init(Context context) {
        // Must be set first because each create method below reads it. It is multiplied before
        // dividing, so a layout width of 600 gives 3600/5 = 720.
        mLayoutWidth = 6 * LayoutUtils.getLayoutWidth(context) / 5;

        ImageView imageView = createErrorImage(context);
        TextView tipText = createTipText(context);
        TextView reasonText = createReasonText(context);

        mBtnLayout = createBtnLayout(context);

        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // The add order is the top-to-bottom order on screen.
        linearLayout.addView(imageView);
        linearLayout.addView(tipText);
        linearLayout.addView(reasonText);
        linearLayout.addView(mBtnLayout);

        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.WHITE);

        addView(linearLayout, params);
    }

    /**
     * mBtnLayout is created in the constructor, so this works right after construction; the
     * listener goes to the refresh button only.
     */
    public void setRefreshListener(OnClickListener listener) {
        mBtnLayout.setLeftButtonListener(listener);
    }
}
