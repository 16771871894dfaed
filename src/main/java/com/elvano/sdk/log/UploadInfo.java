/*
 * Holds one stored event as a flat record. create() copies the event's kind name, texts and
 * serialised extras from a LogInfo, and the setters then fill device, network, version and time
 * fields before the row is written. The getters hand the stored values back for upload, and
 * uploadTimes is a counter kept with the row.
 */
package com.elvano.sdk.log;

/** A saved event waiting for upload: one row of the LogCollector database. */
public class UploadInfo {

    private int id;
    private String event;
    /**
     * The lower-case kind text from LogType.getName, e.g. "crash" for LogType.CRASH, not the enum
     * constant.
     */
    private String eventType;
    private String packageName;
    private String description;
    private String detail;
    private String server;
    private String account;
    private String roleName;
    private String version;
    /**
     * The extras as JSON text rather than an object, so every column here is a string or a number;
     * an event with add("level", "3") gives {"level":"3"}.
     */
    private String extras;
    private String deviceId;
    private String deviceCookie;
    private String networkType;
    private String phoneModel;
    private String os;
    /**
     * Event time as given to setTs; it stays 0 until setTs is called.
     */
    private long ts;
    private String deviceName;
    private String channelId;
    private String netOperator;
    private String language;
    private String phoneNumber;
    private String roleId;
    private String osType;
    private String configId;
    /**
     * Starts at 0 as an int field default; only setUploadTimes changes it.
     */
    private int uploadTimes;

    /** A row for the event; the device fields are filled in when it is saved. */
    public static UploadInfo create(LogInfo info) {
        // A fresh instance, so every field not copied below keeps its Java default: null for the
        // strings and 0 for ts, id and uploadTimes.
        UploadInfo upload = new UploadInfo();
        // Copied as is, so an event from crash() or internalError() with no setEvent call stores
        // null here.
        upload.event = info.event;
        upload.eventType = info.getType().getName();
        upload.description = info.description;
        upload.detail = info.detail;
        upload.server = info.server;
        upload.account = info.account;
        upload.roleName = info.roleName;
        // The extras are serialised at this point, so later add() calls on the same LogInfo do not
        // reach this row.
        upload.extras = info.extras.toJSONString();
        // Set to the same value for every row made here, and the class has no setter for it.
        upload.osType = "android";
        return upload;
    }

    public String getEvent() {
        return event;
    }

    public String getEventType() {
        return eventType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDescription() {
        return description;
    }

    public String getDetail() {
        return detail;
    }

    public String getServer() {
        return server;
    }

    public String getAccount() {
        return account;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getExtras() {
        return extras;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceCookie() {
        return deviceCookie;
    }

    public void setDeviceCookie(String deviceCookie) {
        this.deviceCookie = deviceCookie;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getNetOperator() {
        return netOperator;
    }

    public void setNetOperator(String netOperator) {
        this.netOperator = netOperator;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getOsType() {
        return osType;
    }

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public int getUploadTimes() {
        return uploadTimes;
    }

    public void setUploadTimes(int uploadTimes) {
        this.uploadTimes = uploadTimes;
    }
}
