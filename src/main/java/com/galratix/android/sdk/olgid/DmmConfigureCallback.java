/*
 * Receives the outcome of configure: success with a result, or failure with the
 * DmmGetOlgIdProgress stage and a result.
 */
package com.galratix.android.sdk.olgid;

/**
 * {@link DmmOlgId#configure} の結果を受け取るコールバック. メインスレッドで呼ばれます.
 */
public interface DmmConfigureCallback {

    void onSuccess(DmmOlgId olgid, DmmOlgIdResult result);

    void onFailure(DmmOlgId olgid, DmmGetOlgIdProgress progress, DmmOlgIdResult result);
}
