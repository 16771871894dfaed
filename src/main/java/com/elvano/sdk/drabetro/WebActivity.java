package com.elvano.sdk.drabetro;

/**
 * Hosts the SDK's web page model (WebModel, built with (WebActivity, Intent)).
 */
public class WebActivity extends SdkActivity {
}
