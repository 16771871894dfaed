/*
 * BaseResponse reply with one extra text field, msg, next to the inherited desc.
 */
package com.elvano.sdk.drabetro.module.base.response;

public class ForgotPasswordResponse extends BaseResponse {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
