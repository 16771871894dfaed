/*
 * Collects the player's date of birth on a date picker and routes by age. The picked date is
 * written under interim keys in the GTA_EU_DATA store, and EuUserAgreementModel copies them to the
 * final keys only if the player agrees. The 16-year check then hands control through LoginManager,
 * either to the guardian question or to the agreement page.
 */
package com.elvano.sdk.drabetro.module.login;

import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;

import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.common.util.PreferenceTools;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.constant.Constants;
import com.elvano.sdk.drabetro.module.BaseModel;
import com.elvano.sdk.drabetro.module.exit.view.ExitLayout;

import java.util.Calendar;

/** 欧盟出生日期: from 16 on the player goes to the agreement, under 16 to the guardian question. */
public class EuDateBirthModel extends BaseModel {

    public EuDateBirthModel(final SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        final DatePicker picker = new DatePicker(activity);
        // Capping the picker at the current moment keeps future birth dates out, so the age check
        // below never sees one.
        picker.setMaxDate(System.currentTimeMillis());
        ExitLayout layout = new ExitLayout(activity);
        layout.setTitle(Tools.getString(activity, "gta_eu_birth_title"));
        layout.addView(picker, 2);
        layout.setButtonText("", Tools.getString(activity, "gta_next"));
        layout.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(Constants.EU_SAVE_YEAR_INTERIM, picker.getYear());
                // DatePicker months run from 0 to 11, so adding 1 stores them as 1 to 12; May, for
                // example, is kept as "5".
                save(Constants.EU_SAVE_MONTH_INTERIM, picker.getMonth() + 1);
                save(Constants.EU_SAVE_DAY_INTERIM, picker.getDayOfMonth());
                Calendar sixteen = Calendar.getInstance();
                // Calendar.set takes the raw 0-based month, so there is no +1 here, and the fields
                // it does not set keep the current time of day.
                sixteen.set(picker.getYear() + 16, picker.getMonth(), picker.getDayOfMonth());
                // If today is the sixteenth birthday, sixteen was built a moment before the second
                // getInstance, so it is not after now and the player counts as 16. A birthday one
                // day later puts sixteen at tomorrow, and the guardian question shows.
                if (sixteen.after(Calendar.getInstance())) {
                    LoginManager.getInstance().guardianPermission(activity);
                } else {
                    LoginManager.getInstance().euUserAgreement(activity);
                }
            }
        });
        mSdkActivity.setContentView(layout);
    }

    /**
     * Every value is stored as a string in GTA_EU_DATA; this page only ever passes the interim
     * keys.
     */
    private void save(String key, int value) {
        PreferenceTools.createSaveString(mSdkActivity, Constants.GTA_EU_DATA, key, String.valueOf(value));
    }
}
