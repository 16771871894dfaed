package com.elvano.sdk.drabetro.common.view;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The SDK's text view: setTextSize(float) takes dp, so the game's font scale leaves it as laid out.
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context) {
		super(context);
	}

	/**
	 * Sizes are read as dp, not sp, so the system font scale does not resize the text.
	 */
	@Override
	public void setTextSize(float size) {
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}
}
