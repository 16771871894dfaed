/*
 * Ties a progress dialog's life to a request: onStart shows it, and onSuccess and onFailure hide
 * it through dismissDialog. mDialog is the only mutable state, so one instance should serve one
 * request at a time. Subclasses that override the answer methods must call dismissDialog
 * themselves or the dialog stays up.
 */
package com.elvano.sdk.drabetro.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.sdk.drabetro.common.util.Tools;

/**
 * A request answer that shows a progress dialog (the given text, else "loading") on an Activity
 * while the request runs, unless told not to; dismissDialog runs when the answer comes.
 */
public class ProgressRequestCallback<T> extends RequestCallBack<T> {

	protected final Context mContext;
	private final String mMessage;
	private final boolean mShow;
	private ProgressDialog mDialog;

	public ProgressRequestCallback(Context context) {
		this(context, null, true);
	}

	public ProgressRequestCallback(Context context, boolean show) {
		this(context, null, show);
	}

	public ProgressRequestCallback(Context context, String message) {
		this(context, message, true);
	}

	public ProgressRequestCallback(Context context, String message, boolean show) {
		mContext = context;
		mMessage = message;
		mShow = show;
	}

	@Override
	public void onStart() {
		// Shows nothing for a non-Activity context or a finishing Activity, or while a dialog is
		// already up. The last argument, false, makes the dialog impossible for the user to
		// cancel.
		if (mShow && mDialog == null && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
			mDialog = ProgressDialog.show(mContext, null,
					mMessage != null ? mMessage : Tools.getString(mContext, "gta_loading"), true, false);
		}
	}

	@Override
	public void onSuccess(T result) {
		dismissDialog();
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		dismissDialog();
	}

	protected void dismissDialog() {
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// Cleared so that a later onStart can show a fresh dialog and a repeated dismissDialog
			// does nothing.
			mDialog = null;
		}
	}
}
