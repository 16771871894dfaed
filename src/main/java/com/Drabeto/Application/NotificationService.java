/*
 * Posts one local notification per start request, either at the date the request carries or at
 * once if that date is missing, unreadable or already past. onStartCommand reads the id, title,
 * text and date from the intent and schedules post on the main-thread handler with the remaining
 * delay. post creates the notification channel where the platform needs one, builds the
 * notification and hands it to the system under the given id.
 */
package com.Drabeto.Application;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Posts the game's local notifications that MessageReceiver hands on at boot: each at its date
 * ("notifydate", yyyy-MM-dd-HH-mm-ss), or at once when that date has passed.
 */
public class NotificationService extends Service {
    private static final String CHANNEL = "local";
    /**
     * Bound to the main looper, so every scheduled post runs on the main thread whichever thread
     * delivered the intent.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service that the system restarts is started again with a null intent, which
        // carries nothing to post.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        // An intent without an id posts under -1, so such notifications replace one another.
        final int id = intent.getIntExtra("notifyid", -1);
        final String title = intent.getStringExtra("notifytitle");
        final String content = intent.getStringExtra("notifycontent");
        long when = System.currentTimeMillis();
        try {
            // Parsed in the device's default time zone. A missing date makes parse throw
            // NullPointerException and a malformed one ParseException; either way the time stays
            // at now.
            when = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").parse(intent.getStringExtra("notifydate")).getTime();
        } catch (ParseException | NullPointerException e) {
            // no date: post it now
        }
        final long at = when;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                post(id, title, content, at);
            }
        }, Math.max(0, when - System.currentTimeMillis()));
        return START_STICKY;
    }

    private void post(int id, String title, String content, long when) {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android O on, a notification must name a channel. Creating a channel whose id
        // already exists does not add a second one, so repeating this on every post is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, getApplicationInfo().loadLabel(getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(android.R.drawable.ic_popup_reminder).setContentTitle(title).setContentText(content)
                .setWhen(when).setShowWhen(true).setAutoCancel(true);
        // Posting again under an id that is already shown replaces that notification instead of
        // adding another.
        nm.notify(id, builder.build());
    }
}
