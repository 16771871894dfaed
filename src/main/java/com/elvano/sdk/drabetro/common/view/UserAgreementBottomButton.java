/*
 * Lays out two equally wide buttons side by side, each with centred white text on a fixed
 * background colour; their texts and click listeners start empty and are attached afterwards
 * through the setters.
 */
package com.elvano.sdk.drabetro.common.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The two buttons under an agreement text: left (cancel) and right (next).
 */
public class UserAgreementBottomButton extends LinearLayout {

	private final TextView mLeft;
	private final TextView mRight;

	public UserAgreementBottomButton(Context context, int width) {
		super(context);
		mLeft = button(context, 0xff999999);
		mRight = button(context, 0xffff7d12);
	}

	/**
	 * The view is added to this layout before it is returned, so the order of the two constructor
	 * calls decides which button is left and which is right, and width 0 with weight 1 splits the
	 * row evenly.
	 */
	private TextView button(Context context, int color) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(color);
		addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		return view;
	}

	public void setLeftText(String text) {
		mLeft.setText(text);
	}

	public void setRightText(String text) {
		mRight.setText(text);
	}

	public void setLeftButtonListener(OnClickListener listener) {
		mLeft.setOnClickListener(listener);
	}

	public void setRightButtonListener(OnClickListener listener) {
		mRight.setOnClickListener(listener);
	}
}
