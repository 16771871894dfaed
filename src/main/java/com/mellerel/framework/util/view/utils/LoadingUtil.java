/*
 * Shows a single non-cancelable loading dialog holding a LoadingLayout, tracked in static fields.
 * show acts only for an Activity context: it updates the label if the dialog is showing, otherwise
 * it builds and shows a new one. dissmiss closes the dialog only while the stored activity is not
 * finishing, and it ignores any exception.
 */
package com.mellerel.framework.util.view.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import com.mellerel.framework.util.view.layout.LoadingLayout;

public class LoadingUtil extends AlertDialog {

	private static LoadingUtil mDialog;
	/**
	 * The activity from the latest show call; dissmiss checks that it is not finishing before
	 * dismissing.
	 */
	private static Context mContext;
	private LoadingLayout mLayout;
	private int mLayoutWidth;

	private LoadingUtil(Activity context) {
		super(context);
		init(context);
	}

	private void init(Activity context) {
		mLayout = new LoadingLayout(context);
		mLayoutWidth = OtherUtils.getLayoutWidth(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mLayout);
		// The dialog window is 5/6 of the layout width wide, for example 500 px for a layout width
		// of 600, and as tall as its content.
		this.getWindow().setLayout(mLayoutWidth * 5 / 6,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.getWindow().setGravity(Gravity.CENTER);
	}

	private void setText(String text) {
		mLayout.setText(text);
	}

	public static void dissmiss() {
		try {
			if (mContext instanceof Activity)
				if (mContext != null
						&& !((Activity) mContext).isFinishing()) {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
		} catch (Exception e) {
		}

	}

	public static void show(Context context, String tip) {
		if (context instanceof Activity) {
			mContext = context;
			// A dialog that is already showing is reused and only relabeled, so repeated show
			// calls do not stack dialogs.
			if (mDialog != null && mDialog.isShowing())
				mDialog.setText(tip);
			else {
				mDialog = new LoadingUtil((Activity) mContext);
				// The user cannot close it with the back key.
				mDialog.setCancelable(false);
				mDialog.setText(tip);
				// On a finishing activity the new dialog is stored but not shown, so the next show
				// call builds another one.
				if (!((Activity) mContext).isFinishing())
					mDialog.show();
			}
		}
	}

}
