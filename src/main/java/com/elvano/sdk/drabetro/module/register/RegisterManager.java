/*
 * Runs account registration: it opens SdkActivity pages, chosen by a "model" class-name extra, for
 * regular registration, risk-control notices and password setup, and it posts guest-registration
 * and account-check requests through one shared DrabetroHttp client. A guest registration result
 * is passed to the caller's listener, analytics events, monitor reports and LoginManager failure
 * calls, and statuses 312 and 313 are routed to the risk-control page. Callers reach the single
 * instance through getInstance, so both request methods reuse the client built in the private
 * constructor.
 */
package com.elvano.sdk.drabetro.module.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.SdkManager;
import com.elvano.sdk.drabetro.callback.ProgressRequestCallback;
import com.elvano.sdk.drabetro.callback.RetryProgressRequestCallback;
import com.elvano.sdk.drabetro.common.monitor.MonitorData;
import com.elvano.sdk.drabetro.common.monitor.MonitorUtils;
import com.elvano.sdk.drabetro.common.util.GtaAnalysisUtils;
import com.elvano.sdk.drabetro.common.util.GtaMonitorUtils;
import com.elvano.sdk.drabetro.common.util.DrabetroHttp;
import com.elvano.sdk.drabetro.common.util.ToastUtils;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.constant.Constants;
import com.elvano.sdk.drabetro.module.base.GtaLog;
import com.elvano.sdk.drabetro.module.base.OnRequestListener;
import com.elvano.sdk.drabetro.module.base.User;
import com.elvano.sdk.drabetro.module.login.LoginManager;

public final class RegisterManager {
	private static RegisterManager registerManager;
	/**
	 * Created once per instance and shared by registerGuestAccount and checkAccount.
	 */
	private DrabetroHttp mHttpUtils;

	private RegisterManager() {
		// 初始化 DrabetroHttp
		mHttpUtils = new DrabetroHttp();
	}

	/**
	 * This is a lazily created singleton. Synchronizing the method keeps concurrent first calls
	 * from creating two instances with separate DrabetroHttp clients.
	 */
	public synchronized static RegisterManager getInstance() {
		if (registerManager == null) {
			registerManager = new RegisterManager();
		}
		return registerManager;
	}

