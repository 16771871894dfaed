/*
 * Connects the game SDK's third-party login to the DMM Games Link ID SDK through one shared
 * instance. init creates the DMM SDK instance from an XML resource, but only when DMM login is
 * enabled and a DMM app id is configured. login stores the caller's context and callback and
 * starts the DMM login activity with REQUEST_CODE. The host must pass its activity result to
 * onActivityResult, which on success pulls a token out of the response and keeps it in userToken.
 * publishSession then reads that token and the DMM games id and reports them as a DmmUser through
 * the stored callback.
 */
package com.elvano.sdk.drabetro.common.oauth.dmm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.galratix.games.android.sdk.link.id.DmmGamesLinkIdSdk;
import com.galratix.games.api.opensocial.DmmGamesMakeRequestApi;
import com.elvano.sdk.drabetro.SdkManager;
import com.elvano.sdk.drabetro.common.monitor.MonitorData;
import com.elvano.sdk.drabetro.common.monitor.MonitorUtils;
import com.elvano.sdk.drabetro.common.oauth.LoginThirdCallback;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.config.GameConfig;
import com.elvano.sdk.drabetro.module.base.GtaLog;
import com.elvano.sdk.drabetro.module.init.InitManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DmmManager {

	/**
	 * Callback from the latest login or publishSession call; each of those calls replaces it, and
	 * onActivityResult reports failures through it.
	 */
	private LoginThirdCallback mCallback;//GTA页面登录的回调
	/**
	 * Request code for the DMM login activity; onActivityResult ignores results that carry any
	 * other code.
	 */
	private static final int REQUEST_CODE = 10001;
	/**
	 * Context from the latest login or publishSession call, used to look up failure message
	 * strings.
	 */
	private Context mActivity;
	private static DmmManager sDmmManager;
	/**
	 * Token parsed from the last successful login result; it stays null until onActivityResult
	 * handles a RESULT_OK, and publishSession sends whatever value it holds.
	 */
	private String userToken;

	/**
	 * Creates the single instance on first use; synchronized so two threads cannot each create
	 * one.
	 */
	public final synchronized static DmmManager getInstance() {
		if (sDmmManager == null) {
			sDmmManager = new DmmManager();
		}
		return sDmmManager;
	}
	
	/**
	 * Creates the DMM SDK instance only when the show-DMM flag is on and a non-empty DMM app id is
	 * configured; otherwise it only logs.
	 */
	public void init(Context context) {
		GameConfig config = SdkManager.getInstance().getConfig();
		if (Tools.isShowDmmLogin() && null != config && !TextUtils.isEmpty(config.getDmmAppId())) {
			GtaLog.debugLog("DmmManager call initializeSDK and configure");
			//导入存有在dmm创建的游戏APP id的xml文件
			Resources res = context.getResources();
			String packageName = context.getPackageName();
			// Looks up the XML resource by name at runtime; getIdentifier returns 0 when the app
			// package has no such resource.
			int resId = res.getIdentifier("dmm_sdk_configuration", "xml", packageName);
			GtaLog.i("dmm_sdk_configuration resId:"+resId);
			DmmGamesLinkIdSdk.createInstance(context.getApplicationContext(), resId);
		}else {
			GtaLog.debugLog("DmmManager init configure，Configure Failure.");
		}
		
	}

	/**
	 * The context must be an Activity, because it is cast for the DMM login call; the outcome
	 * arrives later through onActivityResult, not as a return value.
	 */
	public void login(Context activity, LoginThirdCallback callback) {
		this.mActivity = activity;
		this.mCallback = callback;
		GtaLog.debugLog("是否需要DMM登录 = " + Tools.isShowDmmLogin() + " ,是否初始化dmm成功 = " + getIsInitDmmSuccess());
		if (Tools.isShowDmmLogin() && getIsInitDmmSuccess()) {
			GtaLog.debugLog("DmmManager call login isSuccess = " + DmmGamesLinkIdSdk.getInstance().login((Activity)activity, REQUEST_CODE, "https://login.portal.example/sdk/dmm/callback"));
		} else {
			if (mCallback != null) {
				mCallback.onFailure(Tools.getString(mActivity, "gta_data_exception"));
			} else {
				GtaLog.debugLog("DmmManager login 失败，callback为空");
			}
			// getIsInitDmmSuccess also requires the show-DMM flag, so it is false on this path
			// whether the flag is off or the SDK instance is missing.
			if (!getIsInitDmmSuccess()) {
				// GTA错误监控：DMM初始化失败
				MonitorData data = new MonitorData.Builder("dmm", "client", "channel")
						.excCode("100123").excTitle("DMM登录接口请求失败").excDesc("DMM登录接口请求失败")
						.excDetail("失败详情：DMM初始化失败").build();
				MonitorUtils.getInstance().report(data);
			}
		}
	}

	/**
	 * Builds the login result from state left by a finished DMM login: the games id from the DMM
	 * SDK and the token saved by onActivityResult. With games id 123, the user is shown as dmm123
	 * with user id 123.
	 */
	public void publishSession(Context activity, LoginThirdCallback callback) {
	    this.mActivity = activity;
        this.mCallback = callback;
		if (Tools.isShowDmmLogin() && getIsInitDmmSuccess()) {
			GtaLog.debugLog("DmmManager call publishInternalSession");
			DmmUser oAuthUser = new DmmUser();
			String gamesId = DmmGamesLinkIdSdk.getInstance().getGamesId();
			GtaLog.d("gamesId:" + gamesId + "," + "token:" + userToken);
			oAuthUser.setShowName("dmm" + gamesId);
			oAuthUser.setUserId(gamesId);
			try {
				// Wraps the token as JSON, so token abc becomes {"token":"abc"}; if userToken is
				// still null the key is dropped and the string is {}.
				oAuthUser.setToken(new JSONObject().put("token", userToken).toString());
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
			if (mCallback != null) {
				mCallback.onSuccess(oAuthUser);
			} else {
				GtaLog.debugLog("DmmManager login 失败，callback为空");
			}
		} else {
			if (mCallback != null) {
				mCallback.onFailure(Tools.getString(mActivity, "gta_data_exception"));
			} else {
				GtaLog.debugLog("DmmManager login 失败，callback为空");
			}
		}
	}

	/**
	 * Handles the result of the activity started by login; the host activity must pass its results
	 * here, and results with another request code are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This check only logs; the request-code handling below runs either way.
        if (!Tools.isShowDmmLogin() || !getIsInitDmmSuccess()) {
            GtaLog.debugLog("DmmManager onActivityResult 不需要DMM登录或者初始化dmm未成功");
        }
		if (requestCode == REQUEST_CODE) {
		    // Any result other than RESULT_OK fails the stored callback with the login-failed
		    // message, and the switch below then only logs the reason.
		    if (resultCode != Activity.RESULT_OK) {
				if (mCallback != null) {
					mCallback.onFailure(Tools.getString(mActivity, "gta_login_failed"));
				} else {
					GtaLog.debugLog("DmmManager login 失败，callback为空");
				}
		    }
			String message;
			switch (resultCode) {
				case Activity.RESULT_OK:
					// The DMM response comes back as a serializable extra; if it or its body is
					// missing, userToken keeps its earlier value.
					DmmGamesMakeRequestApi.Response.Model responseModel =
							(DmmGamesMakeRequestApi.Response.Model) data.getSerializableExtra("makeRequestResponseModel");
					if (responseModel != null) {
						String responseBody = responseModel.getBody();
						if (responseBody != null) {
							GtaLog.i("responseModel.getBody()" + responseModel.getBody());
							try {
                                // The token is read in two steps: the body's "data" value is
                                // parsed again as JSON and "token" is taken from it, so
                                // {"data":"{\"token\":\"abc\"}"} yields abc. A missing field or
                                // bad JSON is rethrown as a RuntimeException.
                                JSONObject bodyJson = new JSONObject(responseBody);
                                responseBody = bodyJson.getString("data");
                                JSONObject dataJson = new JSONObject(responseBody);
                                userToken = dataJson.getString("token");
                                GtaLog.i("get token success:" + userToken);
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
						}
					}
					DmmGamesMakeRequestApi.Response.Model model =
							(DmmGamesMakeRequestApi.Response.Model) data.getSerializableExtra("makeRequestResponseModel");
					message = "登录DMM成功";
					break;
				case Activity.RESULT_CANCELED:
					message =
							"当按下返回键或点击取消按钮终止登录活动时返回此信息。如果发生登录错误或通信错误，它也会返回";
					break;
				default:
					message = "未知错误 : resultCode = " + resultCode;
			}
			GtaLog.debugLog(message );
		}
	}
	/**
	 * Asks the DMM SDK only when DMM login is enabled and its instance exists; otherwise it
	 * returns false without touching the SDK.
	 */
	public boolean isLoggedIn() {
		if (Tools.isShowDmmLogin() && getIsInitDmmSuccess()) {
			return  DmmGamesLinkIdSdk.getInstance().isLoggedIn();
		}
		return false;
	}

	/**
	 * Logs out of DMM only when login is enabled, initialized and logged in. It uses the context
	 * held by InitManager, cast to Activity, not the one stored by login.
	 */
	public void logout() {
		GtaLog.debugLog("是否需要DMM登录 = " + Tools.isShowDmmLogin() + " ,是否初始化dmm成功 = " + getIsInitDmmSuccess() + " ,是否登录dmm成功 = " + isLoggedIn());
		if (Tools.isShowDmmLogin() && getIsInitDmmSuccess() && isLoggedIn()) {
			Context activity = InitManager.getInstance().getContext();
			boolean cancel = DmmGamesLinkIdSdk.getInstance().logout((Activity)activity);
			GtaLog.debugLog("DmmManager logout:" + cancel);
		}
	}
	/**
	 * Treats DMM as initialized when the show-DMM flag is on and the DMM SDK returns an instance;
	 * it does not check which configuration init used.
	 */
	public boolean getIsInitDmmSuccess (){
		boolean isInitDmmSuccess = false;
		if (Tools.isShowDmmLogin() && DmmGamesLinkIdSdk.getInstance() != null) {
			isInitDmmSuccess = true;
		}
		return isInitDmmSuccess;
	}
}
