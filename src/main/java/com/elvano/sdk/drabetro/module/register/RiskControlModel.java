/*
 * Shows a single-button tip about a refused guest registration and closes the activity when OK is
 * pressed. Nothing is saved or reported, and no other page is started.
 */
package com.elvano.sdk.drabetro.module.register;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.module.BaseModel;
import com.elvano.sdk.drabetro.module.exit.view.ExitLayout;

/** 风控: the server refused a guest registration (312 restricted device, 313 too many); tells the player. */
public class RiskControlModel extends BaseModel {

    public RiskControlModel(final SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        ExitLayout layout = new ExitLayout(activity);
        // The tip's string name is built from the register_risk_type extra, with 312 as the
        // default when the extra is absent. For example, 313 reads gta_risk_control_313, and a
        // missing extra reads gta_risk_control_312.
        layout.setTip(Tools.getString(activity, "gta_risk_control_" + intent.getIntExtra("register_risk_type", 312)));
        layout.setButtonText("", Tools.getString(activity, "gta_ok"));
        layout.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        mSdkActivity.setContentView(layout);
    }
}
