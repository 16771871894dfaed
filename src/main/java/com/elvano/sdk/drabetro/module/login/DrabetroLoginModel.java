/*
 * Runs the account login screen. It wires the layout's login, register, guest and forgot-password
 * actions, fills in the username from the local account database, and passes credentials to
 * LoginManager. A failed login reported with error 15 brings up a captcha with the key the layout
 * last supplied. The show_close extra read at start decides where back navigation goes.
 */
package com.elvano.sdk.drabetro.module.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.exception.DbException;
import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.common.util.GtaAnalysisUtils;
import com.elvano.sdk.drabetro.config.SdkConfig;
import com.elvano.sdk.drabetro.module.BaseModel;
import com.elvano.sdk.drabetro.module.UiManager;
import com.elvano.sdk.drabetro.module.account.forgotpsw.ForgotpswManager;
import com.elvano.sdk.drabetro.module.base.Account;
import com.elvano.sdk.drabetro.module.base.response.InitConfig;
import com.elvano.sdk.drabetro.module.login.view.DrabetroLoginLayout;

public class DrabetroLoginModel extends BaseModel {
    private DrabetroLoginLayout.onLoginListener mLoginListener = new DrabetroLoginLayout.onLoginListener() {

        @Override
        public void onClick(String username, String password, String captcha, String captchaKey) {
            GtaAnalysisUtils.getInstance().reportLogin(mSdkActivity, "完成输入并点击登录按钮", "gta",
                    "clicklogin");
            // Only a non-empty captcha key is kept, so an empty key on a later click does not wipe
            // the one the captcha view needs.
            if (!TextUtils.isEmpty(captchaKey)) {
                mCaptchaKey = captchaKey;
            }
            LoginManager.getInstance().loginRequest(mSdkActivity, username, password, captcha, captchaKey,isSelfSingleLogin,mLoginErrorListener);
        }

    };

    private onLoginErrorListener mLoginErrorListener = new onLoginErrorListener() {

        @Override
        public void onError(int errno, String message) {
            // Only error 15 is handled here, and other errors leave the layout unchanged. If no
            // key has been stored yet, the captcha is shown with an empty string.
            if (errno == 15) {
                mLayout.showCaptcha(mCaptchaKey);
            }
        }
    };

    private View.OnClickListener mRegisterListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            GtaAnalysisUtils.getInstance().reportLogin(mSdkActivity, "点击注册按钮", "gta",
                    "register");

            UiManager uiManager = UiManager.getInstance();
            // Registration is started with the application context, and then this activity is
            // closed so the new screen replaces it.
            uiManager.register(mSdkActivity.getApplicationContext());
            mSdkActivity.finish();
        }
    };

    private View.OnClickListener mGuestLoginListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Starts guest login directly, without the storage-permission check that LoginModel
            // runs before its guest login.
            LoginManager.getInstance().guestLogin(mSdkActivity, true, null);
        }
    };
    private View.OnClickListener mForgetPswListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            GtaAnalysisUtils.getInstance().reportLogin(mSdkActivity, "点击忘记密码", "gta",
                    "password");
           
            InitConfig forgetPswConfig = SdkConfig.getInstance().getForgetPswConfig();
            // Without a forgot-password config, the click only reports the event and the user
            // stays on this page.
            if (forgetPswConfig != null) {
                ForgotpswManager.getInstance().forgotPassword(mSdkActivity);
                mSdkActivity.finish();
            }
        }
    };
    private DrabetroLoginLayout mLayout;
    private boolean showClose;//根据这个值来判断返回的时候要回到哪个页面，是登陆页面还是登陆方式选择页面。
    private boolean isSelfSingleLogin;
    private String mCaptchaKey = "";

    @Override
    protected String getBackModel() {
        // When show_close is true, back defers to BaseModel's target. Otherwise it returns to
        // LoginModel, the page with the guest, account and third-party login buttons.
        return showClose ? super.getBackModel() : LoginModel.class.getName();
    }

    public DrabetroLoginModel(final SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        mLayout = new DrabetroLoginLayout(activity);
        mSdkActivity.setContentView(mLayout);
        // Both extras default to false when absent. A plain intent therefore sends back to
        // LoginModel and passes false as isSelfSingleLogin to every login request.
        showClose = intent.getBooleanExtra("show_close", false);
        isSelfSingleLogin = intent.getBooleanExtra("is_self_single_login",false);
        mLayout.setOnRegisterListener(mRegisterListener);
        mLayout.setOnLoginListener(mLoginListener);
        mLayout.setForgetPswListener(mForgetPswListener);
        mLayout.setGuestLoginListener(mGuestLoginListener);
        GtaAnalysisUtils.getInstance().reportLogin(mSdkActivity, "到达GTA账号登录页", "gta",
                "startgta");

        try {
            DbUtils dbUtils = DbUtils.create(activity, "yz_grarcade.db");
            // Takes the first type-1 account ordered by login_time and uses it to fill in the
            // username field. A missing account or empty name leaves the field blank.
            Account account = dbUtils.findFirst(Selector.from(Account.class).where("type", "=", 1).orderBy("login_time", true));
            if (account != null) {
                String username = account.getUsername();
                if (!TextUtils.isEmpty(username)) {
                    mLayout.setUsername(username);
                }
            }
        } catch (DbException e) {
            // A database failure is only printed, so the page still opens with an empty username.
            e.printStackTrace();
        }
    }

}
