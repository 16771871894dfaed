/*
 * Receives the outcome of getOlgId: success with a result, failure with the stage reached and a
 * result, or a cancel that carries only the SDK instance.
 */
package com.galratix.android.sdk.olgid;

/**
 * {@link DmmOlgId#getOlgId} の結果を受け取るコールバック. メインスレッドで呼ばれます.
 */
public interface DmmGetOlgIdCallback {

    void onSuccess(DmmOlgId olgid, DmmOlgIdResult result);

    void onFailure(DmmOlgId olgid, DmmGetOlgIdProgress progress, DmmOlgIdResult result);

    void onCancel(DmmOlgId olgid);
}
