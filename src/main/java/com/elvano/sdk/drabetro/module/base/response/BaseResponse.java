/*
 * Fields common to every reply. isSuccess is true only for status 0, and 0 is also the default of
 * an int that was never set.
 */
package com.elvano.sdk.drabetro.module.base.response;

public class BaseResponse {
    private int status;
    private String desc;

    public boolean isSuccess() {
        return status == 0;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
