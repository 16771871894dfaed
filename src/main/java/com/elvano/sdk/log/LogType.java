package com.elvano.sdk.log;

/**
 * Kind of a log event. The value is its bit in the upload level mask (LogCollector.setUploadLevel,
 * default 183: every kind here).
 */
public enum LogType {
    CRASH(1, "crash"),
    INTERNAL_ERROR(2, "internal_error"),
    EXTERNAL_ERROR(4, "external_error"),
    INTERNAL_NORMAL(16, "internal_normal"),
    EXTERNAL_NORMAL(32, "external_normal"),
    CMD(128, "cmd");

    /**
     * The bit in the upload mask. 1+2+4+16+32+128 = 183, the default that sends every kind.
     */
    private final int value;
    /**
     * The text stored as the event type of an upload row.
     */
    private final String name;

    LogType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
