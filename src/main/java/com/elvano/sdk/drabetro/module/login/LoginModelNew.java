/*
 * Builds the first login page from a list of buttons and routes each tap to a sign-in path: guest,
 * the SDK's own account page, or a third-party provider whose result comes back through one shared
 * callback and is passed to LoginManager as an OAuth request. The static
 * Constants.LOGIN_MODEL_EXIT is reset to 0 in the constructor and set to 1 by the paths that leave
 * the page on purpose (account page, register, close, back), so onDestroy can report a login
 * failure when the page closes any other way. Guest login may wait on a storage permission request
 * or a tip page, and resumes through onRequestPermissionsResult or onActivityResult. A DMM login
 * started here is completed in onResume, once the provider reports a logged-in state.
 */
package com.elvano.sdk.drabetro.module.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.SdkManager;
import com.elvano.sdk.drabetro.common.oauth.LoginThirdCallback;
import com.elvano.sdk.drabetro.common.oauth.OAuthUser;
import com.elvano.sdk.drabetro.common.oauth.dmm.DmmManager;
import com.elvano.sdk.drabetro.common.oauth.facebook.FacebookManager;
import com.elvano.sdk.drabetro.common.oauth.google.GooglePlusManager;
import com.elvano.sdk.drabetro.common.oauth.huawei.HuaweiManager;
import com.elvano.sdk.drabetro.common.oauth.naver.NaverManager;
import com.elvano.sdk.drabetro.common.util.GtaAnalysisUtils;
import com.elvano.sdk.drabetro.common.util.PermissionUtils;
import com.elvano.sdk.drabetro.common.util.ToastUtils;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.config.GameConfig;
import com.elvano.sdk.drabetro.constant.Constants;
import com.elvano.sdk.drabetro.module.BaseModel;
import com.elvano.sdk.drabetro.module.UiManager;
import com.elvano.sdk.drabetro.module.base.GtaLog;
import com.elvano.sdk.drabetro.module.login.view.LoginLayoutNew;

public class LoginModelNew extends BaseModel {

	private LoginLayoutNew mLayout;

	private boolean isDmmLoggedIn;
	/**
	 * isDmmLoggedIn caches DmmManager's state as read in the last onResume; isCallDmmLogin records
	 * that this page started a DMM login whose session still has to be published.
	 */
	private boolean isCallDmmLogin;

	public LoginModelNew(SdkActivity sdkActivity, Intent intent) {
		this.mSdkActivity = sdkActivity;

		// Cleared for each new page so that a 1 left by an earlier page cannot hide an abnormal
		// close of this one in onDestroy.
		Constants.LOGIN_MODEL_EXIT = 0;
		isDmmLoggedIn = false;
		isCallDmmLogin = false;

		mLayout = new LoginLayoutNew(mSdkActivity, Tools.getShowLoginBtnList(), "login");
		mLayout.setEnableBack(false);
		mLayout.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mLayout.setVerticalScrollBarEnabled(false);
		mLayout.setHorizontalScrollBarEnabled(false);
		mSdkActivity.setContentView(mLayout);

		mLayout.setGuestClickListener(mGuestClickListener);
		mLayout.setDrabetroClickListener(mDrabetroClickListener);
		mLayout.setFacebookClickListener(mFacebookClickListener);
		mLayout.setGoogleClickListener(mGoogleClickListener);
		mLayout.setTwitterClickListener(mTwitterClickListener);
		mLayout.setDmmClickListener(mDmmClickListener);
		mLayout.setNaverClickListener(mNaverClickListener);
		mLayout.setHuaweiClickListener(mHuaweiClickListener);
	}

	/**
	 * Time of the last guest tap that was let through; starting at 0 means the first tap always
	 * passes the 2000 ms check.
	 */
	private long clickTime = 0;

