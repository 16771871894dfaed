/*
 * Fills the SDK activity with an ExitLayout built from the intent's restore_token and end_time
 * extras. Cancel reports a login cancel to LoginManager and finishes the activity. The right
 * button passes the restore token to LoginManager.accountRestore and leaves the activity open, so
 * whatever that call triggers decides what the page does next.
 */
package com.elvano.sdk.drabetro.module.login;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.module.BaseModel;
import com.elvano.sdk.drabetro.module.exit.view.ExitLayout;

/**
 * 账号找回: the account logging in was deleted and can be restored until end_time. Restore logs in
 * with the restored account; cancel ends the login.
 */
public class AccountDeleteModel extends BaseModel {

    public AccountDeleteModel(final SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        // Read once and captured as final so the click listener can use it. A missing extra gives
        // null, which is passed on as it is.
        final String restoreToken = intent.getStringExtra("restore_token");
        ExitLayout layout = new ExitLayout(activity);
        layout.setTitle(Tools.getString(activity, "account_delete_ing"));
        // end_time is appended after a space; a missing extra shows the text "null".
        layout.setTip(Tools.getString(activity, "account_delete_day") + " " + intent.getStringExtra("end_time"));
        layout.setButtonText(Tools.getString(activity, "gta_cancel"), Tools.getString(activity, "account_delete_revoke"));
        layout.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().loginCancel("账号删除页");
                // Finishes the activity only after the cancel has been reported.
                mSdkActivity.finish();
            }
        });
        layout.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().accountRestore(mSdkActivity, restoreToken);
            }
        });
        mSdkActivity.setContentView(layout);
    }
}
