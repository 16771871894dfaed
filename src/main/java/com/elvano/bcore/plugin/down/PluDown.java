/*
 * Groups static start, check and download steps for fetching plugins; check returns true.
 */
package com.elvano.bcore.plugin.down;

/**
 * @Description: 插件下载
 */
public class PluDown {

    public final static void start() {
    }

    private final static boolean check() {
        return true;
    }

    private final static void download() {
    }

}
