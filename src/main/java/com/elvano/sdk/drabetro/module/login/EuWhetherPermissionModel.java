/*
 * Asks an under-16 player whether a guardian allows play, with a no button on the left and a yes
 * button on the right. It reads nothing from the intent and saves nothing. Both answers only hand
 * control to LoginManager: no goes to the cannot-serve step, and yes goes to the same EU agreement
 * page that players of 16 and over reach from the date-of-birth step.
 */
package com.elvano.sdk.drabetro.module.login;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.module.BaseModel;
import com.elvano.sdk.drabetro.module.exit.view.ExitLayout;

/** 家长许可: a player under 16 with a guardian's permission goes on to the agreement, else no service. */
public class EuWhetherPermissionModel extends BaseModel {

    public EuWhetherPermissionModel(final SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        ExitLayout layout = new ExitLayout(activity);
        layout.setTip(Tools.getString(activity, "gta_eu_guardian_tip"));
        layout.setButtonText(Tools.getString(activity, "gta_no"), Tools.getString(activity, "gta_yes"));
        layout.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().cannotService(activity);
            }
        });
        layout.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().euUserAgreement(activity);
            }
        });
        mSdkActivity.setContentView(layout);
    }
}
