/* Stand-in for the voice SDK's call state event (see FenberixVideoTroops). */
package com.fenberix.video.sdk.interfaces.logic.event;

import com.fenberix.video.sdk.constant.b;

public class TelephonyStateEvent {
    private final b state;

    public TelephonyStateEvent(b state) {
        this.state = state;
    }

    public b getState() {
        return state;
    }
}
