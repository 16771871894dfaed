/*
 * BaseResponse reply with a list of InitConfig key/value entries. The list is null when unset, not
 * empty.
 */
package com.elvano.sdk.drabetro.module.base.response;

import java.util.List;

public class ConfigResponse extends BaseResponse {
    private List<InitConfig> config;

    public List<InitConfig> getConfig() {
        return config;
    }

    public void setConfig(List<InitConfig> config) {
        this.config = config;
    }
}
