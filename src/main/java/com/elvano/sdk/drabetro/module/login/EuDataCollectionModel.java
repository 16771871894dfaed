/*
 * Shows a titled ExitLayout with one back button and keeps the go_to_page extra. Back goes through
 * the activity's onBackPressed, and getBackModel returns the stored page name to the BaseModel
 * contract.
 */
package com.elvano.sdk.drabetro.module.login;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.module.BaseModel;
import com.elvano.sdk.drabetro.module.exit.view.ExitLayout;

/** 政策详情页: what data is collected; back returns to the page it came from (go_to_page). */
public class EuDataCollectionModel extends BaseModel {

    /**
     * Null when the intent has no go_to_page extra; getBackModel then returns null.
     */
    private final String mGoToPage;

    public EuDataCollectionModel(final SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        mGoToPage = intent.getStringExtra("go_to_page");
        ExitLayout layout = new ExitLayout(activity);
        layout.setTitle(Tools.getString(activity, "gta_eu_data_collection"));
        layout.setTip(Tools.getString(activity, "gta_eu_data_collection_tip"));
        layout.setButtonText("", Tools.getString(activity, "gta_back"));
        layout.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity's normal back handling rather than calling finish directly, so
                // this button follows the same path as the system back key.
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
