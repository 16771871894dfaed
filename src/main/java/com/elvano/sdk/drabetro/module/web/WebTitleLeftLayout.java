/*
 * Shows back and close icons side by side in a horizontal row, both hidden at first. Each listener
 * is attached to its icon and also kept in a field, so onBackPressed can call the same handler a
 * tap would. Sizes scale from the layout width over 600 design units.
 */
package com.elvano.sdk.drabetro.module.web;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvano.sdk.drabetro.common.util.DrawableUtils;
import com.elvano.sdk.drabetro.common.util.LayoutUtils;

public class WebTitleLeftLayout extends LinearLayout {
    private ImageView mBackView;

    private OnClickListener mBackClickListener;

    private ImageView mCloseView;

    private OnClickListener mCloseClickListener;

    private int mLayoutWidth;

    public WebTitleLeftLayout(Context context) {
        super(context);

        init(context);
    }

    /**
     * Each icon is a square 60/600 of the layout width, with 12/600 padding and a left margin of
     * the same size; at 600 that is 60 px, 12 px and 12 px. Icons start GONE.
     */
    private ImageView createImageView(Context context, String iconUrl, String pressUrl) {
        ImageView imageView = new ImageView(context);

        imageView.setImageDrawable(DrawableUtils.newSelector(context, iconUrl, pressUrl));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);

        int padding = 12 * mLayoutWidth / 600;

        imageView.setPadding(padding, padding, padding, padding);

        LayoutParams params = new LayoutParams(60 * mLayoutWidth / 600, 60 * mLayoutWidth / 600);

        params.leftMargin = padding;

        imageView.setLayoutParams(params);
        imageView.setVisibility(View.GONE);

        return imageView;
    }

    private void init(Context context) {
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);

        mBackView = createImageView(context, "yz_ic_web_back", "yz_ic_web_back");
        mCloseView = createImageView(context, "yz_ic_web_close", "yz_ic_web_close");

        addView(mBackView);
        addView(mCloseView);

        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Back wins when it is shown and has a listener; otherwise a shown close icon takes the press.
     * isShown also requires every ancestor to be visible. Returns false when neither handler runs.
     */
    public boolean onBackPressed() {
        if((mBackView.isShown()) && (mBackClickListener != null)) {
                mBackClickListener.onClick(mBackView);
                return true;
        } else if (mCloseView.isShown()) {
            mCloseClickListener.onClick(mCloseView);
            return true;
        }

        return false;
    }

    public void setBackVisible(boolean show) {
        mBackView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setCloseVisible(boolean show) {
        mCloseView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Passing null clears both the tap handler and the back-press route for this icon.
     */
    public void setOnBackClickListener(OnClickListener listener) {
        mBackClickListener = listener;
        mBackView.setOnClickListener(listener);
    }

    public void setOnCloseClickListener(OnClickListener listener) {
        mCloseClickListener = listener;
        mCloseView.setOnClickListener(listener);
    }
}
