/*
 * Shows a confirm dialog as a view added straight to the window manager, with a title, a tip and a
 * BottomLayout button bar. Each show call builds a new instance, stores the window manager and the
 * dialog in static fields, attaches the listeners, then adds the view. A button click or a
 * released back key removes the dialog from the window and then calls the matching listener. The
 * type argument chooses between a confirm-only bar and a confirm-and-cancel bar.
 */
package com.mellerel.framework.util.view.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellerel.framework.util.MelleRelLog;
import com.mellerel.framework.util.view.layout.BottomLayout;

public class DialogUtil extends ScrollView {
	private int mLayoutWidth;
	/**
	 * Shared by all instances and replaced by each show call, so removal goes through the window
	 * manager obtained most recently.
	 */
	private static WindowManager mWindow;
	private onCancelListener mCancelListener;
	/**
	 * Set by each show call to the dialog it builds.
	 */
	private static DialogUtil mDialog;
	private onDefineListener mDefineListener;
	private TextView mTitleLayout, mTipText;
	private BottomLayout mBottom;

	/**
	 * type 1 gives confirm and cancel buttons, and type 2 gives confirm only. Any other value
	 * leaves the cancel button visible with no listener.
	 */
	private DialogUtil(Context context, String title, String tip, int type) {
		super(context);
		addView(createLinearLayout(context, title, tip, type));
	}

	private View createLinearLayout(Context context, String title,
			String tip, int type) {
		// This must be set before the title and tip views are built, because their sizes read it.
		mLayoutWidth = OtherUtils.getLayoutWidth(context);
		mTitleLayout = createTitleView(context, title);
		mTipText = createTextView(context, tip);
		mBottom = new BottomLayout(context);
		mBottom.setRightText("确认");
		mBottom.setLeftText("取消");
		// Hiding the cancel button lets the confirm button fill the whole row.
		if (type == 2)
			mBottom.setVisible(false, true);
		if (type == 1)
			mBottom.setLeftButtonListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// This dialog is removed, not the static mDialog, which may be a later one.
					mWindow.removeView(DialogUtil.this);
					if (mCancelListener != null)
						mCancelListener.onClick();
				}
			});
		// The confirm button is wired for every type.
		mBottom.setRightButtonListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mWindow.removeView(DialogUtil.this);
				if (mDefineListener != null)
					mDefineListener.onClick();
			}
		});
		LinearLayout layout = createParentLayout(context);
		layout.addView(mTitleLayout);
		layout.addView(mTipText);
		layout.addView(mBottom);
		MelleRelLog.e("DialogUtil", "show");
		return layout;
	}

	private LinearLayout createParentLayout(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundDrawable(OtherUtils.getDrawable(context,
				Color.WHITE));
		layout.setOrientation(LinearLayout.VERTICAL);
		// The content panel is exactly the layout width wide and centered inside the scroll view.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mLayoutWidth,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		layout.setLayoutParams(params);
		return layout;
	}

	private TextView createTextView(Context context, String tip) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.BLACK);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mLayoutWidth * 30 / 600);
		view.setLayoutParams(params);
		view.setPadding(0, 0, 0, mLayoutWidth * 30 / 600);
		view.setText(tip);
		return view;
	}

	private TextView createTitleView(Context context, String title) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.BLACK);
		view.setText(title);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mLayoutWidth * 40 / 600);
		view.setLayoutParams(params);
		// Title padding above and below is 15/600 of the width, for example 15 px for a width of
		// 600.
		view.setPadding(0, mLayoutWidth * 15 / 600, 0,
				mLayoutWidth * 15 / 600);
		return view;
	}

	private WindowManager.LayoutParams getParams() {
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		wmParams.width = LayoutParams.WRAP_CONTENT;
		wmParams.height = LayoutParams.WRAP_CONTENT;
		wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		wmParams.format = PixelFormat.TRANSLUCENT;
		// The window wraps its content and is centered; the translucent format lets the rounded
		// corners show.
		wmParams.gravity = Gravity.CENTER;
		return wmParams;
	}

	public static class onDefineListener {
		public void onClick() {
		}
	}

	public static class onCancelListener {
		public void onClick() {
		}
	}

	/**
	 * Confirm-only variant. The cancel button is hidden, but a released back key still removes the
	 * dialog.
	 */
	public static void show(Context mContext, String title, String tip,
			onDefineListener defineListener) {
		mWindow = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		mDialog = new DialogUtil(mContext, title, tip, 2);
		mDialog.mDefineListener = defineListener;
		mWindow.addView(mDialog, mDialog.getParams());
	}

	/**
	 * Confirm-and-cancel variant. The cancel listener runs after either the cancel button or a
	 * released back key removes the dialog.
	 */
	public static void show(Context mContext, String title, String tip,
			onDefineListener defineListener, onCancelListener cancelListener) {
		mWindow = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		mDialog = new DialogUtil(mContext, title, tip, 1);
		mDialog.mDefineListener = defineListener;
		mDialog.mCancelListener = cancelListener;
		mWindow.addView(mDialog, mDialog.getParams());
	}

	/**
	 * Only a released back key is handled: the dialog removes itself, then notifies the cancel
	 * listener. The event is still passed on to the scroll view.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (mWindow != null)
				mWindow.removeView(this);
			if (mCancelListener != null)
				mCancelListener.onClick();
		}
		return super.dispatchKeyEvent(event);
	}
}
