/*
 * Wraps one centred orange rounded TextView, 44 dp tall and 10 dp below what precedes it, and
 * exposes only its text and click listener.
 */
package com.elvano.sdk.drabetro.common.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.drabetro.common.bg.RoundCorner;
import com.elvano.sdk.drabetro.common.util.LayoutUtils;

/**
 * A full-width action button with margin dp on the left and right.
 */
public class ButtonLayoutCommon extends LinearLayout {

	private final TextView mBtn;

	public ButtonLayoutCommon(Context context, int margin) {
		super(context);
		mBtn = new TextView(context);
		mBtn.setGravity(Gravity.CENTER);
		mBtn.setTextColor(Color.WHITE);
		mBtn.setBackground(new RoundCorner(context, 0xffff7d12));
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutUtils.dpToPx(context, 44));
		// margin is given in dp and converted here, so CenterScrollViewLayout passes 25 for 25 dp
		// on each side.
		lp.leftMargin = lp.rightMargin = LayoutUtils.dpToPx(context, margin);
		lp.topMargin = LayoutUtils.dpToPx(context, 10);
		addView(mBtn, lp);
	}

	public void setBtnText(String text) {
		mBtn.setText(text);
	}

	public void setListener(OnClickListener listener) {
		mBtn.setOnClickListener(listener);
	}
}
