/*
 * Passes a 10000 ms initial timeout and zero retries to DefaultRetryPolicy, so the default backoff
 * multiplier never takes effect.
 */
package com.galratix.android.sdk.olgid.net.volley;

import com.android.volley.DefaultRetryPolicy;

/**
 * SDKのAPI呼び出しのリトライポリシー（タイムアウト10秒、リトライなし）.
 */
public class DmmOlgIdRetryPolicy extends DefaultRetryPolicy {

    public DmmOlgIdRetryPolicy() {
        super(10000, 0, DEFAULT_BACKOFF_MULT);
    }
}
