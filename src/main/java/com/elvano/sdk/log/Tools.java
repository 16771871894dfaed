/*
 * Static helpers that gather device, app and network facts and read simple config. Two values
 * persist in the default SharedPreferences: a random cookie under "device_cookie" and a
 * first-install flag under "stats_install" that isInstalled and setInstalled share. readXML turns
 * an asset of one-line XML elements into a name-to-text map, and getConfigId reads one entry from
 * it. Most lookups return a fixed fallback string instead of throwing when a system service,
 * permission or package lookup fails.
 */
package com.elvano.sdk.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;

public final class Tools {

	/**
	 * 
	 * 获取设备指纹cookie
	 * **/
	public static String getDeviceCookie(Context context) {
		// The cookie is generated once and saved under "device_cookie", so every later call
		// returns the same eight letters until app data is cleared.
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		String cookie = sp.getString("device_cookie", "");
		if (!TextUtils.isEmpty(cookie)) {
			return cookie;
		} else {
			Random random = new Random();
			char[] chars = new char[8];
			for (int j = 0; j < chars.length; j++) {
				// Each char is a base of 65 or 97, chosen by a coin flip, plus an offset of 0 to
				// 25, which gives an upper- or lowercase ASCII letter; e.g. flip 1 and offset 3
				// give 97 + 3 = 'd'.
				chars[j] = (char) (((random.nextInt(2) % 2 == 0) ? 65 : 97)
						+ random.nextInt(26));
			}
			cookie = String.valueOf(chars);
			// commit writes synchronously, so the value is stored before it is returned.
			sp.edit().putString("device_cookie", cookie).commit();
		}
		return cookie;
	}

	/**
	 * 
	 * 获取游戏版本号
	 * **/
	public static String getVersionName(Context context) {
		PackageInfo pi;
		try {
			// Returns "" only when the package lookup fails; a found package returns its
			// versionName as is.
			pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			if (null != pi)
				return pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return "";
	}

	/** 获取手机型号 **/
	public static String getBrand() {
		return Build.MODEL;
	}

	/** 获取手机IMEI **/
	public static String getDeviceId(Context context) {
		Log.e("Tools", "getDeviceId");
		// 获取手机IMEI
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// 获取不到telephonyManager时直接返回0_0_0
		if (null == telephonyManager)
			return "0_0_0";
		// The result has the form imei_androidId_0, with "0" for any part that is missing or
		// unreadable; e.g. no phone permission and Android ID "ab12" yield "0_ab12_0".
		StringBuffer stringBuffer = new StringBuffer();
		String imei = "0";
		try {
			imei = telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			// 没有phone权限时取不到imei
			Log.w("Tools", "获取imei失败，可能是权限问题");
			imei = "0";
		} catch (Exception e) {
			e.printStackTrace();
			imei = "0";
		}
		stringBuffer.append(TextUtils.isEmpty(imei) ? "0" : imei);
		stringBuffer.append("_");
		// Android ID
		String androidId = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		stringBuffer.append(TextUtils.isEmpty(androidId) ? "0" : androidId);
		stringBuffer.append("_0");
		Log.e("Tools", "stat imei = " + stringBuffer.toString());
		return stringBuffer.toString();
	}

	// 获取当前网络类型
	public static String getNetworkType(Context context) {
		String netType = "network unknown";
		// 获得网络连接服务
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager == null)
			return netType;
		// Wi-Fi reports its type name and any other connected type reports getExtraInfo, which may
		// be null; "network unknown" means no service, and "network unavailable" means no
		// connected active network.
		NetworkInfo info = connManager.getActiveNetworkInfo();
		// 判断是否有网络
		if ((info != null) && info.isConnected()) {
			if (ConnectivityManager.TYPE_WIFI == info.getType()) {
				netType = info.getTypeName();
			} else {
				netType = info.getExtraInfo();
			}
		} else {
			netType = "network unavailable";
		}
		return netType;
	}

