/*
 * Shows a web page inside WebActivity and runs its toolbar buttons, with extra reporting for the
 * customer service and web recharge open types. The constructor builds the layout and sets up the
 * WebView with a WebClient and a WebChrome. It then reads the URL and flags from the launching
 * Intent, reports an open event, loads the page and wires the click listeners into the layout. The
 * static Constants.WEB_MODEL_EXIT is reset to 0 here and set to 1 in onBackPressed and
 * OnRightCloseClickListener. onDestroy reads it to decide whether to report a failed login,
 * reports the close event and, for recharge, calls payFinish.
 */
package com.elvano.sdk.drabetro.module.web;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elvano.android.framework.util.OtherUtils;
import com.elvano.sdk.drabetro.WebActivity;
import com.elvano.sdk.drabetro.common.util.GtaAnalysisUtils;
import com.elvano.sdk.drabetro.common.util.ToastUtils;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.constant.Constants;
import com.elvano.sdk.drabetro.module.BaseModel;
import com.elvano.sdk.drabetro.module.UiManager;
import com.elvano.sdk.drabetro.module.base.GtaLog;
import com.elvano.sdk.drabetro.module.login.LoginManager;

public class WebModel extends BaseModel {

	private WebView	mWebView;
	/**
	 * Kept as a field so onActivityResult can pass results to the same chrome client that the
	 * WebView uses.
	 */
	private WebChrome mWebChrome;
	/**
	 * Created on the first showDialog call and reused afterwards; null until a confirm-needing
	 * close is tapped.
	 */
	private PayExitDialog mExitDialog;
	private String url;

	/** 是否需要给予用户取消登陆的回调 */
	private boolean isCallback;

	/** 是否需要显示头标题 */
    private boolean isTitle;

    /**
     * 打开类型
     * 2： 客服
     * 3： 充值
     * */
	private int openType;
	/**
	 * Owns the WebView, the left and right toolbar controls and the error layout that this class
	 * wires up.
	 */
	private WebLayout mLayout;

	public WebModel(WebActivity webActivity, Intent intent) {
		// The flag is static, so it is reset here so that an exit recorded by an earlier page
		// cannot stop this page's onDestroy from reporting a failed login.
		Constants.WEB_MODEL_EXIT = 0;
		this.mWebSdkActivity = webActivity;
		mLayout = new WebLayout(webActivity);

		this.mWebSdkActivity.setContentView(mLayout);

		// The same listener instances go to the WebClient here and to the layout at the end of the
		// constructor, so a LeftButton or RightButton set on a listener affects both paths.
		WebClient webClient = new WebClient(this.mWebSdkActivity, mLayout);
		OnLeftBackClickListener onLeftBackClickListener = new OnLeftBackClickListener();
		OnLeftCloseClickListener onLeftCloseClickListener = new OnLeftCloseClickListener();
		OnLeftRefreshClickListener onLeftRefreshClickListener = new OnLeftRefreshClickListener();
		OnLeftForwardClickListener onLeftForwardClickListener = new OnLeftForwardClickListener();

		webClient.setOnLeftCloseClickListener(onLeftCloseClickListener);

		OnRightButtonClickListener onRightButtonClickListener = new OnRightButtonClickListener();
		OnRightCloseClickListener onRightCloseClickListener = new OnRightCloseClickListener();

		webClient.setOnRightClickListener(onRightButtonClickListener);

		mWebChrome = new WebChrome(this.mWebSdkActivity);

		mWebView = mLayout.getWebView();
		WebSettings settings = mWebView.getSettings();
		// replaceAll treats "Linux" as a regex and swaps every occurrence, so the agent reports
		// Android wherever the default string said Linux.
		settings.setUserAgentString(OtherUtils.getUserAgent(webActivity).replaceAll("Linux", "Android"));
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setWebViewClient(webClient);
		mWebView.setWebChromeClient(mWebChrome);

		// Defaults when an extra is absent: no login-failure callback, title shown, and open type
		// 0, which payReport and onDestroy treat as neither customer service nor recharge.
		url = intent.getStringExtra("url");
		isCallback = intent.getBooleanExtra("dialog_is_callback", false);
		isTitle = intent.getBooleanExtra("web_is_title", true);
		openType = intent.getIntExtra("web_open_type", 0);

		// 是否显示头文件
        if (!isTitle) {
            mLayout.setLeftLayout(false, false);
        }

        // 充值界面
        if (openType == 3) {
            mLayout.setLeftLayout(true, false);
        }

        // Reported before the page loads, so the open event is sent even if loading later fails.
        payReport("open");

        GtaLog.d("webview loadUrl = " + url);
		mWebView.loadUrl(url);
		// The layout listeners are attached after loadUrl, and the error layout's refresh button
		// reloads the current page.
		mLayout.setLeftListener(onLeftCloseClickListener, onLeftBackClickListener);
		mLayout.getErrorLayout().setRefreshListener(onLeftRefreshClickListener);
		mLayout.setRightClickListener(onRightButtonClickListener);
	}

