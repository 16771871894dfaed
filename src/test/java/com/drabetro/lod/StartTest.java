/*
 * Robolectric tests for the app's start-up paths: launching an activity, the boot and shutdown
 * broadcasts that restore or stop notification services, and phone-call broadcasts reaching
 * EventBus. Each test calls a receiver or builds an activity directly. It then checks what the
 * shadow application recorded, such as started or stopped service intents and posted
 * notifications, or what a subscriber collected. The boot tests share the "localService"
 * preferences store: its "head" value lists entry suffixes separated by "|", and each suffix keys
 * that entry's id, date, title and content. Started services are only recorded, not run, so the
 * test starts each one itself from the intent it was given.
 */
package com.drabetro.lod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.Drabeto.Application.GameActivity;
import com.Drabeto.Application.UIGlobal;
import com.fenberix.video.sdk.constant.b;
import com.fenberix.video.sdk.interfaces.a.c;
import com.fenberix.video.sdk.interfaces.android.receiver.FenberixReceiver;
import com.fenberix.video.sdk.interfaces.logic.event.TelephonyStateEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The application Robolectric builds from the manifest; the first test checks that it is a
     * TroopsApplication.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Also the README's start command: -Dstart.activity names another of the manifest's activities to show. */
    @Test
    @SuppressWarnings("unchecked")
    public void launcherStartsTheGame() throws Exception {
        assertTrue(app instanceof TroopsApplication);
        // The object c.b().a() returns must be this same application instance.
        assertSame(app, c.b().a());
        // Falls back to GameActivity when the property is unset. setup() runs create, start,
        // post-create, resume and visible, so the decor view already holds the laid-out screen
        // when it is printed.
        String name = System.getProperty("start.activity", GameActivity.class.getName());
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name)).setup().get();
        show(activity.getWindow().getDecorView(), "");
        // The UIGlobal checks run only when GameActivity was started. That activity must be the
        // active one, and its layout must sit directly in the content frame.
        if (activity instanceof GameActivity) {
            assertSame(activity, UIGlobal.active);
            assertSame(activity.findViewById(android.R.id.content), UIGlobal.layout.getParent());
        }
    }

    /** Prints what the screen shows: each view with its text. */
    private static void show(View v, String indent) {
        // Views that are not TextViews print only their simple class name; a TextView adds its
        // text in quotes. Each nesting level adds two spaces, so a child of a child of the decor
        // view starts with four spaces.
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        System.out.println(indent + v.getClass().getSimpleName() + (text == null ? "" : " \"" + text + "\""));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                show(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    @Test
    public void bootPostsStoredNotifications() {
        // nothing stored: nothing started
        new MessageReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Without a "head" entry the receiver queues no service.
        assertNull(shadowOf(app).getNextStartedService());
        long at = System.currentTimeMillis() - 1000;
        // Two entries: suffix a has id 3, a date one second in the past, a title and content, and
        // suffix b has id 7 and only a title. commit() writes synchronously, so the receiver below
        // sees them.
        app.getSharedPreferences("localService", Context.MODE_PRIVATE).edit().putString("head", "a|b")
                .putInt("ida", 3).putLong("datea", at).putString("titlea", "Troops").putString("contenta", "ready")
                .putInt("idb", 7).putString("titleb", "Castle").commit();
        new MessageReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One service start is expected per entry, in the order of the head list. The loop runs
        // each start with the entry's id as the start id.
        for (int id : new int[] {3, 7}) {
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
            Robolectric.buildService(NotificationService.class, started).create().startCommand(0, id);
        }
        // Two entries give exactly two starts, with none left over.
        assertNull(shadowOf(app).getNextStartedService());
        // Runs whatever the services posted to the main looper before the notifications are read.
        ShadowLooper.idleMainLooper();
        Notification n = shadowOf(nm).getNotification(3);
        assertEquals("Troops", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("ready", n.extras.getString(Notification.EXTRA_TEXT));
        // Compared in whole seconds, so only the second of the stored date has to match.
        assertEquals(at / 1000, n.when / 1000);
        // Entry b has no content but is still posted, under its own id 7.
        assertEquals("Castle", shadowOf(nm).getNotification(7).extras.getString(Notification.EXTRA_TITLE));
        // the engine's copy reads the same store but starts services only below API 26
        new com.Drabeto.Application.MessageReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void shutdownStopsTheRunningService() {
        // The shadow ActivityManager reports NotificationService as running. The shutdown
        // broadcast then leads to a stop request, whose intent names the engine package's
        // NotificationService.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, NotificationService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
        new com.Drabeto.Application.MessageReceiver().onReceive(app, new Intent(Intent.ACTION_SHUTDOWN));
        assertEquals(com.Drabeto.Application.NotificationService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void bootWhenTheAppTargetsAndroid7OrLater() {
        // from Android 7 on, opening preferences world-readable throws
        app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
        // onReceive must return without throwing under target N, and it starts no service.
        new MessageReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void callStatesReachEventBus() {
        // Unregistering in finally keeps the process-wide default EventBus from holding this
        // subscriber when a receive throws.
        CallStates subscriber = new CallStates();
        EventBus.getDefault().register(subscriber);
        try {
            new FenberixReceiver().onReceive(app, new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
            new FenberixReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
        // An outgoing-call broadcast followed by a phone-state broadcast without a state extra
        // must arrive as OUTCALL then RINGOFF. EventBus delivers onEvent on the posting thread, so
        // the list is complete once the receivers return.
        assertEquals(List.of(b.OUTCALL, b.RINGOFF), subscriber.states);
    }

    /**
     * EventBus finds handlers by the public onEvent method name and the event's type, so the class
     * and method must stay public.
     */
    public static class CallStates {
        final List<b> states = new ArrayList<b>();

        public void onEvent(TelephonyStateEvent e) {
            states.add(e.getState());
        }
    }
}
