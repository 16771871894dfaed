/*
 * On its first broadcast it initializes logging, stores an "install" event and marks the app
 * installed; later broadcasts only flush queued logs. Exceptions are swallowed.
 */
package com.elvano.sdk.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (Tools.isInstalled(context)) {
                LogCollector.flush();
                return;
            }
            LogCollector.init(context);
            LogCollector.save(LogInfo.externalNormal("install"));
            Tools.setInstalled(context);
        } catch (Exception e) {

        }

    }

}
