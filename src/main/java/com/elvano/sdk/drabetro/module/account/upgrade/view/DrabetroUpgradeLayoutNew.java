/*
 * Builds a fixed-size centered form that collects an email-style account and a password for an
 * account upgrade, with a logo stacked above a shared scrolling form view. The host wires
 * behaviour through the setters. setOnUpdateListener checks the account, the password and the
 * agreement checkbox before passing the typed text to its listener, so the listener is called only
 * with input that passed all three checks.
 */
package com.elvano.sdk.drabetro.module.account.upgrade.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvano.sdk.drabetro.common.util.LayoutUtils;
import com.elvano.sdk.drabetro.common.util.ToastUtils;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.common.view.BaseLayout;
import com.elvano.sdk.drabetro.common.view.CenterScrollViewLayout;
import com.elvano.sdk.drabetro.common.view.DrabetroBottomHintLayout;
import com.elvano.sdk.drabetro.module.base.OnLoseFocusListener;

public class DrabetroUpgradeLayoutNew extends BaseLayout {

	/**
	 * Public so callers can reach the form's fields and child views directly. Each listener setter
	 * below delegates to it.
	 */
	public CenterScrollViewLayout mCenterScrollViewLayout;
	private Context mContext;

	/**
	 * Receives the account and password text exactly as typed, only after the checks in
	 * setOnUpdateListener pass.
	 */
	public interface onUpdateListener {
		void onClick(String account, String password);
	}

	public DrabetroUpgradeLayoutNew(Context context) {
		super(context);
		mContext = context;
		init(context);
	}

	private void init(Context context) {
		mCenterScrollViewLayout = new CenterScrollViewLayout(context);
		mCenterScrollViewLayout.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mCenterScrollViewLayout.setVerticalScrollBarEnabled(false);
		mCenterScrollViewLayout.setHorizontalScrollBarEnabled(false);

		// The form is 222dp tall with 25dp margins above and below, which uses 272dp of the 310dp
		// container and leaves 38dp for the logo view above it.
		RelativeLayout.LayoutParams centerScrollViewLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, LayoutUtils.dpToPx(context, 222));

		centerScrollViewLp.topMargin = LayoutUtils.dpToPx(context, 25);
		centerScrollViewLp.bottomMargin = LayoutUtils.dpToPx(context, 25);
		mCenterScrollViewLayout.setProtocolVisible();

		DrabetroBottomHintLayout drabetroBottomHintLayout = new DrabetroBottomHintLayout(context);
		RelativeLayout.LayoutParams bHlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				LayoutUtils.dpToPx(context, 40));
		bHlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		// The logo is added first, so the vertical LinearLayout stacks it above the form. Its top
		// margin comes from an integer resource looked up by name.
		linearLayout.addView(createLogoView(context, Tools.getInteger(context, "logo_view_top_margin", "integer")));
		linearLayout.addView(mCenterScrollViewLayout, centerScrollViewLp);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// These values replace the WRAP_CONTENT sizes given to the constructor, giving a fixed
		// 330x310dp box centered in this layout.
		lp.width = LayoutUtils.dpToPx(context, 330);
		lp.height = LayoutUtils.dpToPx(context, 310);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);

		addView(linearLayout, lp);
		setPadding(0, LayoutUtils.dpToPx(context, 8), 0, 0);

		// This is evaluated once, at construction. If the captcha or either error row is already
		// visible, the 18dp top padding is dropped; later visibility changes don't rerun the
		// check.
		if (mCenterScrollViewLayout.mCaptchaLayout.getVisibility() == View.VISIBLE
				|| mCenterScrollViewLayout.mAccountErrorView.getVisibility() == View.VISIBLE
				|| mCenterScrollViewLayout.mPasswordErrorView.getVisibility() == View.VISIBLE) {
			mCenterScrollViewLayout.setParentLayoutPadding(0, 0, 0, 0);
		} else {
			mCenterScrollViewLayout.setParentLayoutPadding(0, LayoutUtils.dpToPx(context, 18), 0, 0);
		}

		mCenterScrollViewLayout.setButtonText(Tools.getString(context, "gta_bind_ok"));
		mCenterScrollViewLayout.setAccountHint(Tools.getString(context, "gta_email"));
		mCenterScrollViewLayout.setPasswordHint(Tools.getString(context, "gta_password"));

		drabetroBottomHintLayout.setTextViewVisible(false, false);
	}

	public void showBack(boolean showBack) {
		setEnableBack(showBack);
	}

	public void setOnProtocolListener(View.OnClickListener listener) {
		mCenterScrollViewLayout.setOnProtocolListener(listener);
	}

	public void setOnUpdateListener(final onUpdateListener listener) {
		mCenterScrollViewLayout.setOnRegisterListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in the order account, password, agreement, and the first failure
				// ends the click. No toast is shown here for a bad password.
				if (!Tools.isAccountLegitimate(mCenterScrollViewLayout.mAccountLayout.getText())) {
					ToastUtils.show(getContext(), Tools.getString(getContext(), "gta_invalid_email"));
					return;
				}
				if (!Tools.isPswLegitimate(mContext, mCenterScrollViewLayout.mPasswordLayout.getText())) {
					return;
				}
				if (!mCenterScrollViewLayout.isChecked()) {
					ToastUtils.show(getContext(), Tools.getString(getContext(), "gta_agreen_protocal"));
				} else {
					// With a null listener, a click that passed every check does nothing instead
					// of throwing.
					if (listener == null) {
						return;
					}
					listener.onClick(mCenterScrollViewLayout.mAccountLayout.getText(),
							mCenterScrollViewLayout.mPasswordLayout.getText());
				}
			}
		});
	}

	public void setOnLoseFocus(OnLoseFocusListener listener) {
		mCenterScrollViewLayout.setOnLoseFocus(listener);
	}
}
