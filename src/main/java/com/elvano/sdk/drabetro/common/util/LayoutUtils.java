/*
 * Converts between dp, sp and pixels through the display metrics of the given context, and reads
 * the screen and layout widths used to size the SDK's views.
 */
package com.elvano.sdk.drabetro.common.util;

import android.content.Context;
import android.util.TypedValue;

import com.mellerel.framework.util.view.utils.OtherUtils;

/**
 * Sizes for the SDK's views: dp/sp/px conversions and the dialog width (5/6 of the short side).
 */
public final class LayoutUtils {

	public static int getLayoutWidth(Context context) {
		return OtherUtils.getLayoutWidth(context);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dpToPx(Context context, float dp) {
		// The cast truncates toward zero: at density 1.5, 3 dp gives 4.5 and returns 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	public static float spToPx(Context context, float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				context.getResources().getDisplayMetrics());
	}

	public static float pxToDp(Context context, float px) {
		// Plain division by density, the inverse of dpToPx but without its truncation.
		return px / context.getResources().getDisplayMetrics().density;
	}
}
