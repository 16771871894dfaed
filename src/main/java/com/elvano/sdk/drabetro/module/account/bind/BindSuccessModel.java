/*
 * Shows a titled dialog with the bound email and one OK button on the right, the left button's
 * text being empty. Pressing OK finishes the activity, and onDestroy then hands the email to
 * BindManager's success callback.
 */
package com.elvano.sdk.drabetro.module.account.bind;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.module.BaseModel;
import com.elvano.sdk.drabetro.module.exit.view.ExitLayout;

/** Shows the email the account is bound to; closing it reports the bind as done. */
public class BindSuccessModel extends BaseModel {

    private String mEmail;

    public BindSuccessModel(final SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        mEmail = intent.getStringExtra("email");
        ExitLayout layout = new ExitLayout(activity);
        layout.setTitle(Tools.getString(activity, "gta_bind_success"));
        layout.setTip(mEmail);
        layout.setButtonText("", Tools.getString(activity, "gta_ok"));
        layout.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        mSdkActivity.setContentView(layout);
    }

    @Override
    public void onDestroy() {
        // Runs on every destroy, not only after OK, so leaving this screen by back press or any
        // other way reports the bind as successful too.
        BindManager.getInstance().bindSuccessCallback(mEmail);
        super.onDestroy();
    }
}
