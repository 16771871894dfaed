/*
 * Builds two text buttons that share one horizontal row, each height pixels tall. Only the left
 * one has text, background and click setters; the right one can only be shown or hidden.
 */
package com.elvano.sdk.drabetro.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Two buttons side by side, height px high; either can be hidden.
 */
public class BtnLayout extends LinearLayout {

	private final TextView mLeft;
	private final TextView mRight;

	public BtnLayout(Context context, int height) {
		super(context);
		mLeft = button(context, height);
		mRight = button(context, height);
	}

	private TextView button(Context context, int height) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.WHITE);
		// Width 0 with weight 1 splits the row evenly between the two buttons.
		addView(view, new LayoutParams(0, height, 1));
		return view;
	}

	public void setLeftText(String text) {
		mLeft.setText(text);
	}

	public void setLeftDrawable(Drawable drawable) {
		mLeft.setBackground(drawable);
	}

	public void setVisible(boolean left, boolean right) {
		// GONE frees the button's space, so a single visible button spans the whole row.
		mLeft.setVisibility(left ? VISIBLE : GONE);
		mRight.setVisibility(right ? VISIBLE : GONE);
	}

	public void setLeftButtonListener(OnClickListener listener) {
		mLeft.setOnClickListener(listener);
	}
}
