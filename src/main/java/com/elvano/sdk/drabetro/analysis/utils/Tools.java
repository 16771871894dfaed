/*
 * Turns device facts into strings or flags for the analytics reports. Some getters pass straight
 * through to the log collector's Tools or to the common util Tools, so both report paths see the
 * same value. The rest read Build, StatFs, ActivityManager, NotificationManager, the file system
 * or the network interfaces on each call. The battery level is the only shared state:
 * BatteryReceiver writes it on the broadcast thread, and getBattery returns whatever was last
 * written.
 */
package com.elvano.sdk.drabetro.analysis.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import java.io.File;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Device facts for the analytics reports. The ones the log collector reads the same way come from
 * its Tools; sizes are in bytes.
 */
public final class Tools {

	/** Last battery percent seen by BatteryReceiver, "" before the first broadcast. */
	static volatile String sBattery = "";

	public static boolean isNetworkConnected(Context context) {
		return com.elvano.sdk.log.Tools.isNetworkConnected(context);
	}

	/** The database goes on external storage when it is mounted and writable by the app. */
	public static boolean canCacheDBInSDCard(Context context) {
		// Both conditions must hold. A mounted card alone is not enough if WRITE_EXTERNAL_STORAGE
		// has not been granted.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	public static String getDeviceUser(Context context) {
		return com.elvano.sdk.log.Tools.getDeviceUser(context);
	}

	public static String getDeviceCookie(Context context) {
		return com.elvano.sdk.log.Tools.getDeviceCookie(context);
	}

	public static String getYZCpsId(Context context) {
		return com.elvano.sdk.drabetro.common.util.Tools.getCpsId(context);
	}

	public static boolean isRootSystem() {
		// Looks for an su file in three fixed directories. The first one found returns true, and
		// nothing is run.
		for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/"}) {
			if (new File(dir + "su").exists()) {
				return true;
			}
		}
		return false;
	}

	public static String getAndroidVersion() {
		return com.elvano.sdk.log.Tools.getAndroidVersion();
	}

	/** The day of the report, e.g. "2024-05-01". */
	public static String getDsTime() {
		// Uses the device's default time zone; Locale.US keeps the digits ASCII whatever the
		// device language is.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	public static String getPackageName(Context context) {
		return com.elvano.sdk.log.Tools.getPackageName(context);
	}

	public static String getVersionName(Context context) {
		return com.elvano.sdk.log.Tools.getVersionName(context);
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getFactory() {
		return Build.MANUFACTURER;
	}

	/** "width*height" in pixels. */
	public static String getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// A screen 1080 pixels wide and 2400 high gives "1080*2400". The values follow the current
		// orientation.
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static String getRomTotalSize(Context context) {
		// Both ROM figures measure the partition holding Environment.getDataDirectory(), in bytes
		// as decimal strings.
		StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
		return String.valueOf(fs.getTotalBytes());
	}

	public static String getRomAvailableSize(Context context) {
		StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
		return String.valueOf(fs.getAvailableBytes());
	}

	private static ActivityManager.MemoryInfo memory(Context context) {
		// A fresh MemoryInfo is filled on each call, so total and available memory come from
		// separate snapshots.
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info;
	}

	public static String getMemTotalSize(Context context) {
		return String.valueOf(memory(context).totalMem);
	}

	public static String getMemAvailableSize(Context context) {
		return String.valueOf(memory(context).availMem);
	}

	public static String getDeviceId(Context context) {
		return com.elvano.sdk.log.Tools.getDeviceId(context);
	}

	public static String getPhoneNumber(Context context) {
		return com.elvano.sdk.log.Tools.getPhoneNumber(context);
	}

	public static String getLanguage() {
		return com.elvano.sdk.log.Tools.getLanguage();
	}

	public static String getNetworkType(Context context) {
		return com.elvano.sdk.log.Tools.getNetworkType(context);
	}

	public static boolean isNotificationEnabled(Context context) {
		return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
	}

	/** A VPN shows as an up tun or ppp interface. */
	public static boolean isVpnUsed() {
		// Any exception while listing or querying interfaces gives false, the same answer as
		// finding no VPN.
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// The interface must be up as well as named like tun0 or ppp0; a down tun
				// interface does not count.
				if (ni.isUp() && (ni.getName().startsWith("tun") || ni.getName().startsWith("ppp"))) {
					return true;
				}
			}
		} catch (Exception e) {
			// no interfaces to read
		}
		return false;
	}

	public static String getBattery() {
		return sBattery;
	}
}
