/*
 * Drives the account sign-up screen: it builds the layout, wires its terms link and submit button,
 * and sends the registration request. Submitting first asks RegisterManager whether the name is
 * taken, and only a free name reaches register, which posts the form and, on success, logs in with
 * the same name and the unhashed password. Analytics events tagged "gta" mark arrival, terms
 * viewing, going back, success and failure. Going back leads to the login model named in
 * getBackModel.
 */
package com.elvano.sdk.drabetro.module.register;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.SdkManager;
import com.elvano.sdk.drabetro.callback.ProgressRequestCallback;
import com.elvano.sdk.drabetro.common.util.GtaAnalysisUtils;
import com.elvano.sdk.drabetro.common.util.DrabetroHttp;
import com.elvano.sdk.drabetro.common.util.ToastUtils;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.config.SdkConfig;
import com.elvano.sdk.drabetro.module.BaseModel;
import com.elvano.sdk.drabetro.module.UiManager;
import com.elvano.sdk.drabetro.module.base.OnRequestListener;
import com.elvano.sdk.drabetro.module.base.response.InitConfig;
import com.elvano.sdk.drabetro.module.init.InitManager;
import com.elvano.sdk.drabetro.module.register.view.RegisterLayout;

public class RegisterModel extends BaseModel {

    private DrabetroHttp mHttpUtils;
    private RegisterLayout mLayout;

    public RegisterModel(SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        mHttpUtils = new DrabetroHttp();
        mLayout = new RegisterLayout(activity);
        mSdkActivity.setContentView(mLayout);
        mLayout.setOnProtocolListener(mProtocolListener);
        mLayout.setOnRegisterListener(mRegisterListener);

        // Reported once per construction, so each visit to the screen counts as one start event.
        GtaAnalysisUtils.getInstance().reportRegister(mSdkActivity, "到达GTA账号注册页", "gta", "start");
    }

    private View.OnClickListener mProtocolListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The terms config can be null here; in that case a fresh config fetch is started and
            // a network error is shown instead of opening the page.
            InitConfig config = SdkConfig.getInstance().getRegisterProtocolConfig();
            if (config != null) {
                GtaAnalysisUtils.getInstance().reportRegister(mSdkActivity, "点击并查看用户服务协议", "gta", "userterms");
                UiManager.getInstance().loadWeb(mSdkActivity, config.getValue());
            } else {
                InitManager.getInstance().getConfig(mSdkActivity);
                ToastUtils.show(mSdkActivity, Tools.getString(mSdkActivity, "gta_network_error"));
            }
        }
    };

    @Override
    protected String getBackModel() {
        // Reported each time the back target is asked for, before the login model name is
        // returned.
        GtaAnalysisUtils.getInstance().reportRegister(mSdkActivity, "点击返回按钮回到登录页", "gta", "return");
        return "com.elvano.sdk.drabetro.module.login.DrabetroLoginModel";
    }

    private RegisterLayout.onRegisterListener mRegisterListener = new RegisterLayout.onRegisterListener() {

        @Override
        public void onClick(final String name, final String password, final String captcha, final String captchaKey) {

            // Only onSuccess is overridden, so a name that exists shows an error toast and a
            // failure event, and the form is not posted.
            RegisterManager.getInstance().checkAccount(mSdkActivity, name, new OnRequestListener<AccountStatus>() {

                @Override
                public void onSuccess(AccountStatus data) {
                    if (data.isExist() == false) {
                        register(name, password, captcha, captchaKey);
                    } else {
                        ToastUtils.show(mSdkActivity, Tools.getString(mSdkActivity, "gta_account_exist"));
                        GtaAnalysisUtils.getInstance().reportRegister(mSdkActivity, "到达注册失败页", "gta", "registerfail");
                    }
                }
            });

        }
    };

    private void register(final String name, final String password, final String captcha, final String captchaKey) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", name);
        // The password goes over the wire as an MD5 hash, while loginRequest below receives the
        // raw text.
        params.addBodyParameter("password", CryptUtils.getMD5(password));
        params.addBodyParameter("type", "2");
        // Captcha fields are optional and are added only when non-empty, so a first attempt
        // without a captcha sends neither key.
        if (!TextUtils.isEmpty(captcha)) {
            params.addBodyParameter("captcha", captcha);
        }
        if (!TextUtils.isEmpty(captchaKey)) {
            params.addBodyParameter("captcha_key", captchaKey);
        }

        // The channel id is sent only when the SDK config has one, but the device id is always
        // added.
        String channelId = SdkManager.getInstance().getConfig().getChannel();
        if (!TextUtils.isEmpty(channelId)) {
            params.addBodyParameter("channel_id", channelId);
        }
        params.addBodyParameter("device_id", Tools.getDeviceId(mSdkActivity));

        Tools.completeRequest(params);

        // The progress callback is built with the "registering" text, so the wait shows that
        // message.
        mHttpUtils.sendRequest(HttpRequest.HttpMethod.POST, "https://sdk.platform.example/sdk/v4/register", params,
                new ProgressRequestCallback<RegisterResponse>(mSdkActivity,
                Tools.getString(mSdkActivity, "gta_registering")) {

            @Override
            public void onSuccess(RegisterResponse data) {
                // The base handling runs first, so it still happens on the early return for a null
                // body.
                super.onSuccess(data);
                // A null body counts as a data error and is reported as a failed registration.
                if (data == null) {
                    ToastUtils.show(mSdkActivity, Tools.getString(mSdkActivity, "gta_data_exception"));
                    GtaAnalysisUtils.getInstance().reportRegister(mSdkActivity, "到达注册失败页", "gta", "registerfail");
                    return;
                }

                if (data.isSuccess()) {
                    // Registration does not sign the user in by itself, so a login request follows
                    // with the credentials just entered.
                    UiManager.getInstance().loginRequest(mSdkActivity, name, password);
                    GtaAnalysisUtils.getInstance().reportRegister(mSdkActivity, "完成注册并到达登录成功页", "gta", "loginsuccess");
                } else {
                    GtaAnalysisUtils.getInstance().reportRegister(mSdkActivity, "到达注册失败页", "gta", "registerfail");
                    // On a server refusal the captcha is shown again, using the key from this
                    // attempt, and the server's description is displayed.
                    mLayout.showCaptcha(captchaKey);
                    ToastUtils.show(mSdkActivity, data.getDesc());
                }
            }

        });
    }
}
