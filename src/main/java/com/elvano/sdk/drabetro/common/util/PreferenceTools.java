/*
 * Wraps SharedPreferences: each call opens a private store by name and writes through commit, so a
 * saved value is on disk before the call returns. Missing keys read back as "", 0 or false.
 */
package com.elvano.sdk.drabetro.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvano.sdk.drabetro.constant.Constants;

/**
 * SharedPreferences access. The (context, key) calls use the SDK's own store, which logout and a
 * new session clear; the (context, file, key) calls use the named store and survive that.
 */
public final class PreferenceTools {

	private static SharedPreferences sp(Context context) {
		return sp(context, Constants.PREFERENCE_IMPORTANT);
	}

	private static SharedPreferences sp(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		// A missing key and a saved empty string both read as "", so callers cannot tell them
		// apart.
		return sp(context).getString(key, "");
	}

	public static void saveString(Context context, String key, String value) {
		// commit blocks until the write finishes, so a caller on the main thread waits for the
		// disk.
		sp(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key) {
		return sp(context).getInt(key, 0);
	}

	public static void saveInt(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	public static void clear(Context context) {
		// Empties only the default store; stores named in the three-argument calls keep their
		// values.
		sp(context).edit().clear().commit();
	}

	public static boolean getBoolean(Context context, String file, String key) {
		return sp(context, file).getBoolean(key, false);
	}

	public static void createSaveBoolean(Context context, String file, String key, boolean value) {
		sp(context, file).edit().putBoolean(key, value).commit();
	}

	public static String getSaveString(Context context, String file, String key) {
		return sp(context, file).getString(key, "");
	}

	public static void createSaveString(Context context, String file, String key, String value) {
		sp(context, file).edit().putString(key, value).commit();
	}
}
