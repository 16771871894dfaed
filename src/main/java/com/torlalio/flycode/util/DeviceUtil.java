/*
 * Gathers device and connection facts as plain strings: an identifier built from IMEI and Android
 * ID, the screen size, the model, the connection kind, the carrier and a random UUID. Every method
 * is static and keeps no state, so each call reads the system services again from the Context it
 * is given. Missing services and permission errors become placeholder strings such as "0", "null"
 * or "" instead of exceptions. getNetWork hands mobile connections to getMobileNetworkType, which
 * turns the radio type into a generation label.
 */
package com.torlalio.flycode.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.util.Random;
import java.util.UUID;

public class DeviceUtil {
    private static String sLogTag = DeviceUtil.class.getSimpleName();

    /**
     * Delegates with the application context, so the lookup does not keep a reference to the
     * Activity.
     */
    public static String getDeviceID(Activity activity) {
        return getDeviceID(activity.getApplicationContext());
    }

    /**
     * Without a telephony service the result is "0_0_0". Otherwise each missing part becomes "0",
     * so a null IMEI and an Android ID of "abc" give "0_abc_0".
     */
    public static String getDeviceID(Context context) {
        Log.e("Tools", "getDeviceId");
        String stat = "";
        StringBuffer sb = new StringBuffer();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            stat = "0_0_0";
        } else {
            // Starts as "0", so a SecurityException or any other exception from getDeviceId leaves
            // this placeholder in place.
            String imei = "0";
            try {
                imei = tm.getDeviceId();
            } catch (SecurityException e1) {
                Log.w("Tools", "获取imei失败，可能是权限问题");
            }catch(Exception e2){
                e2.printStackTrace();
            }

            // Format: imei_androidId_0, with "0" for any missing part
            sb.append(TextUtils.isEmpty(imei) ? "0" : imei);
            sb.append("_");
            String aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            sb.append(TextUtils.isEmpty(aid) ? "0" : aid);
            sb.append("_0");
            stat = sb.toString();
            Log.e("Tools", "stat imei = " + stat);
        }
        return stat;
    }

    /**
     * Reports the default display as "width*height", so a 1080 by 1920 pixel screen gives
     * "1080*1920". The cast assumes the window service is present.
     */
    public static String getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getMODEL() {
        return Build.MODEL;
    }

    /**
     * Returns "WIFI", a mobile generation label, or the string "null" when no connected network
     * exists. A connected network whose type name is neither WIFI nor MOBILE leaves the empty
     * string.
     */
    public static String getNetWork(Context context) {
        NetworkInfo networkInfo = null;
        String network = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        // Both checks are needed: a null NetworkInfo means no service or no active network, and
        // isConnected makes a network that is still connecting count as "null".
        if (networkInfo != null && networkInfo.isConnected()) {
            String name = networkInfo.getTypeName();
            if (name.equalsIgnoreCase("WIFI")) {
                network = "WIFI";
            } else {
                if (name.equalsIgnoreCase("MOBILE")) {
                    network = getMobileNetworkType(context);
                }
            }
        } else {
            network = "null";
        }
        return network;
    }


    /**
     * Always returns "-1" and never reads the context.
     */
    public static String getPhoneNumber(Context context) {
        return "-1";
    }


    /**
     * A subscriber id with no matching prefix, a missing telephony service or a failed read all
     * give "".
     */
    public static String getProvidersName(Context context) {
        String provideName = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String subscriberId = null;
        try {
            if (null != telephonyManager) {
                subscriberId = telephonyManager.getSubscriberId();
            }
        } catch (SecurityException e) {
            Log.e(sLogTag, "telephonyManager.getSubscriberId 权限不够");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Either exception leaves subscriberId null, so that path also ends with an empty result.
        if (subscriberId != null) {
            System.out.println(subscriberId);
            // Carrier is identified by the MCC+MNC prefix of the subscriber id
            if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002") || subscriberId.startsWith("46007")) {
                provideName = "chinaMobile";
            } else if (subscriberId.startsWith("46001") || subscriberId.startsWith("46006")) {
                provideName = "chinaUnicom";
            } else if (subscriberId.startsWith("46003") || subscriberId.startsWith("46005")) {
                provideName = "chinaTelecom";
            } else if (subscriberId.startsWith("46020")) {
                provideName = "chinaTietong";
            }
        }
        return provideName;
    }


    /**
     * Each call builds the UUID from two fresh random longs, so every call returns a different
     * uppercase value.
     */
    public static String getUUID(Context context) {
        UUID uuid = new UUID(new Random().nextLong(), new Random().nextLong());
        return uuid.toString().toUpperCase();
    }

    /**
     * Maps the radio type to "2G" or "3G". Any type not listed here, the unknown type included,
     * gives "other", and a missing telephony service gives "null".
     */
    private static String getMobileNetworkType(Context context) {
        String network = "null";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            network = "null";
        } else {
            // Every case returns directly, so the final return only runs when there is no
            // telephony service. For example, NETWORK_TYPE_HSPA yields "3G".
            switch (telephonyManager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                // Unknown
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    return "other";

            }
        }

        return network;
    }
}
