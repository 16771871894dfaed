package com.elvano.sdk.drabetro.common.oauth.twitter;

import android.content.Context;
import android.content.Intent;

import com.elvano.sdk.drabetro.common.oauth.LoginThirdCallback;
import com.elvano.sdk.drabetro.common.util.Tools;

/**
 * Twitter login of the old login screen (LoginModel). The SDK ships no Twitter sign-in (the new
 * screen's Twitter button only marks itself), so a login ends at once as failed.
 */
public class TwitterManager {

	private static TwitterManager sTwitterManager;

	public static synchronized TwitterManager getInstance() {
		if (sTwitterManager == null) {
			sTwitterManager = new TwitterManager();
		}
		return sTwitterManager;
	}

	/**
	 * Fails at once, on the caller's thread, before login returns; nothing is started.
	 */
	public void login(Context context, LoginThirdCallback callback) {
		callback.onFailure(Tools.getString(context, "gta_login_failed"));
	}

	/**
	 * Nothing to do, because login never opens another screen.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
