/* Stand-in for the voice SDK's jar loader (see FenberixVideoTroops). */
package com.fenberix.video.sdk.interfaces.b.a;

import android.content.Context;

import java.io.File;

import dalvik.system.DexClassLoader;

public class b {
    /** A class loader over the jar in dir, or null when the jar has not been downloaded. */
    public static ClassLoader a(Context context, String jarName, File dir) {
        File jar = new File(dir, jarName);
        if (!jar.exists()) {
            return null;
        }
        return new DexClassLoader(jar.getPath(), context.getCodeCacheDir().getPath(), null, context.getClassLoader());
    }
}
