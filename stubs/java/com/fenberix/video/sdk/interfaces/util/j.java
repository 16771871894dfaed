/* Stand-in for the voice SDK's string helper (see FenberixVideoTroops). */
package com.fenberix.video.sdk.interfaces.util;

public class j {
    /** Whether s holds text. */
    public static boolean b(String s) {
        return s != null && s.trim().length() > 0;
    }
}
