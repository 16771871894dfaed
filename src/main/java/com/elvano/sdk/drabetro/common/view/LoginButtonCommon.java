/*
 * Builds one horizontal row for a login choice: a square icon on the left, a label taking the
 * remaining width, and a narrow bar on the right that stays hidden until setSelectCurrentView
 * shows it. The recommend flag is only read in the constructor, so the background and text colours
 * it picks are fixed for the row's lifetime. The icon and label start empty and are filled later
 * through the setters.
 */
package com.elvano.sdk.drabetro.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.drabetro.common.bg.RoundCorner;
import com.elvano.sdk.drabetro.common.util.DrawableUtils;
import com.elvano.sdk.drabetro.common.util.LayoutUtils;

/**
 * One login button: provider icon (an asset by name), label and a mark for the chosen provider.
 * A recommended button gets a coloured background.
 */
public class LoginButtonCommon extends LinearLayout {

	private final ImageView mIcon;
	private final TextView mText;
	private final View mSelect;

	public LoginButtonCommon(Context context, boolean recommend) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setClickable(true);
		setBackground(new RoundCorner(context, recommend ? 0xff4285f4 : 0xffeeeeee));
		int size = LayoutUtils.dpToPx(context, 36);
		mIcon = new ImageView(context);
		addView(mIcon, new LayoutParams(size, size));
		mText = new TextView(context);
		mText.setTextColor(recommend ? Color.WHITE : Color.DKGRAY);
		// Width 0 with weight 1 lets the label take whatever width the 36 dp icon and the 6 dp bar
		// leave.
		addView(mText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mSelect = new View(context);
		mSelect.setBackgroundColor(0xffff7d12);
		// GONE rather than INVISIBLE, so until the bar is shown it takes no space and the label
		// also gets its 6 dp.
		mSelect.setVisibility(GONE);
		addView(mSelect, new LayoutParams(LayoutUtils.dpToPx(context, 6), size));
	}

	public void setLoginButtonIcon(String assetName) {
		mIcon.setImageDrawable(DrawableUtils.getDrawable(getContext(), assetName));
	}

	public void setLoginButtonText(String text) {
		mText.setText(text);
	}

	public void setLoginButtonTextTypeface(Typeface typeface) {
		mText.setTypeface(typeface);
	}

	public void setSelectCurrentView(int visibility) {
		mSelect.setVisibility(visibility);
	}
}
