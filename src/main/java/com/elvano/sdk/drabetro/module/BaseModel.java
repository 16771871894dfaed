package com.elvano.sdk.drabetro.module;

import android.content.Intent;
import android.text.TextUtils;

import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.WebActivity;

/**
 * One SDK screen, built by SdkActivity (or WebActivity) from the class named in the "model" extra,
 * which hands its lifecycle calls on to it.
 */
public abstract class BaseModel {

    protected SdkActivity mSdkActivity;
    protected WebActivity mWebSdkActivity;

    /**
     * Starts at 0, so the first click is never too quick.
     */
    private long mLastClickTime;

    /** The screen back leads to; null or empty closes the activity only. */
    protected String getBackModel() {
        return null;
    }

    protected String getBackParameter() {
        return null;
    }

    /** True for a second click within 1 s of the last one. */
    protected boolean isClickTooQuick() {
        long now = System.currentTimeMillis();
        // Every call records its time, even a rejected one. Clicks at 0 s, 0.8 s and 1.6 s make
        // both later clicks quick, because each gap is under 1 s.
        boolean quick = now - mLastClickTime < 1000;
        mLastClickTime = now;
        return quick;
    }

    public void onResume() {
    }

    /**
     * @return true when the back press is consumed and the activity stays open
     */
    public boolean onBackPressed() {
        String model = getBackModel();
        // CLEAR_TOP closes any activities above an existing SdkActivity, so back lands on the
        // earlier screen instead of stacking a new one.
        if (!TextUtils.isEmpty(model) && mSdkActivity != null) {
            Intent intent = new Intent(mSdkActivity, SdkActivity.class);
            intent.putExtra("model", model);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mSdkActivity.startActivity(intent);
        }
        // Always false, so the activity also handles back itself, even after opening the back
        // screen.
        return false;
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
