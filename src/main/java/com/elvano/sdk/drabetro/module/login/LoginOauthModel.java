/*
 * Runs one third-party sign-in chosen by the launching intent, with no choice page of its own. The
 * constructor reads the provider code and the is_self_single_login flag and starts that provider;
 * the shared callback then sends the returned user either to an account-switch request or to a
 * normal OAuth request. Provider results arrive through onActivityResult, which forwards them to
 * the provider managers.
 */
package com.elvano.sdk.drabetro.module.login;

import android.content.Intent;

import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.common.oauth.LoginThirdCallback;
import com.elvano.sdk.drabetro.common.oauth.OAuthUser;
import com.elvano.sdk.drabetro.common.oauth.facebook.FacebookManager;
import com.elvano.sdk.drabetro.common.oauth.google.GooglePlusManager;
import com.elvano.sdk.drabetro.common.oauth.huawei.HuaweiManager;
import com.elvano.sdk.drabetro.common.util.ToastUtils;
import com.elvano.sdk.drabetro.module.BaseModel;
import com.elvano.sdk.drabetro.module.base.GtaLog;
import com.elvano.sdk.drabetro.module.login.view.LoginOauthLayout;

public class LoginOauthModel extends BaseModel {

	private LoginOauthLayout mLayout;

	private boolean isSelfSingleLogin;

	public LoginOauthModel(SdkActivity sdkActivity, Intent intent) {
		this.mSdkActivity = sdkActivity;

		mLayout = new LoginOauthLayout(mSdkActivity);
		mSdkActivity.setContentView(mLayout);

		isSelfSingleLogin = intent.getBooleanExtra("is_self_single_login", false);
		GtaLog.d("isSelfSingleLogin:" + isSelfSingleLogin);
		
		int linkType = intent.getIntExtra("link_type", -1);
		// A missing link_type finishes the page at once, and the return keeps login() from being
		// started on the closing activity.
		if (linkType == -1) {
			mSdkActivity.finish();
			return;
		}

		login(linkType);
	}

	// 2: Facebook, 4: Google
	private void login(int linkType) {
		// Any value other than 2 or 4 starts no sign-in and leaves the page open.
		switch (linkType) {
		case 2:
			FacebookManager.getInstance().login(mSdkActivity, mLoginCallback);
			break;
		case 4:
			GooglePlusManager.getInstance().login(mSdkActivity, mLoginCallback);
			break;
		}
	}

	private LoginThirdCallback mLoginCallback = new LoginThirdCallback() {

		@Override
		public void onSuccess(OAuthUser user) {
			// The flag chooses between LoginManager's account-switch request and its normal OAuth
			// request for the same user object.
			if (isSelfSingleLogin) {
				LoginManager.getInstance().switchOauthRequest(mSdkActivity, user);
			} else {
				LoginManager.getInstance().oauthRequest(mSdkActivity, user);
			}
		}

		@Override
		public void onFailure(String message) {
			// A failure both shows the message and closes the page.
			ToastUtils.show(mSdkActivity, message);
			mSdkActivity.finish();
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Coming back from the storage tip page (request 1010, result 1011) starts a guest login
		// here too.
		if (requestCode == 1010 && resultCode == 1011) {
			LoginManager.getInstance().guestLogin(mSdkActivity, true, null);
		}

		FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
		GooglePlusManager.getInstance().onActivityResult(requestCode, resultCode, data);
		HuaweiManager.onActivityResult(requestCode, resultCode, data);
	}

}
