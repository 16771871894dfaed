/*
 * Wraps a single-line EditText on a white rounded background, with an optional text button on its
 * right. setSendCodeViewClickListener creates that button on first use and keeps its label.
 * startRunnable saves the current time under key and then ticks once a second on the main thread,
 * showing the seconds left in gray with the button disabled, and restores the label at zero. The
 * running count is measured from the time taken in that call.
 */
package com.elvano.sdk.drabetro.common.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.drabetro.common.bg.RoundCorner;
import com.elvano.sdk.drabetro.common.util.LayoutUtils;
import com.elvano.sdk.drabetro.common.util.PreferenceTools;

/**
 * One input row (margin dp left and right) with an optional button on its right, used for "send
 * code": after a send, startRunnable counts down 60 s on it, from the time kept under a key so
 * the count survives leaving the screen.
 */
public class InputLayoutCommon extends LinearLayout {

	private static final int COUNT_DOWN = 60;
	private final EditText mEditText;
	private TextView mRightView;
	private String mRightText;

	public InputLayoutCommon(Context context, int margin, String text) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackground(new RoundCorner(context, 0xffffffff));
		mEditText = new EditText(context);
		mEditText.setSingleLine(true);
		mEditText.setText(text);
		// Width 0 with weight 1 lets the field take all the space the right button leaves.
		addView(mEditText, new LayoutParams(0, LayoutUtils.dpToPx(context, 44), 1));
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = lp.rightMargin = LayoutUtils.dpToPx(context, margin);
		lp.topMargin = LayoutUtils.dpToPx(context, 10);
		setLayoutParams(lp);
	}

	public String getText() {
		return mEditText.getText().toString().trim();
	}

	public void setEditText(String text) {
		mEditText.setText(text);
	}

	public void setHint(String hint) {
		mEditText.setHint(hint);
	}

	public void setMaxLength(int length) {
		// Replaces any earlier filters with a single length limit.
		mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
	}

	public void addRightTextView(Context context, String text) {
		mRightView = new TextView(context);
		mRightView.setText(text);
		mRightView.setTextColor(0xffff7d12);
		mRightView.setPadding(LayoutUtils.dpToPx(context, 10), 0, LayoutUtils.dpToPx(context, 10), 0);
		addView(mRightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setSendCodeViewClickListener(Context context, String text, OnClickListener listener) {
		if (mRightView == null) {
			addRightTextView(context, text);
		}
		// Kept so the countdown can put the label back when it ends.
		mRightText = text;
		mRightView.setText(text);
		mRightView.setOnClickListener(listener);
	}

	public void startRunnable(Context context, String key) {
		// Without a right button there is nothing to count down on, and no time is saved.
		if (mRightView == null) {
			return;
		}
		PreferenceTools.saveString(context, key, String.valueOf(System.currentTimeMillis()));
		final long start = System.currentTimeMillis();
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Whole seconds: after 1.5 s, 60 - 1 = 59 and "59s" shows; after 60 s left is 0,
				// the button is enabled again with its label, and no further tick is posted.
				long left = COUNT_DOWN - (System.currentTimeMillis() - start) / 1000;
				mRightView.setEnabled(left <= 0);
				mRightView.setTextColor(left <= 0 ? 0xffff7d12 : Color.GRAY);
				mRightView.setText(left <= 0 ? mRightText : left + "s");
				if (left > 0) {
					// Reposts the same runnable, giving one tick per second until left reaches
					// zero.
					handler.postDelayed(this, 1000);
				}
			}
		});
	}
}
