/*
 * Right-edge group of the title bar, holding a single-line grey text and an image in a
 * RelativeLayout aligned to the parent's right. Either child can be shown or hidden on its own,
 * and one shared listener handles taps on both. Sizes scale from the layout width over 600 design
 * units.
 */
package com.elvano.sdk.drabetro.module.web;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.drabetro.common.util.LayoutUtils;

public class WebTitleRightLayout extends RelativeLayout {
    private ImageView mImageView;
    private int mLayoutWidth;
    private TextView mTextView;

    public WebTitleRightLayout(Context context) {
        super(context);

        init(context);
    }

    private ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);

        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);

        // The image box is 90 by 60 design units, with 12 padding and a 30 right margin. At a
        // width of 600 those are the pixel values as written; at 1200 they double.
        int padding = 12 * mLayoutWidth / 600;

        imageView.setPadding(padding, padding, padding, padding);

        LayoutParams params = new LayoutParams(90 * mLayoutWidth / 600, 60 * mLayoutWidth / 600);

        params.rightMargin = 30 * mLayoutWidth / 600;
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        imageView.setLayoutParams(params);

        return imageView;
    }

    private TextView createTextView(Context context) {
        TextView textView = new TextView(context);

        // Font is 32/600 of the layout width, so 1200 gives 64 px; padding and right margin are
        // 20/600 each.
        int fontSize = 32 * mLayoutWidth / 600;

        // Single-line mode keeps long text from wrapping onto further lines.
        textView.setSingleLine();
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

        int padding = 20 * mLayoutWidth / 600;

        textView.setPadding(padding, padding, padding, padding);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.rightMargin = 20 * mLayoutWidth / 600;
        textView.setLayoutParams(params);

        return textView;
    }

    private void init(Context context) {
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);
        mTextView = createTextView(context);
        mImageView = createImageView(context);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        // Pins the group to the bar's right edge; the params are RelativeLayout's, matching the
        // parent bar.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        setLayoutParams(params);
        addView(mTextView);
        addView(mImageView);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public ImageView getImageView() {
        return mImageView;
    }

    /**
     * The same listener goes on both children, so a tap on either gives the same callback, with
     * the tapped view as its argument.
     */
    public void setClickListener(OnClickListener listener) {
        mTextView.setOnClickListener(listener);
        mImageView.setOnClickListener(listener);
    }

    /**
     * Drawable and visibility change together; show false hides the image even though a drawable
     * is set.
     */
    public void setImageDrawable(Drawable drawable, boolean show) {
        mImageView.setImageDrawable(drawable);
        mImageView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setText(String title, boolean show) {
        mTextView.setText(title);
        mTextView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Changes only visibility; the text and drawable set earlier stay in place.
     */
    public void setVisible(boolean showText, boolean showImage) {
        mTextView.setVisibility(showText ? View.VISIBLE : View.GONE);
        mImageView.setVisibility(showImage ? View.VISIBLE : View.GONE);
    }
}
