/*
 * Builds a result dialog in which the key_bind_result_flag extra picks the title string, bind
 * success when true and the error title otherwise. The key_bind_result_content extra fills the
 * tip, and the single OK button only finishes the activity.
 */
package com.elvano.sdk.drabetro.module.account.bind;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.module.BaseModel;
import com.elvano.sdk.drabetro.module.exit.view.ExitLayout;

/** 游客复制结果: whether the guest account was bound, and the result text it is given. */
public class GuestBindResultModel extends BaseModel {

    public GuestBindResultModel(final SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        ExitLayout layout = new ExitLayout(activity);
        layout.setTitle(Tools.getString(activity,
                intent.getBooleanExtra("key_bind_result_flag", false) ? "gta_bind_success" : "gta_sth_wrong"));
        layout.setTip(intent.getStringExtra("key_bind_result_content"));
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
