/*
 * Collects one log event before it is stored: a static factory fixes the LogType, setters fill the
 * text fields, and add() gathers extra key-value pairs into a fastjson object. UploadInfo.create
 * in the same package reads the package-private fields and extras directly, so those fields are
 * how an event passes from this class to an UploadInfo row.
 */
package com.elvano.sdk.log;

import com.alibaba.fastjson.JSONObject;

/** One event for LogCollector.save; extras added with add() are sent as one JSON object. */
public class LogInfo {

    private final LogType type;
    String event;
    String description;
    String detail;
    String account;
    String roleName;
    String server;
    private String configId;
    /**
     * add() puts into this object, so a key added twice keeps only the last value; if add() is
     * never called it stays empty and is serialised as {}.
     */
    final JSONObject extras = new JSONObject();

    private LogInfo(LogType type, String event) {
        this.type = type;
        this.event = event;
    }

    /**
     * crash() and internalError() leave event null, so call setEvent if the stored row should
     * carry an event name.
     */
    public static LogInfo crash() {
        return new LogInfo(LogType.CRASH, null);
    }

    public static LogInfo internalError() {
        return new LogInfo(LogType.INTERNAL_ERROR, null);
    }

    public static LogInfo internalNormal(String event) {
        return new LogInfo(LogType.INTERNAL_NORMAL, event);
    }

    public static LogInfo externalNormal(String event) {
        return new LogInfo(LogType.EXTERNAL_NORMAL, event);
    }

    public static LogInfo cmd(String event) {
        return new LogInfo(LogType.CMD, event);
    }

    public void add(String key, String value) {
        extras.put(key, value);
    }

    public LogType getType() {
        return type;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getConfigId() {
        return configId;
    }
}
