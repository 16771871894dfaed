/*
 * Shows a short toast, doing nothing for a null context or a null or empty message.
 */
package com.elvano.sdk.drabetro.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public final class ToastUtils {

	public static void show(Context context, String msg) {
		if (context != null && !TextUtils.isEmpty(msg)) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
