package com.elvano.sdk.drabetro;

import android.app.Activity;
import android.content.Intent;

import com.elvano.sdk.drabetro.callback.InitCallback;
import com.elvano.sdk.drabetro.common.util.GtaAnalysisUtils;
import com.elvano.sdk.drabetro.common.util.OrientationTools;
import com.elvano.sdk.drabetro.config.GameConfig;
import com.elvano.sdk.drabetro.constant.Constants;
import com.elvano.sdk.drabetro.module.init.InitManager;

/**
 * The game's entry to the login SDK: init with the game's config, then the managers
 * (LoginManager, LogoutManager, ...) do the rest; link starts the account link to a third party.
 */
public final class SdkManager {

	private static SdkManager sSdkManager;
	private GameConfig mConfig;

	private SdkManager() {
	}

	/**
	 * Synchronized so concurrent first calls make only one instance.
	 */
	public static synchronized SdkManager getInstance() {
		if (sSdkManager == null) {
			sSdkManager = new SdkManager();
		}
		return sSdkManager;
	}

	/** Starts analytics, notes the game's orientation and loads the server config. */
	public void init(Activity activity, GameConfig config, InitCallback callback) {
		OrientationTools.setGameOrientation(activity);
		GtaAnalysisUtils.getInstance().init(activity);
		// The config is handed to InitManager only; mConfig stays null here until setConfig is
		// called.
		InitManager.getInstance().init(activity, callback, config);
	}

	/**
	 * Links the logged-in account to a third-party login: 4 Google, 7 DMM, 9 Naver, 10 Huawei.
	 * The result reaches the game through the upgrade (UpgradeManager).
	 */
	public void link(Activity activity, int linkType) {
		Intent intent = new Intent(activity, OtherActivity.class);
		// Sent as a String extra (4 becomes "4"), not an int.
		intent.putExtra(Constants.KEY_LINK_TYPE, String.valueOf(linkType));
		activity.startActivity(intent);
	}

	public GameConfig getConfig() {
		// Null until setConfig is called.
		return mConfig;
	}

	public void setConfig(GameConfig config) {
		mConfig = config;
	}

	public String getVersion() {
		return Constants.SDK_VERSION;
	}
}
