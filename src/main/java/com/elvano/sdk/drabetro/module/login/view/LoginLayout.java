package com.elvano.sdk.drabetro.module.login.view;

import android.content.Context;

import com.elvano.sdk.drabetro.common.util.Tools;

/** The login choice page of LoginModel: LoginLayoutNew with the configured login buttons. */
public class LoginLayout extends LoginLayoutNew {

    public LoginLayout(Context context) {
        // The button list is read once, when the layout is built.
        super(context, Tools.getShowLoginBtnList(), "login");
    }
}
