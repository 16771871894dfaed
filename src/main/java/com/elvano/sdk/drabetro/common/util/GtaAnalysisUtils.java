/*
 * init stores the application context and starts GtaAnalysisSDK; until then, report drops
 * everything. Each public method maps its arguments onto the six report slots: event id, text,
 * message and three level columns. Every report then goes through report, which adds the current
 * account's uuid. GtaMonitorUtils in this package calls report directly.
 */
package com.elvano.sdk.drabetro.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.elvano.sdk.drabetro.analysis.GtaAnalysisSDK;
import com.elvano.sdk.drabetro.config.SdkConfig;
import com.elvano.sdk.drabetro.module.base.Account;

/**
 * The SDK's behaviour reports, handed to GtaAnalysisSDK. Event codes are levelled: "4" (first),
 * "4.3" (second), "4.3.8" (third); a report carries its code and the levels above it. Reports made
 * before init(Context) are dropped.
 */
public final class GtaAnalysisUtils {

	private static GtaAnalysisUtils sInstance;
	private Context mContext;

	private GtaAnalysisUtils() {
	}

	public static synchronized GtaAnalysisUtils getInstance() {
		if (sInstance == null) {
			sInstance = new GtaAnalysisUtils();
		}
		return sInstance;
	}

	public void init(Context context) {
		// The application context is kept so that this long-lived singleton does not hold the
		// Activity passed to SdkManager.init.
		mContext = context.getApplicationContext();
		GtaAnalysisSDK.getInstance().init(mContext);
	}

	public void reportFirst(String eventId, String desc, String code) {
		reportFirst(eventId, desc, code, null);
	}

	public void reportFirst(String eventId, String desc, String code, String msg) {
		report(eventId, desc, msg, code, "", "");
	}

	public void reportSecond(String eventId, String desc, String code) {
		reportSecond(eventId, desc, code, null);
	}

	public void reportSecond(String eventId, String desc, String code, String msg) {
		// reportSecond with "4.3" fills the level columns "4", "4.3" and an empty third.
		report(eventId, desc, msg, level(code, 1), code, "");
	}

	public void reportThird(String eventId, String desc, String code) {
		reportThird(eventId, desc, code, null);
	}

	public void reportThird(String eventId, String desc, String code, String msg) {
		// reportThird with "4.3.8" fills "4", "4.3" and "4.3.8". The code must not be null,
		// because level splits it.
		report(eventId, desc, msg, level(code, 1), level(code, 2), code);
	}

	public void reportLogin(Context context, String desc, String type, String step, String... extra) {
		// The event id and first level are "login", the second level is type and the third is
		// step. The extras "a" and "b" become the message "a,b", and no extras leave the text as
		// desc alone.
		report("login", desc, TextUtils.join(",", extra), "login", type, step);
	}

	public void reportRegister(Context context, String desc, String type, String step, String... extra) {
		report("register", desc, TextUtils.join(",", extra), "register", type, step);
	}

	public void reportPassword(Context context, String desc, String type, String step, String... extra) {
		report("password", desc, TextUtils.join(",", extra), "password", type, step);
	}

	/** The first n dot-separated parts of a code: level("4.3.8", 2) is "4.3". */
	private static String level(String code, int n) {
		String[] parts = code.split("\\.");
		// Math.min stops the copy from padding with nulls: level("4", 2) is "4", not "4.null".
		return TextUtils.join(".", java.util.Arrays.copyOf(parts, Math.min(n, parts.length)));
	}

	void report(String eventId, String desc, String msg, String level1, String level2, String behavior) {
		// Reports made before init are lost, not queued.
		if (mContext == null) {
			return;
		}
		Account account = SdkConfig.getInstance().getAccount();
		// With no stored account, the uid sent is the empty string.
		String uid = account == null ? "" : account.getUuid();
		// A null or empty message sends desc unchanged; otherwise the text is "desc:msg".
		GtaAnalysisSDK.getInstance().report(mContext, eventId,
				TextUtils.isEmpty(msg) ? desc : desc + ":" + msg, level1, level2, behavior, uid);
	}
}
