/*
 * Reacts to broadcasts by stopping or starting NotificationService. If a running service's class
 * name contains the package name plus ".NotificationService", only a reboot or shutdown action
 * does anything, and it stops that service. Otherwise the receiver reads the "localService"
 * preferences, splits "head" into ids and starts the service once per id, passing that id's stored
 * fields as extras.
 */
package com.drabetro.lod;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressWarnings("deprecation")
public class MessageReceiver extends BroadcastReceiver {

	/**
	 * A substring match, so any running service whose class name contains serviceName counts; an
	 * empty list returns false.
	 */
	private boolean IsServiceRunning(Context mcontext, String serviceName) {
		ActivityManager activityManager = (ActivityManager) mcontext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);
		if (serviceList.size() > 0) {
			boolean serviceFound = false;
			for (int i = 0; i < serviceList.size(); i++) {
				String sname = serviceList.get(i).service.getClassName()
						.toString();
				if (sname.indexOf(serviceName) != -1) {
					serviceFound = true;
					break;
				}
			}
			return serviceFound;
		} else
			return false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 如果通知服务正在运行，则不再启动
		if (IsServiceRunning(context, context.getPackageName()
				+ ".NotificationService")) {
			// 需要判断是否是关机重启，如果是，则关闭服务
			if (intent.getAction().equals("android.intent.action.REBOOT")
					|| intent.getAction().equals(
							"android.intent.action.ACTION_SHUTDOWN")) {
				Intent mIntent = new Intent(context,
						NotificationService.class);
				context.stopService(mIntent);
			}
			return;
		}
		// 如果当前没有在运行，则启动
		SharedPreferences settings = context.getSharedPreferences(
				"localService",
				Context.MODE_PRIVATE);
		String head = settings.getString("head", "");
		if (!head.equals("")) {
			// The pipe is escaped because split takes a regex; "a|b" yields ids "a" and "b", read
			// back through keys such as "ida" and "titleb".
			String[] idArray = head.split("\\|");
			for (int i = 0; i < idArray.length; i++) {
				Intent mIntent = new Intent(context,
						NotificationService.class);
				mIntent.putExtra("notifyid",
						settings.getInt("id" + idArray[i], -1));
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd-HH-mm-ss");
				// A missing date key gives -1L, which formats as one millisecond before the epoch
				// in the device's time zone.
				mIntent.putExtra("notifydate", dateFormat.format(new Date(settings
						.getLong("date" + idArray[i], -1L))));
				mIntent.putExtra("notifytitle",
						settings.getString("title" + idArray[i], ""));
				mIntent.putExtra("notifycontent",
						settings.getString("content" + idArray[i], ""));
				mIntent.putExtra("notifytype",
						settings.getInt("type" + idArray[i], -1));
				context.startService(mIntent);
			}
		}
	}

}
