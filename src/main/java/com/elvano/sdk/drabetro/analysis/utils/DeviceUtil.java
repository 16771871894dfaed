/*
 * Builds a flat JSON string of device, app and environment attributes for analytics, with every
 * value stored as a string. One shared instance keeps the attributes that do not change while the
 * app runs, such as model, OS version and total storage, in its fields after the first read. Live
 * values such as battery, free memory, network type and the timestamp are fetched again on every
 * call. toJson is the only public entry point: it stores the given Context and then calls each
 * private getter, which all read that Context.
 */
package com.elvano.sdk.drabetro.analysis.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class DeviceUtil {

    /**
     * Cached attribute values, where null means not yet looked up. Once a getter stores a non-null
     * value, that value is returned for the life of the process, even when a later toJson call
     * passes a different Context.
     */
    private String deviceName;
    private String deviceCookie;
    private String cpsid;
    private String root;
    private String os;
    private String dstime;
    private String packageName;
    private String version;
    private String model;
    private String factory;
    private String resolution;
    private String totalRomSize;
    private String totalMemSize;

    private Context mContext;

    private DeviceUtil() {
    }

    /**
     * Lazy holder idiom: the JVM creates the single instance when InstanceImpl is first loaded, on
     * the first call here, with no explicit locking.
     */
    public static final DeviceUtil getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final DeviceUtil mInstance = new DeviceUtil();
    }

    /**
     * A null from Tools is cached as "" here, so the lookup is not repeated on later calls.
     */
    private String getDeviceName() {
        if (null == deviceName) {
            deviceName = Tools.getDeviceUser(mContext);
            if (null == deviceName) {
                deviceName = "";
            }
        }

        return deviceName;
    }

    private String getDeviceCookie() {
        if (null == deviceCookie) {
            deviceCookie = Tools.getDeviceCookie(mContext);
            if (null == deviceCookie) {
                deviceCookie = "";
            }
        }

        return deviceCookie;
    }

    /**
     * Unlike getDeviceName, a null from Tools is stored as null, so the lookup runs again on the
     * next call. The same holds for getOs, getDsTime, getPackageName, getVersion, getResolution
     * and both total sizes.
     */
    private String getCpsid() {
        if (null == cpsid) {
            cpsid = Tools.getYZCpsId(mContext);
        }

        return cpsid;
    }

    private String getRoot() {
        if (null == root) {
            // Encoded as "1" for rooted and "0" otherwise, which is the value sent under the
            // jailbreak key.
            root = Tools.isRootSystem() ? "1" : "0";
        }

        return root;
    }

    private String getOs() {
        if (null == os) {
            os = Tools.getAndroidVersion();
        }

        return os;
    }

    private String getDsTime() {
        if (null == dstime) {
            dstime = Tools.getDsTime();
        }

        return dstime;
    }

    private String getPackageName() {
        if (null == packageName) {
            packageName = Tools.getPackageName(mContext);
        }

        return packageName;
    }

    private String getVersion() {
        if (null == version) {
            version = Tools.getVersionName(mContext);
        }

        return version;
    }

    private String getModel() {
        if (null == model) {
            model = Build.MODEL;
            if (null == model) {
                model = "";
            }
        }

        return model;
    }

    private String getFactory() {
        if (null == factory) {
            factory = Tools.getFactory();
            if (null == factory) {
                factory = "";
            }
        }

        return factory;
    }

    private String getResolution() {
        if (null == resolution) {
            resolution = Tools.getResolution(mContext);
        }

        return resolution;
    }

    private String getTotalRomSize() {
        if (null == totalRomSize) {
            totalRomSize = Tools.getRomTotalSize(mContext);
        }

        return totalRomSize;
    }

    private String getTotalMemSize() {
        if (null == totalMemSize) {
            totalMemSize = Tools.getMemTotalSize(mContext);
        }

        return totalMemSize;
    }

    /**
     * Not cached: this getter and every getter below it read the value afresh on each call. An
     * empty id becomes the placeholder "0_0_0".
     */
    private String getDeviceId() {
        String deviceId = Tools.getDeviceId(mContext);
        if (deviceId.equals("")) {
            deviceId = "0_0_0";
        }

        return deviceId;
    }

    private String getNewDeviceId() {
        // Reads ANDROID_ID from the secure settings; a null or empty value becomes "0", so this
        // field is never empty.
        String newDeviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(newDeviceId)) {
            newDeviceId = "0";
        }
        return newDeviceId;
    }

    private String getPhone() {
        String phone = Tools.getPhoneNumber(mContext);
        if (phone.equals("")) {
            phone = "-1";
        }

        return phone;
    }


    private String getLanguage() {
        return Tools.getLanguage();
    }

    private String getNetType() {
        String networkType = Tools.getNetworkType(mContext);
        if (networkType == null) networkType = "";
        return networkType;
    }

    private String getNetOperator() {
        // Constant "0"; no operator lookup is made.
        return "0";
    }

    private String getIsNotify() {
        return Tools.isNotificationEnabled(mContext) ? "1" : "0";
    }

    private String getIsVpn() {
        return Tools.isVpnUsed() ? "1" : "0";
    }

    private String getAvailableRomSize() {
        return Tools.getRomAvailableSize(mContext);
    }

    private String getAvailableMemSize() {
        return Tools.getMemAvailableSize(mContext);
    }

    private String getBatteryRemain() {
        return Tools.getBattery();
    }

    private String getLocation() {
        return "";
    }


    /**
     * Returns "{}" for a null Context without touching any state. Otherwise the keys are inserted
     * in the order below, and every getter runs against the newly stored Context.
     */
    public String toJson(Context context) {
        if (null == context) {
            return (new JSONObject()).toJSONString();
        }

        // Must happen before any getter runs, since they all read mContext with no null check.
        // Replacing it does not refresh fields that are already cached.
        mContext = context;

        JSONObject objective = new JSONObject();
        objective.put("new_device_id", getNewDeviceId());//设备的android_id
        objective.put("device_id", getDeviceId());//设备ID
        objective.put("device_name", getDeviceName());//设备名
        objective.put("device_cookie", getDeviceCookie());//Cookie
        objective.put("os", getOs());//操作系统
        objective.put("package_name", getPackageName());//包名
        objective.put("version", getVersion());//版本,应用的版本
        objective.put("model", getModel());//机型
        objective.put("factory", getFactory());//手机厂商
        objective.put("resolution", getResolution());//分辨率
        objective.put("total_disk_size", getTotalRomSize());//总磁盘
        objective.put("total_mem_size", getTotalMemSize());//总内存
        objective.put("phone_number", getPhone());//电话号码，没有号码时，值为-1
        objective.put("jailbreak", getRoot());//是否root，1为root
        objective.put("idfv", getCpsid());//cpsid
        objective.put("net_type", 		getNetType());//网络类型
        objective.put("net_operator", getNetOperator());//网络运营商
        objective.put("language", 		getLanguage());//语言
        objective.put("is_notify", getIsNotify());//是否有通知栏权限，1为允许
        objective.put("is_vpn", getIsVpn());//是否运行vpn，1为使用了vpn
        objective.put("battery_remain", getBatteryRemain());//剩余电量
        objective.put("available_disk_size", getAvailableRomSize());//剩余磁盘空间
        objective.put("available_mem_size", getAvailableMemSize());//剩余内存
        // Unix time in whole seconds: 1234567890123 ms divided by 1000 truncates to "1234567890".
        objective.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)); //时间戳

        /** 以下字段，暂时传默认值。 */
        objective.put("country", "");
        objective.put("city",						""								);
        // language_device and game_version repeat the values of language and version; the other
        // keys in this block are fixed empty strings.
        objective.put("language_device",			getLanguage()				);
        objective.put("game_version",		getVersion()							);
        objective.put("language_sys",				""								);

        objective.put("client_ip",					""								);
        objective.put("ad_id", 						""								);
        objective.put("ad_agent", 					""								);
        objective.put("ad_source", 					""								);

        // Fastjson serialises the object to a single JSON string, which
        // RequestDataUtil.getDeviceInfo parses back with org.json.
        return objective.toJSONString();
    }
}
