/*
 * Gates initialization of the FlyCode library behind a static switch; calling
 * setOpenFlycode(false) before init makes init do nothing.
 */
package com.mellerel.framework.util;

import android.content.Context;

import com.torlalio.flycode.command.FlyCode;

public class FlyCodeUtil {
	public static boolean isOpen = true;
	
	public static void setOpenFlycode(boolean open) {
		FlyCodeUtil.isOpen = open;
	}
	
	public static void init(Context context, final String appKey, boolean openTest) {
		if(isOpen) FlyCode.getlnstance().init(context, appKey, openTest);
	}
}