	public void register(Context context, String go_to_page) {
		// The first- and second-level registration analytics events are reported before the page
		// opens, so they are sent even if the launch fails.
		GtaAnalysisUtils.getInstance().reportFirst("Register", "注册", "5");
		GtaAnalysisUtils.getInstance().reportSecond("GtaRegister", "Gta账号注册", "5.1");
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("model", "com.elvano.sdk.drabetro.module.register.RegisterModel");
		intent.putExtra("go_to_page", go_to_page);
		// FLAG_ACTIVITY_NEW_TASK is always set, so any Context, including a non-Activity one, can
		// start the page.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void registerRisk(Context context, int riskType) {

		// riskType becomes the register_risk_type extra. From guest registration it is the server
		// status, 312 or 313.
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("model", "com.elvano.sdk.drabetro.module.register.RiskControlModel");
		intent.putExtra("register_risk_type", riskType);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 游客帐号注册
	 */
	public void registerGuestAccount(final Context context, final boolean isOauthGuestLogin,
			final OnRequestListener<User> listener) {
		GtaAnalysisUtils.getInstance().reportFirst("Register", "注册", "5");
		GtaAnalysisUtils.getInstance().reportSecond("GuestRegister", "游客账号注册", "5.2");
		GtaAnalysisUtils.getInstance().reportThird("StartGuestRegister", "开始游客账号注册", "5.2.1");
		RequestParams params = new RequestParams();
		// channel_id and op_id are added only when the config value is non-empty, so blank config
		// values are not sent as parameters.
		params.addBodyParameter("type", "6");
		params.addBodyParameter("device_id", Tools.getDeviceId(context));
		String channel = SdkManager.getInstance().getConfig().getChannel();
		if (!TextUtils.isEmpty(channel)) {
			params.addBodyParameter("channel_id", channel);
		}
		String opId = SdkManager.getInstance().getConfig().getOpId();
		if (!TextUtils.isEmpty(opId)) {
			params.addBodyParameter("op_id", opId);
		}
		params.addBodyParameter("elvano_id", Tools.getElvanoId(context));
		params.addBodyParameter("third_device_id", Tools.getShumeiId(context));
		params.addBodyParameter("device_info", Tools.getDeviceInfo(context));

		// Called after every body parameter is set, so it is given the complete params.
		Tools.completeRequest(params);

		// The callback is given the same method, URL and params object as the request.
		// Tools.isGuestLoginShowLoading decides from isOauthGuestLogin whether loading is shown.
		mHttpUtils.sendRequest(HttpRequest.HttpMethod.POST, "https://sdk.vendor.example/sdk/v6/register", params,
				new RetryProgressRequestCallback<RegisterResponse>(context, Tools.getString(context, "gta_registering"),
						Tools.isGuestLoginShowLoading(isOauthGuestLogin), HttpRequest.HttpMethod.POST,
						"https://sdk.vendor.example/sdk/v6/register", params) {

					@Override
					public void onSuccess(RegisterResponse result) {
						super.onSuccess(result);
						// A null response shows a toast and records failure code -1. Its monitor
						// report is tagged "developer", where a server status is tagged "user".
						// The listener is not called, and loginFailed runs only in the OAuth guest
						// flow.
						if (result == null) {
							ToastUtils.show(context, Tools.getString(context, "gta_data_exception"));
							guestRegisterFailed("游客注册失败,服务端返回数据为空", -1);
							MonitorData data = new MonitorData.Builder("guest", "server", "developer")
							        .excCode("100156")
									.excTitle("游客注册接口返回失败")
									.excDesc("游客注册接口返回失败,code=-1")
									.excDetail("失败详情：服务端返回数据为空")
									.build();
							MonitorUtils.getInstance().report(data);
							if (isOauthGuestLogin) {
								LoginManager.getInstance().loginFailed("注册失败,游客注册接口返回为空");
							}
							return;
						} else {
							if (result.getUser() != null) {
								GtaLog.d("registerGuest:" + result.getUser().getUsername() + "|desc" + ":" + result
										.getDesc());
							}
							// 游客注册成功
							if (result.isSuccess()) {
								// The listener is optional. On success it gets only the User, and
								// the success analytics are reported after it returns.
								if (listener != null) {
									listener.onSuccess(result.getUser());
								}
								GtaAnalysisUtils.getInstance().reportFirst("RegistrationSuccess", "注册成功", "6");
								GtaAnalysisUtils.getInstance().reportSecond("GuestRegisterSuccess", "游客账号注册成功", "6.2");
								GtaAnalysisUtils.getInstance().reportThird("GuestLoginSuccess", "完成游客账号注册", "6.2.1");
							} else {
								// 游客注册失败
								guestRegisterFailed(
										"注册游客账号被风控，注册失败,游客注册接口返回 status = " + result.getStatus() + " msg = " + result.getDesc(),
										result.getStatus());

								MonitorData data = new MonitorData.Builder("guest", "server", "user")
										.excCode("100156")
										.excThirdCode(String.valueOf(result.getStatus()))
										.excTitle("游客注册接口返回失败")
										.excDesc("游客注册接口返回失败，code=" + result.getStatus())
										.excDetail("失败详情：" + result.getStatus())
										.build();
								MonitorUtils.getInstance().report(data);

								// Example: status 312 opens the risk page and always calls
								// loginFailed, and if the context is an SdkActivity it sets both
								// exit flags to 1 and finishes it. Status 313 opens the risk page
								// and calls loginFailed only when isOauthGuestLogin is true, and
								// the activity stays open. Any other status shows the server's
								// desc as a toast.
								if (result.getStatus() == 312 || result.getStatus() == 313) {
									registerRisk(context, result.getStatus());
									if (result.getStatus() == 312 || isOauthGuestLogin) {
										LoginManager.getInstance().loginFailed("注册游客账号被风控，注册失败,游客注册接口返回 status = " + result.getStatus());
									}
									if (result.getStatus() == 312 && context instanceof SdkActivity) {
										GtaLog.d("response.getStatus() == 312");
										Constants.LOGIN_MODEL_EXIT = 1;
										Constants.SECONDARY_LOGIN_MODEL_EXIT = 1;
										((SdkActivity) context).finish();
									}
								} else {
									if (isOauthGuestLogin) {
										LoginManager.getInstance().loginFailed("注册失败,游客注册接口返回 status = " + result.getStatus());
									}
									ToastUtils.show(context, result.getDesc());
								}
							}
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Logs the error and defers to the base callback. The listener and the
						// monitor are not notified here; that happens only in onFailure2.
						GtaLog.e("registerGuest onFailure error:" + error.getMessage());
						super.onFailure(error, msg);
					}

					@Override
					public void onFailure2(HttpException error, String msg) {
						GtaLog.e("registerGuest onFailure2 error:" + error.getMessage());
						super.onFailure2(error, msg);
						if (listener != null) {
							// The listener always gets -1, whatever the exception code. The real
							// code goes to the monitor report and to guestRegisterFailed.
							listener.onFailed(-1);
						}

						// Monitor code 100155 marks a failed request, so it can be told apart from
						// 100156, which is used for empty responses and failure statuses.
						MonitorData data = new MonitorData.Builder("guest", "server", "user")
								.excCode("100155")
								.excThirdCode(String.valueOf(error.getExceptionCode()))
								.excTitle("游客注册接口返回失败")
								.excDesc("游客注册接口返回失败，code=" + error.getExceptionCode())
								.excDetail("失败详情：" + error.getMessage())
								.build();
						MonitorUtils.getInstance().report(data);

						guestRegisterFailed(msg, error.getExceptionCode());
					}
				});
	}

	/**
	 * Records a guest failure as analytics events 7, 7.2 and 7.2.1, with msg as the detail, plus a
	 * monitor entry. code is -1 for an empty response, the server status for a rejected request,
	 * or the exception code after a failed request.
	 */
	private void guestRegisterFailed(String msg, int code) {
		GtaAnalysisUtils.getInstance().reportFirst("RegistrationFailed", "注册失败", "7");
		GtaAnalysisUtils.getInstance().reportSecond("GuestRegisterFailed", "游客账号注册失败", "7.2");
		GtaAnalysisUtils.getInstance().reportThird("GuestRegisterFailedDetail", "游客账号注册失败详情", "7.2.1", msg);
		GtaMonitorUtils.getInstance().reportMonitor("guestRegisterFailed", "游客账号注册失败", code, msg);
	}

	public void checkAccount(final Context context, String username, final OnRequestListener<AccountStatus> listener) {
		// This overload always shows the progress dialog.
		checkAccount(context, username, true, listener);
	}

	public void checkAccount(final Context context, String username, boolean isShowProgressDialog,
			final OnRequestListener<AccountStatus> listener) {
		RequestParams params = new RequestParams();
		// Only the username and the parameters from completeRequest are sent. No device or channel
		// fields are included.
		params.addBodyParameter("username", username);
		Tools.completeRequest(params);
		mHttpUtils.sendRequest(HttpRequest.HttpMethod.POST, "https://sdk.vendor.example/sdk/v4/checkAccount", params,
				new ProgressRequestCallback<CheckAccountResponse>(context, Tools.getString(context, "gta_detecting"),isShowProgressDialog) {

					@Override
					public void onSuccess(CheckAccountResponse result) {
						super.onSuccess(result);
						// A null response shows a toast and reports a register failure with code
						// -1. The listener is never called in this case.
						if (result == null) {
							ToastUtils.show(context, Tools.getString(context, "gta_data_exception"));
							GtaAnalysisUtils.getInstance().reportRegister(context, "到达检测账号是否存在失败页", "gta", "registerfail", "2",
									String.valueOf(-1), "检测账号是否存在失败,服务端返回数据为空");
							return;
						}
						// Only a successful result reaches the listener, and it may pass a null
						// AccountStatus if the response has none.
						if (result.isSuccess()) {
							AccountStatus accountStatus = result.getAccountStatus();
							if (listener != null) {
								listener.onSuccess(accountStatus);
							}
						} else {
							// A failure status shows the server's desc and is reported through
							// reportLogin with that status and desc. The null case above uses
							// reportRegister instead.
							ToastUtils.show(context, result.getDesc());
							GtaAnalysisUtils.getInstance().reportLogin(context, "到达检测账号是否存在失败页", "gta", "loginfail", "2",
									String.valueOf(result.getStatus()), result.getDesc());
						}
					}

				});
	}

	/**
	 * This opens the password page with the verified mobile number and code. The calling Activity
	 * then finishes so the user can't go back to the step that was just completed. A non-Activity
	 * context is left as it is, and the page starts in a new task.
	 */
	public void newPasswordSettings(Context context, String mobile, String mobile_code) {
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("model", "com.elvano.sdk.drabetro.module.register.PasswordSettingsModel");
		intent.putExtra("mobile", mobile);
		intent.putExtra("mobile_code_key", mobile_code);
		// Only a non-Activity context gets FLAG_ACTIVITY_NEW_TASK. An Activity launches the page
		// in its own task.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		// finish is called after startActivity, so the new page is already requested when the
		// caller closes.
		if (context instanceof Activity)
			((Activity) context).finish();
	}
}
