/*
 * Explains why storage is asked for and leaves with result code 1011 once storage is settled.
 * Pressing OK finishes at once when checkWriteExternalStorage returns true. Otherwise the page
 * stays open until the permission result arrives, which finishes it whether the permission was
 * granted or not.
 */
package com.elvano.sdk.drabetro.module.login;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.common.util.PermissionUtils;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.module.BaseModel;
import com.elvano.sdk.drabetro.module.exit.view.ExitLayout;

/**
 * SD卡存储权限提示: tells why storage is asked for, asks for it, and answers the login page with
 * result 1011, on which the guest login goes on whatever the answer.
 */
public class PerSDCardModel extends BaseModel {

    public PerSDCardModel(final SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        ExitLayout layout = new ExitLayout(activity);
        layout.setTip(Tools.getString(activity, "gta_sdcard_tip"));
        layout.setButtonText("", Tools.getString(activity, "gta_ok"));
        layout.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false return leaves the page open; done runs later from
                // onRequestPermissionsResult.
                if (PermissionUtils.checkWriteExternalStorage(activity)) {
                    done();
                }
            }
        });
        mSdkActivity.setContentView(layout);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is not read, so granted and denied both end the same way.
        if (requestCode == PermissionUtils.WRITE_EXTERNAL_STORAGE) {
            done();
        }
    }

    private void done() {
        // setResult must come before finish for the calling page to receive 1011.
        mSdkActivity.setResult(1011);
        mSdkActivity.finish();
    }
}