	/**
	 * Only open types 2 and 3 produce a report, and only for the type strings "open" and "close";
	 * any other combination is ignored without reporting.
	 */
	private void payReport(String type) {
		switch (openType) {
        case 2:
            if ("open".equals(type)) {
                GtaAnalysisUtils.getInstance().reportThird("OpenCustomerService", "打开客服", "8.1.1");
            } else if ("close".equals(type)) {
                GtaAnalysisUtils.getInstance().reportThird("CloseCustomerService", "关闭客服", "8.1.2");
            }
            break;
        case 3:
            if ("open".equals(type)) {
                GtaAnalysisUtils.getInstance().reportThird("OpenWebRecharge", "打开网页充值", "9.1.1");
            } else if ("close".equals(type)) {
                GtaAnalysisUtils.getInstance().reportThird("CloseWebRecharge", "关闭网页充值", "9.1.2");
            }
            break;
        }
    }

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWebChrome != null) {
            mWebChrome.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
	public boolean onBackPressed() {
		if (mWebView.canGoBack()) {
			return mLayout.onBackPressed();
		}
		Constants.WEB_MODEL_EXIT = 1;
		return mWebView.canGoBack();
	}

	/**
	 * The title and note are set again on every call, so one dialog instance can show different
	 * close prompts.
	 */
	private void showDialog(String title, String note) {
		if (mExitDialog == null) {
			mExitDialog = new PayExitDialog(mWebSdkActivity);
			mExitDialog.setButtonText(Tools.getString(mWebSdkActivity, "gta_cancel"),
					Tools.getString(mWebSdkActivity, "gta_ok"));
		}

		mExitDialog.setTitle(title);
		mExitDialog.setNote(note);
		mExitDialog.show();
	}

	@Override
	public void onDestroy() {
	    if (Constants.WEB_MODEL_EXIT == 0 && isCallback) {
            GtaLog.debugLog("关闭了Web页面");
	        LoginManager.getInstance().loginFailed("异常关闭 Web(用户协议)页面");
        }

        if (openType == 3) {
            UiManager.getInstance().payFinish();
        }

        payReport("close");

		super.onDestroy();
	}

	/**
	 * Closes the page, first asking for confirmation when its LeftButton requires it.
	 */
	public class OnLeftCloseClickListener implements View.OnClickListener {
		private LeftButton leftCloseButton;

		public OnLeftCloseClickListener() {}

		public OnLeftCloseClickListener(LeftButton leftButton) {
			this.leftCloseButton = leftButton;
		}

		public void setLeftButton(LeftButton leftButton) {
			this.leftCloseButton = leftButton;
		}

		/**
		 * False when no LeftButton has been set, so a listener built with the no-argument
		 * constructor finishes the activity at once.
		 */
		public boolean needConfirm() {
			boolean bFlag = false;
			if ((leftCloseButton != null) && leftCloseButton.needConfirm()) {
				bFlag = true;
			}
			return bFlag;
		}

		@Override
		public void onClick(View v) {
			if (needConfirm()) {
				showDialog(leftCloseButton.getCloseTitle(),
						leftCloseButton.getCloseMessage());
			} else {
				mWebSdkActivity.finish();
			}
		}
	}

	/**
	 * Steps back in WebView history only when there is history; with none, a tap does nothing.
	 */
	public class OnLeftBackClickListener implements View.OnClickListener {
		private LeftButton leftBackButton;

		public OnLeftBackClickListener() {}

		public OnLeftBackClickListener(LeftButton leftButton) {
			this.leftBackButton = leftButton;
		}

		public void setLeftButton(LeftButton leftButton) {
			this.leftBackButton = leftButton;
		}

		public boolean needConfirm() {
			boolean bFlag = false;
			if ((leftBackButton != null) && leftBackButton.needConfirm()) {
				bFlag = true;
			}
			return bFlag;
		}

		@Override
		public void onClick(View v) {
			if (mWebView.canGoBack()) {
	            mWebView.goBack();
	        }
		}
	}

	/**
	 * Moves forward in WebView history only when a forward entry exists.
	 */
	public class OnLeftForwardClickListener implements View.OnClickListener {

		private LeftButton leftButton;

		public OnLeftForwardClickListener() {}

		public OnLeftForwardClickListener(LeftButton leftButton) {
			this.leftButton = leftButton;
		}

		public void setLeftButton(LeftButton leftButton) {
			this.leftButton = leftButton;
		}

		public boolean needConfirm() {
			boolean bFlag = false;
			if ((leftButton != null) && leftButton.needConfirm()) {
				bFlag = true;
			}
			return bFlag;
		}

		@Override
		public void onClick(View v) {
            if (mWebView.canGoForward()) {
                mWebView.goForward();
            }
		}
	}

	/**
	 * Reloads the current page; the constructor attaches it to the error layout's refresh control.
	 */
	public class OnLeftRefreshClickListener implements View.OnClickListener {
		private LeftButton leftRefreshButton;

		public OnLeftRefreshClickListener() {}

		public OnLeftRefreshClickListener(LeftButton leftButton) {
			this.leftRefreshButton = leftButton;
		}

		public void setLeftButton(LeftButton leftButton) {
			this.leftRefreshButton = leftButton;
		}

		public boolean needConfirm() {
			boolean bFlag = false;
			if ((leftRefreshButton != null) && leftRefreshButton.needConfirm()) {
				bFlag = true;
			}
			return bFlag;
		}

		@Override
		public void onClick(View v) {
			mWebView.reload();
		}
	}

	/**
	 * Loads the RightButton's action as a URL.
	 */
	public class OnRightButtonClickListener implements View.OnClickListener {
		private RightButton rightButton;

		public OnRightButtonClickListener() {}

		public OnRightButtonClickListener(RightButton button) {
			this.rightButton = button;
		}

		public void setRightButton(RightButton button) {
			this.rightButton = button;
		}

		@Override
		public void onClick(View v) {
			// Needs a RightButton that is not a local function and has a non-empty action; in
			// every other case, including no button set, an error toast is shown.
			if ((rightButton != null) && !rightButton.isLocalFunction()
					&& !TextUtils.isEmpty(rightButton.getAction())) {
				mWebView.loadUrl(rightButton.getAction());
			} else {
				ToastUtils.show(mWebSdkActivity,
						Tools.getString(mWebSdkActivity, "gta_error"));
			}
		}
	}

	/**
	 * Marks the exit as deliberate before finishing, so onDestroy does not report a failed login.
	 */
	public class OnRightCloseClickListener implements View.OnClickListener {
		private RightButton rightButton;

		public OnRightCloseClickListener() {}

		public OnRightCloseClickListener(RightButton button) {
			this.rightButton = button;
		}

		public void setRightButton(RightButton button) {
			this.rightButton = button;
		}

		@Override
		public void onClick(View v) {
		    Constants.WEB_MODEL_EXIT = 1;
			mWebSdkActivity.finish();
		}
	}
}
