/*
 * Stacks the form rows in one vertical LinearLayout inside the ScrollView, so the whole form
 * scrolls when it is taller than the view. The input rows and error lines are public fields that
 * screens fill and toggle themselves. The captcha and agreement rows start GONE; within this class
 * only setProtocolVisible reveals the agreement row, and nothing here shows the captcha.
 */
package com.elvano.sdk.drabetro.common.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.module.base.OnLoseFocusListener;

/**
 * The account form (register, upgrade): account, password, captcha (hidden until asked for), the
 * error lines, the agreement check box with its link, and the submit button.
 */
public class CenterScrollViewLayout extends ScrollView {

	public final InputLayoutCommon mAccountLayout;
	public final InputLayoutCommon mPasswordLayout;
	public final InputLayoutCommon mCaptchaLayout;
	public final TextView mAccountErrorView;
	public final TextView mPasswordErrorView;
	/**
	 * The ScrollView's single child, which holds every row.
	 */
	private final LinearLayout mParent;
	private final LinearLayout mProtocol;
	private final CheckBox mCheckBox;
	private final TextView mProtocolText;
	private final ButtonLayoutCommon mButton;

	public CenterScrollViewLayout(Context context) {
		super(context);
		mParent = new LinearLayout(context);
		mParent.setOrientation(LinearLayout.VERTICAL);
		mAccountLayout = new InputLayoutCommon(context, 25, "");
		mAccountErrorView = error(context);
		mPasswordLayout = new InputLayoutCommon(context, 25, "");
		mPasswordErrorView = error(context);
		mCaptchaLayout = new InputLayoutCommon(context, 25, "");
		mCaptchaLayout.setHint(Tools.getString(context, "gta_input_verification_code"));
		// Hidden from the start; callers must set mCaptchaLayout's visibility to show it.
		mCaptchaLayout.setVisibility(GONE);
		mProtocol = new LinearLayout(context);
		mCheckBox = new CheckBox(context);
		mProtocolText = new TextView(context);
		mProtocolText.setText(Tools.getString(context, "gta_agreen_protocal"));
		mProtocolText.setTextColor(Color.WHITE);
		mProtocol.addView(mCheckBox);
		mProtocol.addView(mProtocolText);
		mProtocol.setVisibility(GONE);
		mButton = new ButtonLayoutCommon(context, 25);
		// The add order is the on-screen order from top to bottom, so each error line sits right
		// under its input.
		mParent.addView(mAccountLayout);
		mParent.addView(mAccountErrorView);
		mParent.addView(mPasswordLayout);
		mParent.addView(mPasswordErrorView);
		mParent.addView(mCaptchaLayout);
		mParent.addView(mProtocol);
		mParent.addView(mButton);
		// A ScrollView takes only one direct child, so all rows go into mParent.
		addView(mParent);
		((android.widget.EditText) mPasswordLayout.getChildAt(0)).setInputType(
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	/**
	 * A red error line that is GONE takes no space until a screen sets a message and shows it.
	 */
	private static TextView error(Context context) {
		TextView view = new TextView(context);
		view.setTextColor(Color.RED);
		view.setVisibility(GONE);
		return view;
	}

	/**
	 * A box that is never ticked, for example while its row is hidden, reports false.
	 */
	public boolean isChecked() {
		return mCheckBox.isChecked();
	}

	public void setAccountHint(String hint) {
		mAccountLayout.setHint(hint);
	}

	public void setPasswordHint(String hint) {
		mPasswordLayout.setHint(hint);
	}

	public void setButtonText(String text) {
		mButton.setBtnText(text);
	}

	public void setProtocolVisible() {
		mProtocol.setVisibility(VISIBLE);
	}

	public void setOnProtocolListener(OnClickListener listener) {
		// Only the agreement text takes this listener; ticking the box is handled by the CheckBox
		// itself.
		mProtocolText.setOnClickListener(listener);
	}

	public void setOnRegisterListener(OnClickListener listener) {
		mButton.setListener(listener);
	}

	/** Tells the listener the account typed when the account field loses focus. */
	public void setOnLoseFocus(final OnLoseFocusListener listener) {
		// getChildAt(0) is the EditText, the first view InputLayoutCommon adds.
		mAccountLayout.getChildAt(0).setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && listener != null) {
					// getText is trimmed, so the listener gets the account without leading or
					// trailing spaces.
					listener.loseFocus(mAccountLayout.getText());
				}
			}
		});
	}

	/**
	 * Values are in pixels; no dp conversion is done here.
	 */
	public void setParentLayoutPadding(int left, int top, int right, int bottom) {
		mParent.setPadding(left, top, right, bottom);
	}
}
