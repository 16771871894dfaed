/*
 * Opens the account database once per process; both accessors are synchronized, so concurrent
 * first calls still create a single instance.
 */
package com.elvano.sdk.drabetro.common.util;

import android.content.Context;

import com.elvano.android.framework.DbUtils;
import com.elvano.sdk.drabetro.constant.Constants;

/**
 * The SDK's account database (Constants.DB_NAME), opened once.
 */
public final class DbHelper {

	private static DbHelper sInstance;
	private DbUtils mDbUtils;

	public static synchronized DbHelper getInstance() {
		if (sInstance == null) {
			sInstance = new DbHelper();
		}
		return sInstance;
	}

	public synchronized DbUtils getDbUtils(Context context) {
		if (mDbUtils == null) {
			// The application context keeps the database from holding an Activity. Contexts passed
			// after the first call are ignored.
			mDbUtils = DbUtils.create(context.getApplicationContext(), Constants.DB_NAME);
		}
		return mDbUtils;
	}
}
