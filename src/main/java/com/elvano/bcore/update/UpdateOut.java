/*
 * Gives out one shared UpdateOut instance through start().
 */
package com.elvano.bcore.update;

public class UpdateOut {

    private UpdateOut() {
    }

    public static UpdateOut start() {
        return InstanceImpl.mInstance;
    }

    /**
     * The JVM loads this holder only on the first start() call, so the instance is created once
     * and lazily.
     */
    private static class InstanceImpl {
        private static final UpdateOut mInstance = new UpdateOut();
    }



    private void loading() {
    }

    private void download(){
    }
}
