/*
 * Asks whether the player is in the EU and branches on the answer. The EU answer writes the region
 * under the interim key, which is kept only if the agreement is later accepted, and moves on to
 * the date-of-birth step. Any other region writes the final key at once and ends the EU steps
 * through euDone. EuUserAgreementModel also calls euDone when the player agrees.
 */
package com.elvano.sdk.drabetro.module.login;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.common.util.PreferenceTools;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.constant.Constants;
import com.elvano.sdk.drabetro.module.BaseModel;
import com.elvano.sdk.drabetro.module.UiManager;
import com.elvano.sdk.drabetro.module.exit.view.ExitLayout;

/**
 * 欧盟选择地区: a player in the EU goes on to the date of birth; any other region ends the EU steps.
 */
public class EuSelectRegionModel extends BaseModel {

    public EuSelectRegionModel(final SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        ExitLayout layout = new ExitLayout(activity);
        layout.setTitle(Tools.getString(activity, "gta_eu_region_title"));
        layout.setTip(Tools.getString(activity, "gta_eu_region_tip"));
        layout.setButtonText(Tools.getString(activity, "gta_eu_region_eu"), Tools.getString(activity, "gta_eu_region_other"));
        layout.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the interim key; EuUserAgreementModel copies it to EU_SAVE_COUNTRY only
                // when the player agrees.
                PreferenceTools.createSaveString(activity, Constants.GTA_EU_DATA, Constants.EU_SAVE_COUNTRY_INTERIM, "eu");
                LoginManager.getInstance().dateBirth(activity);
            }
        });
        layout.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is written straight to the final key, since this branch never reaches the
                // agreement page.
                PreferenceTools.createSaveString(activity, Constants.GTA_EU_DATA, Constants.EU_SAVE_COUNTRY, "other");
                euDone(activity);
            }
        });
        mSdkActivity.setContentView(layout);
    }

    /** The EU steps are done: tell the game that asked for them, else go on with the login. */
    static void euDone(SdkActivity activity) {
        // The success is reported first, whether or not a further page opens afterwards.
        LoginManager.getInstance().euSelectSuccess();
        // When the game itself started the EU steps, no further page opens here. Otherwise the SDK
        // agreement shows if judgeGtaAgreementCode returns true, and the login page shows if not.
        if (!PreferenceTools.getBoolean(activity, Constants.GTA_EU_DATA, "is_game_called")) {
            if (Tools.judgeGtaAgreementCode(activity)) {
                UiManager.getInstance().userAgreement(activity);
            } else {
                LoginManager.getInstance().loginUi(activity);
            }
        }
        // Finish runs on every path, after any next page was started.
        activity.finish();
    }
}
