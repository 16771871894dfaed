/*
 * Routes a command of the form prefix::payload to SDKstatistics or SDKsuper by prefix and returns
 * their result, otherwise 0.
 */
package com.Drabeto.F3D;

public class AndroidSDK {
	public int sdkcommand(String gsonStr) {
		int r = 0;
		System.out.println(gsonStr);
		String tGsonStr[] = gsonStr.split("::");
		if (tGsonStr.length <= 1) {
			return 0;
		} else if (tGsonStr[0].equals("statistics")) {
			r = SDKstatistics.command(tGsonStr[1]);
		} else if (tGsonStr[0].equals("super")) {
			r = SDKsuper.command(tGsonStr[1]);
		}
		return r;
	}
}
