/*
 * Shows an ExitLayout with a tip and a single OK button, and no title. OK reports a login cancel
 * to LoginManager and finishes the activity.
 */
package com.elvano.sdk.drabetro.module.login;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.module.BaseModel;
import com.elvano.sdk.drabetro.module.exit.view.ExitLayout;

/** 未成年人不能使用: a player under 16 without permission; the login ends cancelled. */
public class EuCannotServiceModel extends BaseModel {

    public EuCannotServiceModel(final SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        ExitLayout layout = new ExitLayout(activity);
        layout.setTip(Tools.getString(activity, "gta_eu_cannot_service_tip"));
        // An empty left text makes setButtonText hide the left button, so OK is the only button on
        // this page.
        layout.setButtonText("", Tools.getString(activity, "gta_ok"));
        layout.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().loginCancel("未成年人不能使用");
                // Finishes only after the cancel has been reported.
                activity.finish();
            }
        });
        mSdkActivity.setContentView(layout);
    }
}
