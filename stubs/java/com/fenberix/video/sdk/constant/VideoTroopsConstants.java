/* Stand-in for the voice SDK's constants (see FenberixVideoTroops). */
package com.fenberix.video.sdk.constant;

public class VideoTroopsConstants {
    /** Name of the SDK's implementation jar in its directory; an update may rename it. */
    public static String jarFileName = "fenberix_sdk.jar";
}
