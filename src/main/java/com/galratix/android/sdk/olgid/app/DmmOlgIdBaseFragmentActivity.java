/*
 * Base for the SDK's full-screen activities. onCreate hides the title bar and sets a shared layout
 * with a title view filled from getActivityTitle, a progress bar that starts hidden, and a cancel
 * button wired to getCancelClickListener. Subclasses supply those two hooks. getProgressBar lets
 * other code show progress, and resetActivityTitle re-reads the title after it changes. finish
 * plays the theme's activity close animations.
 */
package com.galratix.android.sdk.olgid.app;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galratix.android.sdk.olgid.R;

public abstract class DmmOlgIdBaseFragmentActivity extends FragmentActivity {
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // フルスクリーンの設定
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request just above must come before setContentView, which Android requires
        // for window features; these flags then make the window cover the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.dmm_olgid_sdk_activity_fragment_base);
        TextView activityTitle = (TextView) findViewById(R.id.dmm_olgid_sdk_fragment_activity_title);
        // This runs inside super.onCreate, so the title reflects whatever state the subclass holds
        // at that moment.
        activityTitle.setText(getActivityTitle());

        mProgressBar = (ProgressBar) findViewById(R.id.dmm_olgid_sdk_title_progress);
        mProgressBar.setVisibility(View.GONE);

        findViewById(R.id.dmm_olgid_sdk_fragment_activity_cancel).setOnClickListener(getCancelClickListener());
    }
    
    @Override
    public void finish() {
        super.finish();
        // Reads the theme's window animation style, then the close enter and exit animations from
        // that style. getResourceId yields 0 for an unset attribute, and 0 passed to
        // overridePendingTransition means no animation. Each TypedArray is recycled once its
        // values are read.
        TypedArray windowStyleArray = getTheme().obtainStyledAttributes(
                new int[] { android.R.attr.windowAnimationStyle });
        int windowAnimationStyleId = windowStyleArray.getResourceId(0, 0);
        windowStyleArray.recycle();
        TypedArray animationArray = getTheme().obtainStyledAttributes(windowAnimationStyleId,
                new int[] { android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation });
        int enterAnimationId = animationArray.getResourceId(0, 0);
        int exitAnimationId = animationArray.getResourceId(1, 0);
        animationArray.recycle();
        overridePendingTransition(enterAnimationId, exitAnimationId);
    }
    
    protected abstract String getActivityTitle();

    protected abstract View.OnClickListener getCancelClickListener();
    
    public ProgressBar getProgressBar() {
        return mProgressBar;
    }
    
    /**
     * Copies getActivityTitle into the title view again, for subclasses whose title changes after
     * onCreate.
     */
    public void resetActivityTitle() {
        TextView activityTitle = (TextView) findViewById(R.id.dmm_olgid_sdk_fragment_activity_title);
        activityTitle.setText(getActivityTitle());
    }
}
