/*
 * Builds refund-service endpoint URLs whose host depends on the SDK name in the stored config; the
 * customer-service URL also carries the configured game ID.
 */
package com.elvano.sdk.refund.common.util;

import com.elvano.sdk.refund.RefundSdkManager;

public class BaseUrls {

    private static BaseUrls mInstance = null;

    public static synchronized BaseUrls getInstance() {
        if (mInstance == null) {
            mInstance = new BaseUrls();
        }
        return mInstance;
    }

    public String getInitUrl() {
        // GTABOBCAT is checked before WGAME, and any other or missing name uses the third host;
        // the list endpoint uses the same selection.
        return Tools.isGtaBobcat()? "https://refund.alpha.example/api_v1/refund/" + "game" : Tools.isWgame()? "https://refund.beta.example/api_v1/refund/" + "game" : "https://refund.gamma.example/api_v1/refund/" + "game";
    }

    public String getCheckRrfundUrl() {
        return Tools.isGtaBobcat()? "https://refund.alpha.example/api_v1/refund/" + "list" : Tools.isWgame()? "https://refund.beta.example/api_v1/refund/" + "list" : "https://refund.gamma.example/api_v1/refund/" + "list";
    }

    public String getCustomerServiceUrl() {
        // Needs a stored config, since getGameId is called directly on getConfig().
        return (Tools.isWgame()? "https://support.beta.example/" : "https://support.gamma.example/") + "search"
                + "?gid=" + RefundSdkManager.getInstance().getConfig().getGameId();
    }
}
