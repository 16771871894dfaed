/*
 * Presents the EU consent page, with a data-collection link, a refuse button and an agree button.
 * Agreeing copies the region and birth date that earlier steps left under interim keys to their
 * final keys, sets the agreement flag and ends the EU steps through EuSelectRegionModel.euDone.
 * Refusing and the link both pass EU_USER_AGREEMENT_MODEL to LoginManager, naming this page as the
 * one they came from.
 */
package com.elvano.sdk.drabetro.module.login;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.common.util.PreferenceTools;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.constant.Constants;
import com.elvano.sdk.drabetro.module.BaseModel;
import com.elvano.sdk.drabetro.module.exit.view.ExitLayout;

/**
 * 欧盟同意页: agreeing keeps the region and date of birth given and ends the EU steps; refusing asks
 * again; the data collection page tells what is collected.
 */
public class EuUserAgreementModel extends BaseModel {

    public EuUserAgreementModel(final SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        ExitLayout layout = new ExitLayout(activity);
        layout.setTip(Tools.getString(activity, "gta_eu_agreement_tip"));
        TextView link = new TextView(activity);
        link.setText(Tools.getString(activity, "gta_eu_data_collection"));
        link.setTextColor(0xff1e88e5);
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This page's constant is passed along so the data-collection step knows its
                // origin.
                LoginManager.getInstance().dataCollection(activity, Constants.EU_USER_AGREEMENT_MODEL);
            }
        });
        // The link is inserted at child position 2 of the layout rather than appended at the end.
        layout.addView(link, 2);
        layout.setButtonText(Tools.getString(activity, "gta_refuse"), Tools.getString(activity, "gta_agree"));
        layout.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing does not end anything here; it only opens the refuse hint, which can
                // come back to this page.
                LoginManager.getInstance().refuseHint(activity, Constants.EU_USER_AGREEMENT_MODEL);
            }
        });
        layout.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each copy reads the interim value and writes it to the final key. The interim
                // values are not removed, so they stay stored alongside the final ones.
                keep(Constants.EU_SAVE_COUNTRY_INTERIM, Constants.EU_SAVE_COUNTRY);
                keep(Constants.EU_SAVE_YEAR_INTERIM, Constants.EU_SAVE_YEAR);
                keep(Constants.EU_SAVE_MONTH_INTERIM, Constants.EU_SAVE_MONTH);
                keep(Constants.EU_SAVE_DAY_INTERIM, Constants.EU_SAVE_DAY);
                // The agreement flag is set only after all four values are copied, and before
                // euDone finishes the activity.
                PreferenceTools.createSaveBoolean(activity, Constants.GTA_EU_DATA, Constants.EU_SAVE_AGREEMENT, true);
                EuSelectRegionModel.euDone(activity);
            }
        });
        mSdkActivity.setContentView(layout);
    }

    /**
     * Reads the interim key and writes the final key, both in the same GTA_EU_DATA store.
     */
    private void keep(String interim, String key) {
        PreferenceTools.createSaveString(mSdkActivity, Constants.GTA_EU_DATA, key,
                PreferenceTools.getSaveString(mSdkActivity, Constants.GTA_EU_DATA, interim));
    }
}
