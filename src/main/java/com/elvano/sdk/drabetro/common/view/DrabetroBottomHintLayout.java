/*
 * Lays out two white hint texts that share one row equally, forgot password on the left and
 * register on the right.
 */
package com.elvano.sdk.drabetro.common.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.drabetro.common.util.Tools;

/**
 * Hints under the account forms: forgot password (left) and register (right).
 */
public class DrabetroBottomHintLayout extends LinearLayout {

	private final TextView mLeft;
	private final TextView mRight;

	public DrabetroBottomHintLayout(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		mLeft = text(context, Tools.getString(context, "gta_forgot_password"));
		mRight = text(context, Tools.getString(context, "gta_join_drabetro"));
	}

	private TextView text(Context context, String text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER);
		addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return view;
	}

	public void setTextViewVisible(boolean left, boolean right) {
		// INVISIBLE keeps each text's half of the row, so hiding one leaves the other where it
		// was.
		mLeft.setVisibility(left ? VISIBLE : INVISIBLE);
		mRight.setVisibility(right ? VISIBLE : INVISIBLE);
	}
}
