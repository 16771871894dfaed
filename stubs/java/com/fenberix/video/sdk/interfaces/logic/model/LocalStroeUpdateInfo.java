/* Stand-in for the voice SDK's stored update info (see FenberixVideoTroops). */
package com.fenberix.video.sdk.interfaces.logic.model;

public class LocalStroeUpdateInfo {
    private final String verSionName;
    private final Integer verSionNumber;

    public LocalStroeUpdateInfo(String verSionName, Integer verSionNumber) {
        this.verSionName = verSionName;
        this.verSionNumber = verSionNumber;
    }

    public String getVerSionName() {
        return verSionName;
    }

    public Integer getVerSionNumber() {
        return verSionNumber;
    }
}
