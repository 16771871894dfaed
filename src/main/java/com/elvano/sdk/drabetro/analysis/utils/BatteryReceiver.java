package com.elvano.sdk.drabetro.analysis.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the battery level (percent) from the battery broadcasts for the reports.
 */
public class BatteryReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// Skips broadcasts without a level and avoids dividing by zero; level 45 of scale 50 gives
		// "90".
		if (level >= 0 && scale > 0) {
			Tools.sBattery = String.valueOf(level * 100 / scale);
		}
	}
}
