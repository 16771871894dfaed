package com.elvano.sdk.drabetro.common.bg;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.elvano.sdk.drabetro.common.util.LayoutUtils;

/**
 * A filled rectangle with round corners: 8dp corners with a context, else the given radius in px.
 * Colour 0 is white, the SDK's dialog background.
 */
public class RoundCorner extends GradientDrawable {

	public RoundCorner(Context context, int color) {
		// 8dp, for example 24px at density 3.
		this(color, LayoutUtils.dpToPx(context, 8));
	}

	public RoundCorner(int color, int radius) {
		setShape(RECTANGLE);
		// 0 is taken as white, so a colour of 0 (transparent) never reaches setColor.
		setColor(color == 0 ? 0xffffffff : color);
		setCornerRadius(radius);
	}
}
