/*
 * Reacts to broadcasts by checking whether the app's NotificationService is running. If it is
 * running and the action is a reboot, shutdown, user-present or power-disconnected action, it
 * stops the service. If it is not running, it reads a "|"-separated key list from the
 * "localService" preferences and builds one start intent per key, carrying that key's stored id,
 * date, title, content and type.
 */
package com.Drabeto.Application;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageReceiver extends BroadcastReceiver {

    /**
     * Matches on a substring of each running service's class name, so any class name containing
     * name counts as a match.
     */
    private boolean IsServiceRunning(Context context, String name) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);

        if (!(serviceList.size() > 0)) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().toString().indexOf(name) != -1) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // run() is called directly, so the body executes synchronously on the receiver's calling
        // thread rather than on a new thread.
        new Runnable() {
            @Override
            public void run() {
                if (IsServiceRunning(context, context.getPackageName() + ".NotificationService")) {
                    if (intent.getAction().equals("android.intent.action.REBOOT") ||
                        intent.getAction().equals("android.intent.action.ACTION_SHUTDOWN") ||
                        intent.getAction().equals("android.intent.action.USER_PRESENT") ||
                        intent.getAction().equals("android.intent.action.ACTION_SHUTDOWN") ||
                        intent.getAction().endsWith("android.intent.action.ACTION_POWER_DISCONNECTED")) {
                        Intent localIntent = new Intent(context, NotificationService.class);
                        context.stopService(localIntent);
                    }

                    // Once the service is found running, preferences are never read, whatever the
                    // action was.
                    return;
                }

                SharedPreferences userdata = context.getSharedPreferences("localService", Context.MODE_PRIVATE);
                String head = userdata.getString("head", "");
                // An empty "head" means no entries are stored, so no intent is built.
                if (head.equals("")) {
                    return;
                }

                // Each key is a suffix for the field names; for example, key "7" reads "id7",
                // "date7", "title7", "content7" and "type7".
                String[] arrayHead = head.split("\\|");
                for (int i = 0; i < arrayHead.length; i++) {
                    Intent localIntent = new Intent(context, NotificationService.class);
                    localIntent.putExtra("notifyid", userdata.getInt("id" + arrayHead[i], -1));
                    // A missing date falls back to -1L milliseconds, which is still formatted into
                    // the extra.
                    localIntent.putExtra("notifydate", new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date(userdata.getLong("date" + arrayHead[i], -1L))));
                    localIntent.putExtra("notifytitle", userdata.getString("title" + arrayHead[i], ""));
                    localIntent.putExtra("notifycontent", userdata.getString("content" + arrayHead[i], ""));
                    localIntent.putExtra("notifytype", userdata.getInt("type" + arrayHead[i], -1));
                    // On SDK O and later the intent is built but never sent.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        context.startService(localIntent);
                    }
                }
            }
        }.run();
    }
}
