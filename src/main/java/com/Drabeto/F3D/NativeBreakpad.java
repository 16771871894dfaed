/*
 * Loads the breakpad native library at class load, points it at a dump directory, and uploads the
 * newest crash dump by HTTP PUT. init must succeed before dcb, because dcb lists the directory
 * init stores. The Set methods fill static fields that dcb reads to build the upload URL and its
 * md5 query. Every upload builds its own HTTP client with 5-second timeouts and only the http
 * scheme registered.
 */
package com.Drabeto.F3D;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class NativeBreakpad {
	private static String TAG = "crashreport";
	/**
	 * Set once by the static block; init returns false without touching the directory when loading
	 * failed.
	 */
	private static boolean loadBreakpadSuccess;
	static {
		try {
			System.loadLibrary("breakpad");
			loadBreakpadSuccess = true;
		} catch (Throwable e) {
			loadBreakpadSuccess = false;
			Log.e(TAG, "fail to load breakpad");
		}
	}

	public static boolean init(String dumpFileDir) {
		if (TextUtils.isEmpty(dumpFileDir)) {
			Log.e(TAG, "dumpFileDir can not be empty");
			return false;
		}
		if (loadBreakpadSuccess) {
			mDumpFileDir = dumpFileDir;
			File fileDir = new File(dumpFileDir);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			// Only a positive native result counts as success, though mDumpFileDir is already
			// stored at this point.
			return nativeInit(dumpFileDir) > 0;
		} else {
			return false;
		}

	}

	public static String stringToMD5(String plainText) {
		byte[] secretBytes = null;
		try {
			secretBytes = MessageDigest.getInstance("MD5").digest(plainText.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		StringBuilder md5code = new StringBuilder(2 * secretBytes.length);
		for (int i = 0, len = secretBytes.length; i < len; i++) {
			int b = secretBytes[i] & 0xFF;
			// Pads bytes below 0x10 so each byte gives two hex digits; e.g. 0x0A yields "0a", not
			// "a".
			if (b < 0x10)
				md5code.append('0');
			md5code.append(Integer.toHexString(b));
		}
		return md5code.toString();
	}

	private static HttpClient getHttpClient() {
		HttpParams httpParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
		HttpProtocolParams.setUseExpectContinue(httpParams, true);
		// The same 5000 ms bound applies to waiting for a pooled connection, to connecting and to
		// reading.
		ConnManagerParams.setTimeout(httpParams, 5000);
		HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
		HttpConnectionParams.setSoTimeout(httpParams, 5000);
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		ClientConnectionManager tsccm = new ThreadSafeClientConnManager(httpParams, schReg);
		return new DefaultHttpClient(tsccm, httpParams);
	}

	public static boolean upload(String url, HttpEntity file) {
		if (url == null) {
			return false;
		}
		int responseCode = 0;
		HttpResponse response;
		try {
			HttpPut put = new HttpPut(new StringBuilder(url).toString());
			System.out.println("Upload to " + url);
			put.setEntity(file);

			HttpClient httpClient = getHttpClient();
			response = httpClient.execute(put);
			responseCode = response.getStatusLine().getStatusCode();
			// Shuts down this call's connection manager, since each upload creates a fresh client.
			httpClient.getConnectionManager().shutdown();
			// Only status 200 counts as success; e.g. 201 or 204 return false.
			if (responseCode != 200) {
				System.out.println("Upload error, HTTP code " + responseCode);
				return false;
			}
			System.out.println("Upload finish, HTTP code " + responseCode);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	// Uploads the newest .dmp file from the dump directory, then the report user data if set.
	public static void dcb() {
		File fileDir = new File(mDumpFileDir);
		File[] files = fileDir.listFiles();
		// listFiles returns null when the path is not a directory, e.g. while mDumpFileDir is
		// still empty.
		if (files == null) {
			return;
		}
		long newestTime = 0;
		int newest = -1;
		for (int j = 0; j < files.length; j++) {
			File file = files[j];
			String name = file.getName();
			if (name.endsWith(".dmp")) {
				long modified = file.lastModified();
				// Strict comparison keeps the first of equally timed files, and a dump reporting
				// time 0 is never chosen.
				if (newestTime < modified) {
					newestTime = modified;
					newest = j;
				}
			}
		}

		if (newest == -1) {
			return;
		}

		java.text.SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss(SSSS)");
		String time = format.format(new Date(System.currentTimeMillis()));
		String SubVersionName = mAppVersion;
		String sysversion = SubVersionName + "_" + time;

		String AppName = mAppName;
		String urlStr = mErrorUrl;
		// An empty configured URL falls back to a fixed default built from app name, version and
		// time.
		if (urlStr.isEmpty()) {
			urlStr = "http://report.example:8111/log/" + AppName + "/" + SubVersionName + "/" + time
					+ ".dmp";
		} else {
			// The app name and version placeholders are written back into mErrorUrl, but the time
			// is replaced only in the local copy, so each call gets a fresh timestamp.
			urlStr = urlStr.replace("{appname}", AppName);
			urlStr = urlStr.replace("{appversion}", SubVersionName);
			mErrorUrl = urlStr;
			urlStr = urlStr.replace("{time}", time);
		}

		// The checksum input is name_version_time.dmp plus a constant suffix; with defaults it
		// starts with "Unknown_0.0.0_".
		AppName += "_" + sysversion + ".dmp";

		String ATVCODE = "_REPORT_SALT_PLACEHOLDER";
		AppName = "?md5=" + NativeBreakpad.stringToMD5(AppName + ATVCODE);

		urlStr += AppName;
		boolean result = upload(urlStr, new FileEntity(files[newest], "binary/octet-stream"));
		// The dump is deleted only after a 200 response; otherwise it stays in the directory for a
		// later call.
		if (result) {
			files[newest].delete();
		}
		if (!mReportUserdata.isEmpty()) {
			try {
				// Sent to the dump URL with ".dmp" swapped for ".txt", whether or not the dump
				// upload succeeded.
				upload(urlStr.replace(".dmp", ".txt"), new StringEntity(mReportUserdata));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

	}

	public static void SetErrorUrl(String url) {
		mErrorUrl = url;
	}

	public static void SetAppHeader(String appName, String appVersion) {
		mAppVersion = appVersion;
		// An empty name keeps the previous app name, initially "Unknown"; the version is stored as
		// given.
		if (!appName.isEmpty()) {
			mAppName = appName;
		}
	}

	public static void SetReportUserdata(String userdata) {
		mReportUserdata = userdata;
	}

	/**
	 * An empty value means dcb skips the user-data upload.
	 */
	private static String mReportUserdata = "";

	/**
	 * An empty value makes dcb use its default URL; otherwise it may hold placeholders in braces.
	 */
	private static String mErrorUrl = "";

	private static String mAppName = "Unknown";

	private static String mAppVersion = "0.0.0";

	private native static int nativeInit(String dumpFilePath);

	private static String mDumpFileDir = "";
}
