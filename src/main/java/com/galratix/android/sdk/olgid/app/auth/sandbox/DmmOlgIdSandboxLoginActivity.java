/*
 * Sandbox login screen. On resume it puts a DmmOlgIdSandboxLoginFragment into the base layout's
 * container if no fragment is attached yet, and it takes its title from a string resource. Its
 * cancel button hides the keyboard and finishes with RESULT_CANCELED. The fragment sets RESULT_OK
 * and finishes this activity after a successful login.
 */
package com.galratix.android.sdk.olgid.app.auth.sandbox;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galratix.android.sdk.olgid.R;
import com.galratix.android.sdk.olgid.app.DmmOlgIdBaseFragmentActivity;
import com.galratix.android.sdk.olgid.app.auth.sandbox.fragment.DmmOlgIdSandboxLoginFragment;

public class DmmOlgIdSandboxLoginActivity extends DmmOlgIdBaseFragmentActivity {
    @Override
    protected void onResume() {
        super.onResume();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Adding only when the manager holds no fragments keeps later resumes, and fragments
        // restored after recreation, from stacking a second login fragment.
        if (fragmentManager != null && (fragmentManager.getFragments() == null || fragmentManager.getFragments().size() == 0)) {
            Fragment fragment = new DmmOlgIdSandboxLoginFragment();
            fragment.setArguments(null);

            FragmentTransaction t = fragmentManager.beginTransaction();

            t.add(R.id.dmm_olgid_sdk_fragment_base, fragment);
            t.show(fragment);
            t.commit();
        }
    }

    @Override
    protected View.OnClickListener getCancelClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden using the clicked view's window token before the activity
                // closes.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        };
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.dmm_olgid_sdk_sandbox_login_activity_title);
    }
}
