/*
 * BaseResponse reply that carries one BindInfo in bindInfo, which is null when not set.
 */
package com.elvano.sdk.drabetro.module.base.response;

public class BindResponse extends BaseResponse {
    private BindInfo bindInfo;

    public BindInfo getBindInfo() {
        return bindInfo;
    }

    public void setBindInfo(BindInfo bindInfo) {
        this.bindInfo = bindInfo;
    }
}
