/*
 * Stand-in for the voice SDK's update store (see FenberixVideoTroops): the update info is kept in
 * the SDK's preferences as "versionName|versionNumber".
 */
package com.fenberix.video.sdk.interfaces.util;

import android.content.Context;

import com.fenberix.video.sdk.interfaces.a.c;
import com.fenberix.video.sdk.interfaces.logic.model.LocalStroeUpdateInfo;

public class m {
    public static LocalStroeUpdateInfo a(String file, String key) {
        String v = c.b().a().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
        if (v == null || v.indexOf('|') < 0) {
            return null;
        }
        String[] parts = v.split("\\|");
        try {
            return new LocalStroeUpdateInfo(parts[0], Integer.valueOf(parts[1]));
        } catch (NumberFormatException e) {
            return new LocalStroeUpdateInfo(parts[0], null);
        }
    }
}
