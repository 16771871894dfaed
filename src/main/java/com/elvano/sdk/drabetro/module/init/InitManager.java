/*
 * Handles one-time SDK setup. init stores the context and game config, marks the SDK ready and
 * calls back at once, then starts fetching remote configuration. getConfig sends a config request;
 * its result, or on failure a cached copy or a bundled asset, is parsed into SdkConfig and used to
 * initialize third-party sign-in managers. A second request fetches country data when a game
 * config is present. Both requests finish asynchronously, so init's caller gets onCompleted before
 * either response arrives.
 */
package com.elvano.sdk.drabetro.module.init;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.drabetro.SdkManager;
import com.elvano.sdk.drabetro.callback.InitCallback;
import com.elvano.sdk.drabetro.callback.ProgressRequestCallback;
import com.elvano.sdk.drabetro.callback.RetryProgressRequestCallback;
import com.elvano.sdk.drabetro.common.oauth.dmm.DmmManager;
import com.elvano.sdk.drabetro.common.oauth.facebook.FacebookManager;
import com.elvano.sdk.drabetro.common.oauth.naver.NaverManager;
import com.elvano.sdk.drabetro.common.util.GtaMonitorUtils;
import com.elvano.sdk.drabetro.common.util.DrabetroHttp;
import com.elvano.sdk.drabetro.common.util.PreferenceTools;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.config.GameConfig;
import com.elvano.sdk.drabetro.config.SdkConfig;
import com.elvano.sdk.drabetro.module.base.GtaLog;
import com.elvano.sdk.drabetro.module.base.response.ConfigResponse;
import com.elvano.sdk.drabetro.module.base.response.CountryResponse;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public final class InitManager {

	private static InitManager sInitManager;

	/**
	 * HTTP helper shared by the config and country requests.
	 */
	private DrabetroHttp mHttpUtils = new DrabetroHttp();

	private Context mContext;

	/**
	 * Set true in init before any network reply, and set again when the config request succeeds or
	 * reaches onFailure2. It therefore reports that init ran, not that remote config loaded.
	 */
	private boolean isInited;

	private InitManager() {

	}

	public static synchronized InitManager getInstance() {
		if (sInitManager == null) {
			sInitManager = new InitManager();
		}
		return sInitManager;
	}

	public void init(Context context, InitCallback callback, GameConfig gameConfig) {

		mContext = context;
		// The game config must be set before getConfig runs, because the country request reads the
		// app id from it.
		SdkManager.getInstance().setConfig(gameConfig);
		isInited = true;
		callback.onCompleted();
		getConfig(mContext);
	}

	public Context getContext() {
		return mContext;
	}

	public void getConfig(Context context) {
		RequestParams requestParams = new RequestParams();
		// The retry callback is given the same method, URL and params object as the first send.
		Tools.completeRequest(requestParams);
		Log.d("result", "https://sdk.gameportal.example/sdk/v4/config" + requestParams);
		mHttpUtils.sendRequest(HttpRequest.HttpMethod.POST, "https://sdk.gameportal.example/sdk/v4/config", requestParams,
				new RetryProgressRequestCallback<ConfigResponse>(context, false, HttpRequest.HttpMethod.POST,
						"https://sdk.gameportal.example/sdk/v4/config", requestParams) {

					@Override
					public void onSuccess(ConfigResponse t) {
						super.onSuccess(t);
						loadConfig(t);
						isInited = true;
					}

					@Override
					public void onFailure(HttpException e, String s) {
						GtaLog.e("init->loadConfig http onFailure error:" + e.getMessage());
						super.onFailure(e, s);
					}

					@Override
					public void onFailure2(HttpException e, String content) {
						GtaLog.e("init->loadConfig http onFailure2 error:" + e.getMessage());
						super.onFailure2(e, content);
						loadConfig(null);
						isInited = true;
					}

					private void loadConfig(ConfigResponse t) {
						try {
							// A reply that arrived but failed reports its own status and desc; a
							// missing reply reports -1.
							if (t != null && !t.isSuccess()) {
								int status = t.getStatus();
								String message = t.getDesc();
								GtaMonitorUtils.getInstance().reportMonitor("GetInitConfigFailed", "获取初始化配置失败", status, message);
							} else if (t == null) {
								GtaMonitorUtils.getInstance().reportMonitor("GetInitConfigFailed", "获取初始化配置失败", -1, "获取初始化配置失败");
							}

							// The fallback order is the config last saved under drabetro_config,
							// then the bundled asset. For example, a first launch with no saved
							// config reads the asset, and later failures reuse whatever the last
							// load saved.
							if (t == null || !t.isSuccess()) {
								ConfigResponse cr = null;
								String jsonStr = PreferenceTools.getString(context, "drabetro_config");
								if (!TextUtils.isEmpty(jsonStr)) {
									cr = JsonUtils.parseObject(jsonStr, ConfigResponse.class);
								} else {
									jsonStr = getFromAsset();
									cr = JsonUtils.parseObject(jsonStr, ConfigResponse.class);
								}
								t = cr;
							}
							GtaLog.showLargeLog("init->loadConfig:" + JsonUtils.toJSONString(t), 3800);
							// Whatever t now holds, including a fallback, is written back, so a
							// later failure can reuse it.
							PreferenceTools.saveString(context, "drabetro_config", JsonUtils.toJSONString(t));
							// SdkConfig and the sign-in managers are initialized only from a
							// successful response, whether fresh or loaded from a fallback.
							if (t != null && t.isSuccess()) {
								SdkConfig.getInstance().parse(t);
								DmmManager.getInstance().init(context);
								NaverManager.getInstance().init(context);
								FacebookManager.getInstance().init(context);
							}
						} catch (Exception e) {
							GtaLog.i("init->loadConfig报错:"+e.toString());
							e.printStackTrace();
						}
					}

					// Reads the whole yz_default_config asset as UTF-8. It returns an empty string
					// if opening or reading throws.
					private String getFromAsset() {
						String result = "";
						try {
							InputStream in = context.getResources().getAssets().open("yz_default_config");
							// 获取文件的字节数
							int length = in.available();
							// 创建byte数组
							byte[] buffer = new byte[length];
							// 将文件中的数据读到byte数组中
							in.read(buffer);
							result = EncodingUtils.getString(buffer, "UTF-8");
							in.close();

						} catch (Exception e) {
							e.printStackTrace();
						}
						return result;
					}
				});
		

		// The country request is sent right after the config request without waiting for it, and
		// only when a game config has been set.
		if (SdkManager.getInstance().getConfig() != null) {
			RequestParams countryParams = new RequestParams();
			countryParams.addBodyParameter("app_id", SdkManager.getInstance().getConfig().getAppId());
			mHttpUtils.sendRequest(HttpRequest.HttpMethod.POST, "https://sdk.gameportal.example/sdk/v4/getCountry", countryParams,
					new ProgressRequestCallback<CountryResponse>(context, false) {
						@Override
						public void onSuccess(CountryResponse s) {

							super.onSuccess(s);
							loadCountry(s);
						}

						@Override
						public void onFailure(HttpException e, String s) {
							super.onFailure(e, s);
						}

						private void loadCountry(CountryResponse s) {
							GtaLog.i("init->loadCountry:" + JsonUtils.toJSONString(s));
							// Only a successful reply updates the EU country setting; any other
							// reply leaves it unchanged.
							if (s != null && s.isSuccess()) {
								SdkConfig.getInstance().setEuCountry(s.getData());
							}
						}
					});
		}
	}

	public boolean isInited() {
		return isInited;
	}

}
