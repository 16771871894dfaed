/*
 * Shows a tip confirming the refusal, with two buttons. The left button ends the login as
 * cancelled and closes the activity. The right button acts as the back key. The page to return to
 * comes in the go_to_page extra and is handed to the base class through getBackModel.
 */
package com.elvano.sdk.drabetro.module.login;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.module.BaseModel;
import com.elvano.sdk.drabetro.module.exit.view.ExitLayout;

/** 拒收提示: refusing again cancels the login; back returns to the page it came from (go_to_page). */
public class EuRefuseHintModel extends BaseModel {

    private final String mGoToPage;

    public EuRefuseHintModel(final SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        // This is null when the extra is absent, and getBackModel returns it as is.
        mGoToPage = intent.getStringExtra("go_to_page");
        ExitLayout layout = new ExitLayout(activity);
        layout.setTip(Tools.getString(activity, "gta_eu_refuse_tip"));
        layout.setButtonText(Tools.getString(activity, "gta_refuse"), Tools.getString(activity, "gta_back"));
        layout.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel goes to LoginManager before finish, so the login is ended even though
                // this page closes.
                LoginManager.getInstance().loginCancel("拒绝欧盟用户协议");
                activity.finish();
            }
        });
        layout.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back is routed through onBackPressed rather than a direct page call, so it
                // takes the same path as the hardware back key.
                activity.onBackPressed();
            }
        });
        mSdkActivity.setContentView(layout);
    }

    @Override
    protected String getBackModel() {
        return mGoToPage;
    }
}
