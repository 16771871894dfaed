package com.elvano.sdk.drabetro.common.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.elvano.sdk.drabetro.common.util.LayoutUtils;

import java.util.List;

/**
 * The login buttons one under another, in the given order; null entries (unknown keys) are left out.
 */
public class LoginChooseLayout extends LinearLayout {

	public LoginChooseLayout(Context context, List<LoginButtonCommon> buttons) {
		super(context);
		setOrientation(VERTICAL);
		for (LoginButtonCommon button : buttons) {
			// A view that already has a parent cannot be added again; Android throws
			// IllegalStateException, so such buttons are skipped.
			if (button != null && button.getParent() == null) {
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutUtils.dpToPx(context, 44));
				lp.topMargin = LayoutUtils.dpToPx(context, 10);
				addView(button, lp);
			}
		}
	}
}