	private View.OnClickListener mGuestClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The selection is marked before the debounce check, so even a tap that is dropped for
			// being too fast highlights the guest button.
			mLayout.setSelectCurrentType(3);
			// Example: with clickTime at 10000, a tap at 11500 gives 1500 < 2000 and is dropped
			// without moving clickTime, so a tap at 12100 (2100 later) goes through.
			if (System.currentTimeMillis() - clickTime < 2000) {
				GtaLog.debugLog("点击游客登录过快，请稍后尝试");
				return;
			}
			clickTime = System.currentTimeMillis();

			GtaAnalysisUtils.getInstance().reportThird("ChooseGuest","选择游客登录", "2.3.1");

			// Only a present config that says storage need not be read skips the permission step;
			// a null config falls through to checkPermission.
			if (SdkManager.getInstance().getConfig() != null && !SdkManager.getInstance().getConfig().isReadStorage()) {
				LoginManager.getInstance().guestLogin(mSdkActivity, true, null);
				return;
			}

			// When the check does not pass, no login starts here; the request made under code 101
			// is picked up in onRequestPermissionsResult.
			if (checkPermission()) {
				LoginManager.getInstance().guestLogin(mSdkActivity, true, null);
			}
		}
	};

	private View.OnClickListener mDrabetroClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Marked as a deliberate exit before finish() so that onDestroy does not report this
			// close as abnormal.
			Constants.LOGIN_MODEL_EXIT = 1;
			mSdkActivity.finish();

			mLayout.setSelectCurrentType(4);

			GtaAnalysisUtils.getInstance()
					.reportSecond("NormalLogin", "普通登录", "2.3");
			GtaAnalysisUtils.getInstance()
					.reportThird("ChooseGta", "选择GTA账号登录", "2.3.2");

			LoginManager.getInstance().loginDrabetro(mSdkActivity, false,
					"com.elvano.sdk.drabetro.module.login.LoginModelNew");
		}
	};

	private View.OnClickListener mDrabetroRegisterClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Constants.LOGIN_MODEL_EXIT = 1;
			mSdkActivity.finish();

			UiManager.getInstance().register(mSdkActivity.getApplicationContext(),
					"com.elvano.sdk.drabetro.module.login.LoginModelNew");
		}
	};

	private View.OnClickListener mFacebookClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mLayout.setSelectCurrentType(1);

			GtaAnalysisUtils.getInstance()
					.reportSecond("NormalLogin", "普通登录", "2.3");
			GtaAnalysisUtils.getInstance()
					.reportThird("ChooseFb", "选择FB登录", "2.3.3");
			FacebookManager.getInstance().login(mSdkActivity, mLoginCallback);
		}
	};

	private View.OnClickListener mGoogleClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mLayout.setSelectCurrentType(0);

			GtaAnalysisUtils.getInstance()
					.reportSecond("NormalLogin", "普通登录", "2.3");
			GtaAnalysisUtils.getInstance()
					.reportThird("ChooseGoogle", "选择Google登录", "2.3.4");
			GooglePlusManager.getInstance().login(mSdkActivity, mLoginCallback);
		}
	};

	private View.OnClickListener mTwitterClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mLayout.setSelectCurrentType(2);

			GtaAnalysisUtils.getInstance()
					.reportSecond("NormalLogin", "普通登录", "2.3");
			GtaAnalysisUtils.getInstance()
					.reportThird("ChooseTwitter", "选择twitter登录", "2.3.5");
		}
	};

	private View.OnClickListener mDmmClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mLayout.setSelectCurrentType(7);

			GtaAnalysisUtils.getInstance()
					.reportSecond("NormalLogin", "普通登录", "2.3");
			GtaAnalysisUtils.getInstance()
					.reportThird("ChooseDmm", "选择DMM登录", "2.3.8");

			// Without a DMM session the provider login is started and the flag tells onResume to
			// publish the session on return; with a session already present it is published at
			// once and the flag is cleared.
			if (!isDmmLoggedIn) {
				DmmManager.getInstance().login(mSdkActivity, mLoginCallback);
				isCallDmmLogin = true;
			} else {
				isCallDmmLogin = false;
				DmmManager.getInstance().publishSession(mSdkActivity, mLoginCallback);
			}

		}
	};

	private View.OnClickListener mNaverClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mLayout.setSelectCurrentType(9);

			NaverManager.getInstance().login(mSdkActivity, mLoginCallback);
		}
	};

	private View.OnClickListener mHuaweiClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mLayout.setSelectCurrentType(10);

			HuaweiManager.login(mSdkActivity, mLoginCallback);
		}

	};
	
	private View.OnClickListener mCloseClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Constants.LOGIN_MODEL_EXIT = 1;
			LoginManager.getInstance().loginCancel("(默认)首登录页");
			mSdkActivity.finish();
		}
	};

	/**
	 * Shared by the Facebook, Google, DMM, Naver and Huawei buttons: success hands the provider
	 * user to LoginManager for the server request, while failure only shows the message and leaves
	 * this page open.
	 */
	private LoginThirdCallback mLoginCallback = new LoginThirdCallback() {

		@Override
		public void onSuccess(OAuthUser user) {
			LoginManager.getInstance().oauthRequest(mSdkActivity, user);
		}

		@Override
		public void onFailure(String message) {
			ToastUtils.show(mSdkActivity, message);
		}
	};

	@Override
	public void onResume() {
		isDmmLoggedIn = DmmManager.getInstance().isLoggedIn();
		GtaLog.debugLog("LoginModel onResume DMM登录状态 = " + isDmmLoggedIn + " ,是否调用过DMM登录 = " + isCallDmmLogin);
		// A session is published here only when this page started the DMM login, not when DMM was
		// already logged in beforehand, and only once: the flag is cleared so a later resume does
		// not publish it again.
		if (isDmmLoggedIn && isCallDmmLogin) {
			isCallDmmLogin = false;
			DmmManager.getInstance().publishSession(mSdkActivity, mLoginCallback);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// back from the SD card permission tip (request code passed to showPerSDCardTip)
		if (requestCode == 1010 && resultCode == 1011) {
			LoginManager.getInstance().guestLogin(mSdkActivity, true, null);
		}

		GtaLog.i("LoginModel onActivityResult");
		// Every result reaches all four provider managers whatever its request code, after the
		// guest check above.
		FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
		GooglePlusManager.getInstance().onActivityResult(requestCode, resultCode, data);
		DmmManager.getInstance().onActivityResult(requestCode, resultCode, data);
		HuaweiManager.onActivityResult(requestCode, resultCode, data);
	}

	private boolean checkPermission() {
		// Runtime storage permission is only asked on API 23 to 28; below 23 it is granted at
		// install, and from 29 on this method returns true without calling PermissionUtils.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			return PermissionUtils.checkPermission(mSdkActivity, 101, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 101:
			// A null or empty grant array, as when the request is interrupted, falls through to
			// guest login just like a grant; only an explicit denial shows the storage tip, whose
			// page reports back under request code 1010.
			if (grantResults != null && grantResults.length > 0) {
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					LoginManager.getInstance().showPerSDCardTip(mSdkActivity, 1010);
					return;
				}
			}
			LoginManager.getInstance().guestLogin(mSdkActivity, true, null);
			break;
		}
	}

	@Override
	public boolean onBackPressed() {
		// With force login configured, back is consumed (true) and the page stays open, so nothing
		// is cancelled; otherwise back cancels the login and the page closes.
		GameConfig sdkConfig = SdkManager.getInstance().getConfig();
		if (sdkConfig != null && sdkConfig.isForceLogin()) {
			return true;
		}
		Constants.LOGIN_MODEL_EXIT = 1;
		LoginManager.getInstance().loginCancel("(默认)首登录页");
		return false;
	}

	@Override
	public void onDestroy() {
		// Both static flags still 0 means no deliberate exit path ran and no other exit type was
		// recorded, so the close is reported to LoginManager as a failed login.
		if (Constants.LOGIN_MODEL_EXIT == 0 && Constants.EXIT_TYPE == 0) {
			GtaLog.debugLog("异常关闭了登录界面");
			LoginManager.getInstance().loginFailed("异常关闭 (默认)首登录页");
		}
		super.onDestroy();
	}
}
