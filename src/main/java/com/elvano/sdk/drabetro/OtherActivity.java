/*
 * Runs one third-party login, chosen by the link-type extra, and passes its outcome to the account
 * upgrade flow. The codes "7", "4", "9" and "10" start DMM, Google, Naver and Huawei login, and
 * any other value closes the activity. All four providers report to one shared callback. DMM is
 * done in two steps: login starts in onCreate, and the session is published from onResume once DMM
 * reports a logged-in state.
 */
package com.elvano.sdk.drabetro;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.elvano.sdk.drabetro.common.oauth.LoginThirdCallback;
import com.elvano.sdk.drabetro.common.oauth.OAuthUser;
import com.elvano.sdk.drabetro.common.oauth.dmm.DmmManager;
import com.elvano.sdk.drabetro.common.oauth.google.GooglePlusManager;
import com.elvano.sdk.drabetro.common.oauth.huawei.HuaweiManager;
import com.elvano.sdk.drabetro.common.oauth.naver.NaverManager;
import com.elvano.sdk.drabetro.constant.Constants;
import com.elvano.sdk.drabetro.module.account.upgrade.UpgradeManager;
import com.elvano.sdk.drabetro.module.base.GtaLog;

public class OtherActivity extends FragmentActivity {

	/**
	 * Read once in onCreate. onResume checks it again so that the DMM session step runs only for
	 * DMM links.
	 */
	private String linkType;
	/**
	 * True from the moment onCreate starts DMM login until onResume publishes the session. This
	 * makes the session publish at most once per login.
	 */
	private boolean isCallDmmLogin;
	/**
	 * Refreshed from DmmManager in each onResume.
	 */
	private boolean isDmmLoggedIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isDmmLoggedIn = false;
		isCallDmmLogin = false;
		linkType = getIntent().getStringExtra(Constants.KEY_LINK_TYPE);
		GtaLog.d("linkType = " + linkType);
		if (!TextUtils.isEmpty(linkType) && "7".equals(linkType)) {
			// The flag was set to false a few lines above, so a fresh onCreate takes the login
			// branch.
			if (!isDmmLoggedIn) {
				DmmManager.getInstance().login(this, mLoginCallback);
				isCallDmmLogin = true;
			} else {
				isCallDmmLogin = false;
				DmmManager.getInstance().publishSession(this, mLoginCallback);
			}
		} else if (!TextUtils.isEmpty(linkType) && "4".equals(linkType)) {
			GooglePlusManager.getInstance().login(this, mLoginCallback);
		} else if (!TextUtils.isEmpty(linkType) && "9".equals(linkType)) {
			NaverManager.getInstance().login(this, mLoginCallback);
		} else if (!TextUtils.isEmpty(linkType) && "10".equals(linkType)) {
			HuaweiManager.login(this, mLoginCallback);
		} else {
			// A missing or unknown link type closes the activity without calling either callback
			// method.
			finish();
		}
	}

	private LoginThirdCallback mLoginCallback = new LoginThirdCallback() {
		@Override
		public void onSuccess(OAuthUser data) {
			// On success the activity stays open and UpgradeManager receives the OAuth user.
			GtaLog.d("第三方授权成功");
			UpgradeManager.getInstance().oAuthUpgrade(OtherActivity.this, data);
		}

		@Override
		public void onFailure(String msg) {
			GtaLog.d(msg);
			// On failure the activity finishes first, then UpgradeManager is told the link failed.
			OtherActivity.this.finish();
			UpgradeManager.getInstance().notifyLinkFailure(OtherActivity.this);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		GtaLog.d("OtherActivity onResume");
		if (!TextUtils.isEmpty(linkType) && "7".equals(linkType)) {
			isDmmLoggedIn = DmmManager.getInstance().isLoggedIn();
			GtaLog.debugLog("LoginModel onResume DMM登录状态 = " + isDmmLoggedIn
					+ " ," + "是否调用过DMM登录 = " + isCallDmmLogin);
			// Publish the DMM session once the login started in onCreate has completed, and only
			// once: a later resume does not publish it again.
			if (isDmmLoggedIn && isCallDmmLogin) {
				isCallDmmLogin = false;
				DmmManager.getInstance().publishSession(this, mLoginCallback);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		GtaLog.d("onActivityResult, requestCode: " + requestCode
				+ " ,resultCode: " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Each result is forwarded to the Google, DMM and Huawei managers whatever its request
		// code.
		GooglePlusManager.getInstance().onActivityResult(requestCode,
				resultCode, data);
		DmmManager.getInstance().onActivityResult(requestCode, resultCode, data);
		HuaweiManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		GtaLog.d("OtherActivity onDestroy");
		super.onDestroy();
	}
}
