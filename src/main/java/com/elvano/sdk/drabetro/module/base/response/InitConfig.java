/*
 * One configuration entry: a string key, a string value and a menu flag. The flag is a primitive,
 * so it reads false when it was never set.
 */
package com.elvano.sdk.drabetro.module.base.response;

public class InitConfig {
    private String key;
    private String value;
    private boolean menu;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isMenu() {
        return menu;
    }

    public void setMenu(boolean menu) {
        this.menu = menu;
    }
}
