package com.elvano.sdk.drabetro.module.base;

import java.io.Serializable;

/** What the server asks the SDK to do after a login: 1 = show the upgrade page / the bulletin. */
public class Action implements Serializable {

    /**
     * Any value but 1, including the default 0 of a field never set, means do not show.
     */
    private int upgrade;
    private int bulletin;

    public boolean showUpgrade() {
        return upgrade == 1;
    }

    public boolean showBulletin() {
        return bulletin == 1;
    }

    public int getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(int upgrade) {
        this.upgrade = upgrade;
    }

    public int getBulletin() {
        return bulletin;
    }

    public void setBulletin(int bulletin) {
        this.bulletin = bulletin;
    }
}
