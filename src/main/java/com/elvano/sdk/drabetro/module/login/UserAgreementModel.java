/*
 * Shows the SDK user agreement with a terms button and an agree button. Terms opens the web page
 * whose address the server config holds, if there is one. Agree sets the agreed flag, stores the
 * config's agreement version when present, then starts the page named by go_to_page and closes
 * this one.
 */
package com.elvano.sdk.drabetro.module.login;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.common.util.PreferenceTools;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.config.SdkConfig;
import com.elvano.sdk.drabetro.constant.Constants;
import com.elvano.sdk.drabetro.module.BaseModel;
import com.elvano.sdk.drabetro.module.UiManager;
import com.elvano.sdk.drabetro.module.exit.view.ExitLayout;

/**
 * 用户协议: the SDK's agreement (version from the server config). Agreeing stores the version and goes
 * on where the login came from (go_to_page: "secondaryLoginUi", "verifyUi", else the login page).
 */
public class UserAgreementModel extends BaseModel {

    public UserAgreementModel(final SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        // Read once here and captured by the agree handler. Null or any unknown value falls
        // through to the login page.
        final String goToPage = intent.getStringExtra("go_to_page");
        ExitLayout layout = new ExitLayout(activity);
        layout.setTitle(Tools.getString(activity, "gta_user_agreement_title"));
        layout.setTip(Tools.getString(activity, "gta_user_agreement_tip"));
        layout.setButtonText(Tools.getString(activity, "gta_agreement_terms"), Tools.getString(activity, "gta_agree"));
        layout.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a terms entry in the config, the left button does nothing.
                if (SdkConfig.getInstance().getGdprUrlTerms() != null) {
                    UiManager.getInstance().loadWeb(activity, SdkConfig.getInstance().getGdprUrlTerms().getValue());
                }
            }
        });
        layout.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written first and does not depend on a version being known.
                PreferenceTools.createSaveBoolean(activity, Constants.GTA_AGREEMENT_DATA, Constants.AGREE_GTA_AGREEMENT, true);
                // With no version in the config, any version stored earlier is left as it was.
                if (SdkConfig.getInstance().getGdprVersion() != null) {
                    PreferenceTools.createSaveString(activity, Constants.GTA_AGREEMENT_DATA,
                            Constants.GTA_AGREEMENT_VERSION_CODE, SdkConfig.getInstance().getGdprVersion().getValue());
                }
                // Putting the constant first keeps a null goToPage from throwing. For example,
                // "verifyUi" leads to verifyLogin and null leads to loginUi.
                if ("secondaryLoginUi".equals(goToPage)) {
                    LoginManager.getInstance().secondaryLoginUi(activity);
                } else if ("verifyUi".equals(goToPage)) {
                    LoginManager.getInstance().verifyLogin(activity);
                } else {
                    LoginManager.getInstance().loginUi(activity);
                }
                // On every branch, finish follows the start of the next page.
                activity.finish();
            }
        });
        mSdkActivity.setContentView(layout);
    }
}
