package com.elvano.sdk.drabetro.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The SDK's texts by name. They are the app's string resources, which Android picks by the
 * device language; setPath records the language the game chose (its language directory), which
 * the requests send and getLanguage reports.
 */
public final class LanguageReader {

	private static LanguageReader sInstance;
	private String mPath;

	public static synchronized LanguageReader getInstance() {
		if (sInstance == null) {
			sInstance = new LanguageReader();
		}
		return sInstance;
	}

	public void setPath(String path) {
		mPath = path;
	}

	public String getLanguage(Context context) {
		// The game's choice wins. Without one, the device language is used, for example "en".
		return TextUtils.isEmpty(mPath) ? Locale.getDefault().getLanguage() : mPath;
	}

	/** The string resource of that name, "" when there is none. */
	public String getString(Context context, String name) {
		// A null context or a missing resource gives "", and ToastUtils shows nothing for "".
		if (context == null) {
			return "";
		}
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id == 0 ? "" : context.getString(id);
	}
}
