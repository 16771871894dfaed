package com.torlalio.flycode.command;

import android.content.Context;

import com.elvano.android.framework.util.LogUtils;
import com.torlalio.flycode.util.DeviceUtil;

/**
 * Entry of the network tool. init reports the app key and the device and network it runs on
 * (DeviceUtil) to the error log, which the host turns on with LogUtils.allowE.
 */
public class FlyCode {
	/**
	 * Created lazily by getlnstance; synchronized so concurrent first calls share one instance.
	 */
	private static FlyCode sInstance;

	public static synchronized FlyCode getlnstance() {
		if (sInstance == null) {
			sInstance = new FlyCode();
		}
		return sInstance;
	}

	public void init(Context context, String appKey, boolean openTest) {
		// Device lookups use the application context, whatever kind of context the caller passes.
		Context app = context.getApplicationContext();
		// Logged at error level because the host turns this output on with LogUtils.allowE.
		LogUtils.e("FlyCode init appkey=" + appKey + " test=" + openTest
				+ " device=" + DeviceUtil.getDeviceID(app)
				+ " model=" + DeviceUtil.getMODEL()
				+ " screen=" + DeviceUtil.getDisplayMetrics(app)
				+ " network=" + DeviceUtil.getNetWork(app)
				+ " provider=" + DeviceUtil.getProvidersName(app));
	}
}
