/*
 * Stand-in for the iJiami hardening shell, which the packer injects into a release build and no
 * registry serves. The shell's tamper protection is not rebuilt: initGame only records the app.
 */
package com.ijiami;

import android.app.Application;

public class ProxyApplication {
    private static Application game;

    public void initGame(Application application) {
        game = application;
    }
}
