package com.elvano.sdk.drabetro.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.drabetro.common.util.DrawableUtils;
import com.elvano.sdk.drabetro.common.util.LayoutUtils;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.module.base.OnCloseListener;
import com.elvano.sdk.drabetro.module.login.LoginManager;

/**
 * Base of the SDK's screens: a title bar with a back button (the activity's back) and a close
 * button. Close calls the OnCloseListener when one is set; otherwise it ends the screen and, while
 * the title's callback is on, tells the game the login was cancelled on this page
 * (setCloseLoginMsg).
 */
public class BaseLayout extends RelativeLayout {

	private final Title mTitle;
	private String mCloseLoginMsg = "";
	private OnCloseListener mOnCloseListener;

	public BaseLayout(Context context) {
		super(context);
		// Translucent black (alpha 0x99) covers the game behind the screen.
		setBackgroundColor(0x99000000);
		mTitle = new Title(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutUtils.dpToPx(context, 40));
		addView(mTitle, lp);
	}

	/** The title bar: back on the left, close on the right. */
	public class Title extends LinearLayout {

		final TextView mBack;
		final TextView mClose;
		private boolean mIsCallBack = true;

		Title(final Context context) {
			super(context);
			mBack = button(context, "<");
			mClose = button(context, "X");
			View space = new View(context);
			addView(mBack);
			// The weighted spacer pushes close to the right edge.
			addView(space, new LinearLayout.LayoutParams(0, 1, 1));
			addView(mClose);
			mBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity) context).onBackPressed();
				}
			});
			mClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A set listener replaces both the cancel report and finish; it has to close
					// the screen itself.
					if (mOnCloseListener != null) {
						mOnCloseListener.onClose();
						return;
					}
					// The game hears of the cancel before the screen ends. With the callback off,
					// the screen only closes.
					if (mIsCallBack) {
						LoginManager.getInstance().loginCancel(mCloseLoginMsg);
					}
					((Activity) context).finish();
				}
			});
		}

		private TextView button(Context context, String text) {
			TextView view = new TextView(context);
			view.setText(text);
			view.setTextColor(Color.WHITE);
			view.setGravity(Gravity.CENTER);
			view.setLayoutParams(new LinearLayout.LayoutParams(LayoutUtils.dpToPx(context, 40), LayoutParams.MATCH_PARENT));
			return view;
		}

		public void setIsCallBack(boolean isCallBack) {
			mIsCallBack = isCallBack;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Subclasses add their views after the constructor, and later children draw over earlier
		// ones. Bringing the title to front keeps back and close visible and clickable.
		mTitle.bringToFront();
	}

	public Title getTitle() {
		return mTitle;
	}

	public void setCloseLoginMsg(String msg) {
		mCloseLoginMsg = msg;
	}

	public void setEnableBack(boolean enable) {
		// INVISIBLE keeps the button's space, so the other button does not move.
		mTitle.mBack.setVisibility(enable ? VISIBLE : INVISIBLE);
	}

	public void setEnableClose(boolean enable) {
		mTitle.mClose.setVisibility(enable ? VISIBLE : INVISIBLE);
	}

	public void setOnCloseListener(OnCloseListener listener) {
		mOnCloseListener = listener;
	}

	/** The SDK logo (asset yz_ic_gta_logo), topMargin dp below what is above it. */
	protected View createLogoView(Context context, int topMargin) {
		ImageView logo = new ImageView(context);
		logo.setImageDrawable(DrawableUtils.getDrawable(context, "yz_ic_gta_logo"));
		// The size comes from integer resources; when they are missing, the logo has zero size.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutUtils.dpToPx(context, Tools.getInteger(context, "logo_gta_width", "integer")),
				LayoutUtils.dpToPx(context, Tools.getInteger(context, "logo_gta_height", "integer")));
		lp.topMargin = LayoutUtils.dpToPx(context, topMargin);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		logo.setLayoutParams(lp);
		return logo;
	}
}
