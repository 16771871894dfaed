/*
 * Shows the password-recovery screen and, when a valid account is submitted, passes it to
 * ForgotpswManager while turning the send button into a one-second countdown that keeps it locked.
 * The click listener starts the countdown, and the btnable runnable drives it through the shared
 * time field and handler. onDestroy clears the handler, which stops the countdown.
 */
package com.elvano.sdk.drabetro.module.account.forgotpsw;

import android.content.Intent;
import android.os.Handler;

import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.common.util.GtaAnalysisUtils;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.common.view.InputLayout;
import com.elvano.sdk.drabetro.module.BaseModel;

public class ForgotpswModel extends BaseModel {
	private ForgotpswBtn btn;
	/**
	 * Seconds left in the countdown. It is reset to 59 once it drops below zero, so the next send
	 * starts fresh.
	 */
	private int time = 59;
	private Handler mHandler;
	public ForgotpswModel(final SdkActivity activity, final Intent data) {
		mSdkActivity = activity;
		ForgotpswLayout layout = new ForgotpswLayout(
				activity);
		mSdkActivity.setContentView(layout);

		layout.setCheckAccountListener(checkAccountListener);
		GtaAnalysisUtils.getInstance().reportPassword(mSdkActivity, "到达密码找回页", "password", "start");
		mHandler = new Handler();
		btn = layout.getBtn();
	}

	ForgotpswLayout.CheckAccountListener checkAccountListener = new ForgotpswLayout.CheckAccountListener() {

		@Override
		public void onClick(InputLayout account) {
			GtaAnalysisUtils.getInstance().reportPassword(mSdkActivity, "点击发送提交追回邮箱", "password", "email");
			/**
			  * 检查账户
			  */
			if(Tools.isAccountLegitimate(account)){
				if(btn != null && mHandler != null){
					btn.setClickable(false);
					// The first tick comes one second after the click, and the button stays
					// unclickable until btnable re-enables it.
					mHandler.postDelayed(btnable, 1000);
				}
				ForgotpswManager.getInstance().checkAccount(mSdkActivity, account.getText());
			}			
			
		}
	};
	Runnable btnable = new Runnable() {
		
		@Override
		public void run() {
			
			if(btn != null && mHandler != null){
				// The value is shown before it is decremented. Ticks at 1s, 2s and so on show 59s,
				// 58s and so on. The tick at 60s shows 0s, drops time to -1 and takes the else
				// branch at once.
				btn.setBtnText(time-- + "s");
				
				if(time >= 0){
					mHandler.postDelayed(btnable, 1000);
				}else{
					time = 59;
					btn.setClickable(true);
					btn.setBtnText(Tools.getString(mSdkActivity,"gta_forgot_send"));
				}
			}	
			
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A tick that is already posted then finds the handler null and stops without reposting.
		mHandler = null;
	}
	@Override
	protected String getBackModel() {
		GtaAnalysisUtils.getInstance().reportPassword(mSdkActivity, "点击返回按钮回到登录页", "password", "return");
		return "com.elvano.sdk.drabetro.module.login.DrabetroLoginModel";
	}
	
	
}
