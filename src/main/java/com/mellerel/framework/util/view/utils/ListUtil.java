/*
 * Shows a pick-list as a view added to the window manager: a black title bar followed by one
 * BottomLayout row per string, each showing only its right button. show removes any previous
 * picker that is still attached, then builds a new one and adds it. Clicking an item removes the
 * current picker and passes that item's string to the listener.
 */
package com.mellerel.framework.util.view.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellerel.framework.util.view.layout.BottomLayout;

import java.util.ArrayList;
import java.util.List;

public class ListUtil extends ScrollView {
	private int mLayoutWidth;
	private static WindowManager mWindow;
	/**
	 * The picker shown most recently. show replaces it, and item clicks remove it from the window.
	 */
	private static ListUtil mDialog;
	private TextView mTitleLayout;
	private List<String> mList = new ArrayList<String>();
	private onItemsListener mListener;

	/**
	 * The caller's list is stored without copying and read only during construction. Later changes
	 * to the list do not change the rows.
	 */
	private ListUtil(Context context, String title,
			List<String> list, onItemsListener listener) {
		super(context);
		this.mList = list;
		this.mListener = listener;
		addView(createLinearLayout(context, title));
	}

	private View createLinearLayout(Context context, String title) {
		mLayoutWidth = OtherUtils.getLayoutWidth(context);
		mTitleLayout = createTitleView(context, title);
		LinearLayout layout = createParentLayout(context);
		layout.addView(mTitleLayout);
		// An empty list gives a picker that shows only the title.
		for (int i = 0; i < mList.size(); i++) {
			BottomLayout bottom = new BottomLayout(context);
			// Captured as final so each click handler reports the string of its own row.
			final String content = mList.get(i);
			bottom.setRightText(content);
			// Only the right button is shown; with the left one gone, it spans the whole row.
			bottom.setVisible(false, true);
			bottom.setRightButtonListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// This removes the static picker rather than this instance. They are the same
					// view as long as no newer show call has replaced it.
					if (mDialog != null)
						mWindow.removeView(mDialog);
					// The listener runs after the picker has left the window and receives the
					// clicked row's text.
					mListener.onClick(content);
				}
			});
			layout.addView(bottom);
		}
		return layout;
	}

	private LinearLayout createParentLayout(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundDrawable(OtherUtils.getDrawable(context,
				Color.WHITE));
		layout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mLayoutWidth,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		layout.setLayoutParams(params);
		return layout;
	}

	private TextView createTitleView(Context context, String title) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.BLACK);
		view.setText(title);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mLayoutWidth * 40 / 600);
		view.setLayoutParams(params);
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
		wmParams.gravity = Gravity.CENTER;
		return wmParams;
	}

	public static class onItemsListener {
		public void onClick(String item) {
		}
	}

	public static void show(Context mContext, String title,List<String> list,
			onItemsListener listener) {
		// The WindowManager is taken from each call's context, so the picker joins that activity.
		mWindow = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// A picker already closed by an item click has no parent, so it is skipped and not removed
		// twice.
		if (mDialog != null && mDialog.getParent() != null) {
			// the parent of a window's root view is not the WindowManager itself
			mWindow.removeView(mDialog);
		}
		mDialog = new ListUtil(mContext, title, list, listener);
		mWindow.addView(mDialog, mDialog.getParams());
	}
}
