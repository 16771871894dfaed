package com.Drabeto.Application;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import androidx.fragment.app.FragmentActivity;

import com.drabetro.oversea.R;

/**
 * The game's launcher: the activity the SDK bridges act on, with the engine's layout as its content.
 */
@SuppressWarnings("deprecation")
public class GameActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oglactivity);
        // Set before the layout lookup. Both UIGlobal fields stay null until this activity has
        // been created.
        UIGlobal.active = this;
        // The engine layout's root is the content frame's first child, so oglactivity's root must
        // be an AbsoluteLayout or this cast throws.
        UIGlobal.layout = (AbsoluteLayout) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }
}
