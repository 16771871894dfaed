/*
 * Shows a banner with the logged-in account name in a panel window, slides it in, holds it, slides
 * it out and then asks LoginManager to verify the account. show() builds the views, sizes and
 * first animation, and adds the window directly on the main thread or through message 1 otherwise.
 * The end of the slide-in posts message 2 after 500 ms, message 2 runs the slide-out, and the end
 * of the slide-out removes the window and posts message 3, which calls verify with the account,
 * auto-login flag and type stored by show(). Each step is chained to the previous one, so verify
 * runs only after the whole animation has played.
 */
package com.elvano.sdk.drabetro.module.login;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.elvano.android.framework.util.LogUtils;
import java.util.concurrent.atomic.AtomicBoolean;
import com.elvano.sdk.drabetro.common.util.GtaAnalysisUtils;
import com.elvano.sdk.drabetro.common.util.LayoutUtils;
import com.elvano.sdk.drabetro.module.base.Account;
import com.elvano.sdk.drabetro.module.base.GtaLog;
import com.elvano.sdk.drabetro.module.login.view.VerifyLayout;

public class LoginSuccessTips {

	private static LoginSuccessTips instance;

	/**
	 * Pixel sizes derived in show() from the layout width on a 625-unit scale.
	 */
	private int mLayoutWidth = 0;
	private int mTipHeight = 0;
	private int mTopHeight = 0;

	Context mContext;
	private WindowManager mWm = null;
	private VerifyLayout mTipsLayout = null;
	private RelativeLayout extView = null;
	Animation animat = null;
	/**
	 * Set to true in each show() and handed by reference to LoginManager.verify at the end of the
	 * sequence.
	 */
	private AtomicBoolean mAutoLogin = new AtomicBoolean();
	private Account mAccount;
	private String type;
	private Handler mHandler;

	HandlerThread animationThread;

	private LoginSuccessTips() {
		animationThread = new HandlerThread("LoginSuccessTips") {
			{
				// The handler is made here, as the thread object is built, so a first show() from
				// any thread finds it. It is bound to the main looper, so messages 1 to 3 all run
				// on the UI thread even when show() is called from elsewhere.
				mHandler = new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);

						switch (msg.what) {
						case 1:
							showAnimation();
							break;
						case 2:
							// Slides the banner from its resting offset mTopHeight to above the
							// top edge; endListener continues the sequence when this ends.
							Animation animation = new TranslateAnimation(0, 0, mTopHeight, -mLayoutWidth * 90
									/ 625);
							animation.setDuration(500);
							animation.setFillAfter(true);
							animation.setAnimationListener(endListener);
							mTipsLayout.startAnimation(animation);
							break;
						case 3:
							GtaLog.d("login verify" + System.currentTimeMillis());
							LoginManager.getInstance().verify(mContext, mAccount, mAutoLogin, type);
							break;
						default:
							break;
						}
					}
				};
			}
		};

		animationThread.start();
	}

	/**
	 * The first call builds the instance, which also starts its HandlerThread.
	 */
	public static LoginSuccessTips getInstance() {
		if (instance == null) {
			instance = new LoginSuccessTips();
		}
		return instance;
	}

	private Animation.AnimationListener animatListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			GtaLog.i("onAnimationStart");
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			GtaLog.i("onAnimationEnd");
			
			Message msg = Message.obtain();
			msg.what = 2;
			// The banner stays in place for 500 ms before message 2 slides it away.
			mHandler.sendMessageDelayed(msg, 500);
		}
	};

	private Animation.AnimationListener endListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			GtaLog.i("onAnimationStart");
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			GtaLog.d("onAnimationEnd: " + System.currentTimeMillis());
			// The window is only removed if it is still attached; extView is cleared in every case
			// so the next show() builds a fresh one.
			if (mWm != null && extView != null && extView.getParent() != null) {
				try {
					mWm.removeViewImmediate(extView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			extView = null;

			Message msg = Message.obtain();
			msg.what = 3;
			// Verification is posted only after the banner is gone, so it never runs while the
			// window is still shown.
			mHandler.sendMessage(msg);
		}
	};

	public void showAnimation() {
		WindowManager.LayoutParams params = getLayoutParams();

		try {
			LogUtils.i("show tips");
			// If adding the window throws, the animation never starts, so neither listener fires
			// and verify is not reached for this show().
			mWm.addView(extView, params);
			mTipsLayout.startAnimation(animat);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

	}

	public void show(Context context, Intent intent) {
		if (context == null) {
			return;
		}
		this.mContext = context;

		// A banner from an earlier call that is still attached is removed first so that two
		// banners never stack.
		if (mWm != null && extView != null && extView.getParent() != null) {
			mWm.removeView(extView);
		}

		mLayoutWidth = LayoutUtils.getLayoutWidth(context);
		mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		extView = null;

		// Example: a width of 1080 gives a tip height of 1080*104/625 = 179 and a top gap of 86
		// (integer division); outside portrait the gap becomes 86/3 = 28.
		mTipHeight = mLayoutWidth * 104 / 625;
		mTopHeight = mLayoutWidth * 50 / 625;

		if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
			mTopHeight = mTopHeight / 3;
		}

		// The slide-in starts at -1080*99/625 = -171 for a width of 1080, above the top edge, and
		// ends at the top gap.
		animat = new TranslateAnimation(0, 0, -mLayoutWidth * 99 / 625, mTopHeight);
		animat.setDuration(500);
		animat.setFillAfter(true);
		animat.setAnimationListener(animatListener);

		mTipsLayout = new VerifyLayout(context);
		mTipsLayout.setBackgroundColor(Color.TRANSPARENT);

		mAccount = (Account) intent.getSerializableExtra("account");
		// getStringExtra returns null when the extra is absent; type is only passed on to verify.
		type = intent.getStringExtra("googleRefundOrder");
		mTipsLayout.setAccountVisibility(true);
		mTipsLayout.setAccountText(mAccount.getUsername());
		GtaLog.d("小登 userName: " + mAccount.getUsername());

		mAutoLogin.set(true);

		GtaAnalysisUtils.getInstance()
			.reportSecond("AutoLogin", "自动登录", "2.2");

		extView = new RelativeLayout(context);
		extView.addView(mTipsLayout);
		// The container is given the same width as the window, 1080*660/625 = 1140 for a width of
		// 1080.
		extView.setMinimumWidth(mLayoutWidth * 660 / 625);

		// The check lets a main-thread caller add the window right away instead of going through a
		// message.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			GtaLog.i("current thread is main thread");
			showAnimation();
		} else {
			GtaLog.i("current thread is not main thread");
			Message msg = Message.obtain();
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}

	private WindowManager.LayoutParams getLayoutParams() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = mLayoutWidth * 660 / 625;
		// The window covers the banner plus the top gap, e.g. 179 + 86 = 265 for a width of 1080
		// in portrait.
		params.height = mTipHeight + mTopHeight;

		params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		params.format = PixelFormat.RGBA_8888;
		// The window never takes focus and lets touches outside it reach the app below, keeps the
		// screen on while shown, and may extend past the screen edge as the banner slides.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		return params;
	}

}