	/**
	 * 
	 * 获取网络是否连接
	 * 
	 */
	public static boolean isNetworkConnected(Context context) {
		// Failure to query counts as connected: a missing service or any exception returns true,
		// so false comes back only when the active network is absent or not connected.
		try {
			// 判斷wifi是否連線
			ConnectivityManager conMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMgr == null)
				return true;
			NetworkInfo mNetworkInfo = conMgr.getActiveNetworkInfo();
			return mNetworkInfo != null && mNetworkInfo.isConnected();
		} catch (Exception ex) {
			return true;
		}
	}

	/** 获取android 版本号 **/
	public static String getAndroidVersion() {

		// No space follows "Android", e.g. release "12" gives "Android12"; an empty release gives
		// "Android1.0".
		return "Android"
				+ (TextUtils.isEmpty(android.os.Build.VERSION.RELEASE) ? "1.0"
						: android.os.Build.VERSION.RELEASE);
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 
	 * 手机号不读取，固定返回-1
	 * 
	 */
	public static String getPhoneNumber(Context context) {
		return "-1";
	}

	public static String getDeviceUser(Context context) {
		return Build.USER;
	}

	/** 区别版本号的id **/
	public static String getChannelId(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			// Reads the "yzsdk_channelid" manifest meta-data. String.valueOf turns numeric
			// meta-data into text, and "0" is returned when the key is absent or empty or the
			// lookup fails.
			ApplicationInfo appInfo = pm.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (null != appInfo && null != appInfo.metaData) {
				Object id = appInfo.metaData.get("yzsdk_channelid");
				if (id != null) {
					String idString = String.valueOf(id);
					if (!TextUtils.isEmpty(idString))
						return idString;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "0";
	}

	/**
	 * 
	 * 获取运营商
	 * 
	 * @return 中国移动返回：chinaMobile 中国联通返回：chinaUnicom 中国电信返回： chinaTelecom 中国铁通：
	 *         chinaTietong 其他运营商：other
	 * 
	 */
	public static String getNetOperator(Context context) {
		String op = "other";
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (null == telephonyManager) {
			return op;
		}
		String subscriberID = "0";
		try {
			subscriberID = telephonyManager.getSubscriberId();
		} catch (SecurityException e) {
			Log.w("Tools", "获取getSubscriberId失败，可能是权限问题");
			subscriberID = "0";
		} catch (Exception e) {
			e.printStackTrace();
			subscriberID = "0";
		}
		// A null or empty ID returns "other" at once. A failed read leaves "0", which matches no
		// prefix below and also ends as "other". Prefixes are tested in order, the first match
		// wins, and any ID without one of the listed prefixes falls to "other".
		if (TextUtils.isEmpty(subscriberID)) {
			return op;
		}
		// 46000、46002、46007 为中国移动
		if (subscriberID.startsWith("46000")
				|| subscriberID.startsWith("46002")
				|| subscriberID.startsWith("46007")) {
			// 中国移动
			op = "chinaMobile";
			// 46001、46006 为中国联通
		} else if (subscriberID.startsWith("46001")
				|| subscriberID.startsWith("46006")) {
			// 中国联通
			op = "chinaUnicom";
			// 46003、46005 为中国电信
		} else if (subscriberID.startsWith("46003")
				|| subscriberID.startsWith("46005")) {
			// 中国电信
			op = "chinaTelecom";
			// 46020 为中国铁通
		} else if (subscriberID.startsWith("46020")) {
			// 中国铁通
			op = "chinaTietong";
			// 其他
		} else {
			op = "other";
		}
		return op;
	}

	public static Map<String, String> readXML(Context context, String fileName) {
		Map<String, String> map = new HashMap<String, String>();
		// Each line of the asset is parsed as its own XML document, so every element must be
		// complete on one line. Each start tag's name maps to its text, and a later duplicate name
		// overwrites the earlier value.
		try (InputStream inputStream = context.getAssets().open(fileName)) {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "UTF-8"));
			String line = br.readLine();
			// Reading stops at end of file or at the first empty line, so lines after a blank line
			// are not read.
			while (!TextUtils.isEmpty(line)) {
				ByteArrayInputStream bis = new ByteArrayInputStream(
						line.getBytes("UTF-8"));

				XmlPullParser xmlPullParser = Xml.newPullParser();
				xmlPullParser.setInput(bis, "UTF-8");
				int event = xmlPullParser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_TAG:
						String key = xmlPullParser.getName();
						String text = xmlPullParser.nextText();
						map.put(key, text);
						break;
					}
					event = xmlPullParser.next();
				}
				line = br.readLine();
			}
			br.close();
		} catch (IOException e) {
			// An I/O or parse error ends reading, and entries collected before it are still
			// returned; a missing asset gives an empty map.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	// 读取配置文件中的配置id
	public static String getConfigId(Context context) {
		// Returns null when the asset has no osdk_conf_id element or cannot be read.
		return readXML(context, "spsdk_config").get("osdk_conf_id");
	}

	/**
	 * 
	 * 获取语言
	 * 
	 */
	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * 
	 * 刚启动游戏的时候，读取游戏是否安装
	 * 
	 * @return return true：安装过 return false：没有安装
	 * 
	 */
	public static boolean isInstalled(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Stays false until setInstalled has committed the shared "stats_install" key.
		return sp.getBoolean("stats_install", false);
	}

	/**
	 * 
	 * 记录游戏已经安装 return true：记录成功 return false：记录失败
	 * 
	 */
	public static boolean setInstalled(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns commit's result, so false means the flag was not written to storage.
		return sp.edit().putBoolean("stats_install", true).commit();
	}

}
