/*
 * Receives a request's outcome: success or failure with the API and the response, or cancellation
 * with the API alone.
 */
package com.galratix.android.api.opensocial;

/**
 * DMM OpenSocial API の結果を受け取るコールバック.
 */
public interface DmmOpenSocialCallback {

    void onSuccess(DmmOpenSocialApi api, DmmOpenSocialResponse response);

    void onFailure(DmmOpenSocialApi api, DmmOpenSocialResponse response);

    void onCancel(DmmOpenSocialApi api);
}
