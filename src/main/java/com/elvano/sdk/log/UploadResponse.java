package com.elvano.sdk.log;

/** The stat server's answer to a report, e.g. {"status":0}: status 0 means it is stored. */
public class UploadResponse {

    /**
     * Starts at -1, so an answer without a status counts as a failure.
     */
    private int status = -1;

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSuccess() {
        return status == 0;
    }
}
