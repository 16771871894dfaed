/*
 * Shows the text from the key_bind_result_content extra with one OK button on the right, the left
 * one having empty text. Pressing OK opens the login UI through LoginManager and then finishes
 * this activity. Back press keeps BaseModel's behaviour, which closes the activity without opening
 * the login UI, so only OK leads there.
 */
package com.elvano.sdk.drabetro.module.account.bind;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.module.BaseModel;
import com.elvano.sdk.drabetro.module.exit.view.ExitLayout;
import com.elvano.sdk.drabetro.module.login.LoginManager;

/** 游客复制提示: shows the tip it is given, then opens the login page with the third-party logins. */
public class GuestBindCheckFailModel extends BaseModel {

    public GuestBindCheckFailModel(final SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        ExitLayout layout = new ExitLayout(activity);
        layout.setTip(intent.getStringExtra("key_bind_result_content"));
        layout.setButtonText("", Tools.getString(activity, "gta_ok"));
        layout.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().loginUi(activity);
                activity.finish();
            }
        });
        mSdkActivity.setContentView(layout);
    }
}
