/* Stand-in for the voice SDK's call states (see FenberixVideoTroops). */
package com.fenberix.video.sdk.constant;

public enum b {
    OUTCALL, RINGOFF, INCALL
}
