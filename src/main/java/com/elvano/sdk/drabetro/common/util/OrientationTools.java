package com.elvano.sdk.drabetro.common.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The game's orientation, taken when the game initialises the SDK: true for landscape.
 */
public final class OrientationTools {

	private static boolean sLandscape;

	public static void setGameOrientation(Context context) {
		// This reads the orientation at the moment of the call. A later rotation is not seen until
		// the method is called again, and before the first call the value is false.
		sLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean getGameOrientation() {
		return sLandscape;
	}
}
