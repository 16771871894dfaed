/*
 * Plain holder for a uuid, a type and an email, all strings. The type here is a String, unlike the
 * int type in Account.
 */
package com.elvano.sdk.drabetro.module.base.response;

public class BindInfo {
    private String uuid;
    private String type;
    private String email;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
