/*
 * Checks the loading, dialog, list and bottom-bar helpers against a new Robolectric activity built
 * before each test. Dialogs and lists appear as separate windows on the activity's window manager,
 * which windows reads through ShadowWindowManagerImpl, and their controls are found by visible
 * text with find. Listener calls go into heard in the order they fire, so the tests can assert
 * which dialog or item answered and in what sequence.
 */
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
import android.view.WindowManager;
import android.widget.TextView;

import com.mellerel.framework.util.view.layout.BottomLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UiHelpersTest {
    private Activity activity;
    /**
     * Listener calls in firing order; tests compare it with the expected list.
     */
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The views the helpers added to the activity's window manager, after its own. */
    private List<View> windows() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        // An empty result means every helper window has been removed.
        return views.subList(1, views.size());
    }

    /**
     * Depth-first search for the first TextView (buttons included, as Button extends TextView)
     * whose text matches exactly; returns null if none does.
     */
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
        // The loading dialog cannot be cancelled by the user.
        assertFalse(org.robolectric.Shadows.shadowOf(dialog).isCancelable());
        // a second show while it is up only changes the text
        LoadingUtil.show(activity, "Saving");
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        // The dialog keeps its window, and the new text is what is displayed.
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
        // The confirm button is found by its label, and clicking it fires only the confirm
        // listener.
        find(dialog, "确认").performClick();
        assertEquals(List.of("confirm"), heard);
        // Confirming also removes the dialog's window.
        assertTrue(windows().isEmpty());
    }

    @Test
    public void dialogRules() {
        // the one-button form has no cancel; back closes it
        DialogUtil.show(activity, "Notice", "Server busy", new DialogUtil.onDefineListener());
        View dialog = windows().get(0);
        // The one-button form keeps a cancel label in its layout, but it is not shown.
        assertFalse(find(dialog, "取消").isShown());
        // A back key up dispatched to the dialog's view closes it without any listener.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(windows().isEmpty());
    }

    private DialogUtil.onDefineListener confirm(final String who) {
        return new DialogUtil.onDefineListener() {
            public void onClick() {
                heard.add(who);
            }
        };
    }

    @Test
    public void twoDialogsConfirmedInTurn() {
        DialogUtil.show(activity, "First", "one", confirm("first"));
        DialogUtil.show(activity, "Second", "two", confirm("second"));
        // Each dialog has its own window, in the order shown.
        View first = windows().get(0), second = windows().get(1);
        find(second, "确认").performClick();
        // Confirming in reverse order shows each button fires only its own dialog's listener and
        // removes only its window.
        find(first, "确认").performClick();
        assertEquals(List.of("second", "first"), heard);
        assertTrue(windows().isEmpty());
    }

    @Test
    public void backClosesTheDialogItReaches() {
        DialogUtil.show(activity, "First", "one", confirm("first"), new DialogUtil.onCancelListener() {
            public void onClick() {
                heard.add("back");
            }
        });
        DialogUtil.show(activity, "Second", "two", confirm("second"));
        View first = windows().get(0);
        find(windows().get(1), "确认").performClick();
        // After the second closes, back reaches the first dialog and fires its cancel listener.
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(List.of("second", "back"), heard);
        assertTrue(windows().isEmpty());
    }

    @Test
    public void bottomBarWithTagShowsItsButtons() {
        BottomLayout bar = new BottomLayout(activity, 1);
        bar.setLeftText("No");
        bar.setRightText("Yes");
        // Exact 600 × 100 measuring and layout give the children real sizes, so a zero width would
        // mean a button is hidden.
        bar.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 600, 100);
        assertTrue(find(bar, "No").getWidth() > 0);
        assertTrue(find(bar, "Yes").getWidth() > 0);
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
        // The second show replaced the first list, so only one window remains.
        assertEquals(1, windows().size());
        find(windows().get(0), "S3").performClick();
        assertEquals(List.of("S3"), heard);
        assertTrue(windows().isEmpty());
        // Picking an item fires the listener, closes the list, and leaves nothing of it in the
        // activity's own window.
        assertNull(find(activity.getWindow().getDecorView(), "S3"));
    }

    @Test
    public void listShownAgainFromTheNextActivity() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ListUtil.show(first.get(), "Servers", List.of("S1"), new ListUtil.onItemsListener());
        // The first activity is destroyed while its list is still open.
        first.pause().stop().destroy();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        ListUtil.show(next, "Servers", List.of("S2"), new ListUtil.onItemsListener());
        View list = windows().get(windows().size() - 1);
        assertTrue(find(list, "S2").isShown());
        // The list shown for the next activity must be attached with that activity's window token.
        assertEquals(next.getWindow().getAttributes().token,
                ((WindowManager.LayoutParams) list.getLayoutParams()).token);
    }
}
