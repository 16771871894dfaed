package com.mellerel.framework.util.view.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UiHelpersTest {
    private Activity activity;
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The views the helpers added to the activity's window manager, after its own. */
    private List<View> windows() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        return views.subList(1, views.size());
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void loadingShowsAndCloses() {
        LoadingUtil.show(activity, "Loading castle");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(org.robolectric.Shadows.shadowOf(dialog).isCancelable());
        // a second show while it is up only changes the text
        LoadingUtil.show(activity, "Saving");
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertTrue(find(dialog.getWindow().getDecorView(), "Saving").isShown());
        LoadingUtil.dissmiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogConfirms() {
        DialogUtil.show(activity, "Update", "A new version is ready", new DialogUtil.onDefineListener() {
            public void onClick() {
                heard.add("confirm");
            }
        }, new DialogUtil.onCancelListener() {
            public void onClick() {
                heard.add("cancel");
            }
        });
        View dialog = windows().get(0);
        assertTrue(find(dialog, "A new version is ready").isShown());
        find(dialog, "确认").performClick();
        assertEquals(List.of("confirm"), heard);
        assertTrue(windows().isEmpty());
    }

    @Test
    public void dialogRules() {
        // the one-button form has no cancel; back closes it
        DialogUtil.show(activity, "Notice", "Server busy", new DialogUtil.onDefineListener());
        View dialog = windows().get(0);
        assertFalse(find(dialog, "取消").isShown());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(windows().isEmpty());
    }

    @Test
    public void listPicks() {
        ListUtil.onItemsListener pick = new ListUtil.onItemsListener() {
            public void onClick(String item) {
                heard.add(item);
            }
        };
        ListUtil.show(activity, "Servers", List.of("S1", "S2"), pick);
        // showing again replaces the open list
        ListUtil.show(activity, "Servers", List.of("S1", "S2", "S3"), pick);
        assertEquals(1, windows().size());
        find(windows().get(0), "S3").performClick();
        assertEquals(List.of("S3"), heard);
        assertTrue(windows().isEmpty());
        assertNull(find(activity.getWindow().getDecorView(), "S3"));
    }
}
