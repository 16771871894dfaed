/*
 * Shared helpers for the dialog views: asset drawables, a spinning animation, a pressed-state
 * selector, rounded-rectangle drawables, and the layout width that every view scales its sizes
 * from. The width is computed once from the display and cached in a static field, so later calls
 * return the first result.
 */
package com.mellerel.framework.util.view.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;

import java.io.IOException;
import java.io.InputStream;

public final class OtherUtils {
	/**
	 * load a drawable from assets
	 * */
	public static Drawable getDrawable(Context context, String path) {
		InputStream is = null;
		Drawable d = null;
		try {
			is = context.getAssets().open(path);
			d = Drawable.createFromResourceStream(context.getResources(), null,
					is, path);
		} catch (IOException e) {
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
		}
		return d;
	}

	/**
	 * endless rotation animation for the loading image
	 * */
	public static AnimationSet setAnimation(Context context) {
		AnimationSet set = new AnimationSet(true);
		set.setInterpolator(context, android.R.anim.linear_interpolator);
		Animation animation = null;
		animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// The rotation runs until cleared.
		animation.setRepeatCount(Animation.INFINITE);
		// One full turn every 400 ms.
		animation.setDuration(400);
		set.addAnimation(animation);
		return set;
	}

	/**
	 * get selector drawable for view
	 * */
	public static StateListDrawable getSelector(Context context) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed },
				getDrawable(context, Color.GRAY));
		// States match in the order they were added: pressed first, then this empty set, which
		// matches any state.
		states.addState(new int[] {}, getDrawable(context, Color.WHITE));
		states.addState(new int[] { android.R.attr.state_enabled },
				getDrawable(context, Color.WHITE));
		return states;
	}
	/**
	 * Cached layout width in pixels; zero until the first getLayoutWidth call.
	 */
	private static int sLayoutWidth;
	public static int getLayoutWidth(Context mContext) {
		if (sLayoutWidth <= 0) {
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			// Using the shorter screen side keeps the width independent of orientation; for
			// example, a 1080 by 1920 display gives 1080 * 5 / 6 = 900.
			int vertical = Math.min(dm.widthPixels, dm.heightPixels);
			sLayoutWidth = vertical * 5 / 6;
		}
		return sLayoutWidth;
	}
	

	/**
	 * create rounded-corner drawable
	 * */
	public static GradientDrawable getDrawable(Context mContext, int color) {
		GradientDrawable mGroupNormal = new GradientDrawable();
		mGroupNormal.setColor(color);
		mGroupNormal.setShape(GradientDrawable.RECTANGLE);
		// The corner radius is 8/600 of the layout width, for example 12 px for a width of 900.
		mGroupNormal.setCornerRadius(getLayoutWidth(mContext) * 8 / 600);
		return mGroupNormal;
	}
}
