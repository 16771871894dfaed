/*
 * Shows only a progress bar centred in a RelativeLayout. It has no state, setters or callbacks;
 * callers simply set it as content while they wait.
 */
package com.elvano.sdk.drabetro.module.login.view;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/** Shown while a third-party login runs: a spinner. */
public class LoginOauthLayout extends RelativeLayout {

    public LoginOauthLayout(Context context) {
        super(context);
        // WRAP_CONTENT with CENTER_IN_PARENT keeps the spinner at its own size in the middle.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(new ProgressBar(context), params);
    }
}
