/*
 * Reads the platform configuration file once and spreads its contents over the shared config
 * singletons. init is guarded by a static flag and calls getOSConfigFromFile. That method reads
 * the file through FileUtil using the context held by MelleRelManager rather than the one passed
 * to init, parses its data object, and hands the login object to setLoginSdkData and the payment
 * array to setPaySdkData. Those two convert entries to string maps, store them in LoginSdk, PaySdk
 * and SdkConfig, and copy the EXT to EXT4 values into PlatformConfig; GAME_ID is copied last. Each
 * stage catches its own failures, so a missing part only skips what depends on it.
 */
package com.mellerel.framework.platform;

import android.app.Activity;
import android.content.Context;

import com.mellerel.framework.MelleRelManager;
import com.mellerel.framework.MelleRelPublicVariables;
import com.mellerel.framework.data.LoginSdk;
import com.mellerel.framework.data.PaySdk;
import com.mellerel.framework.data.PlatformConfig;
import com.mellerel.framework.data.SdkConfig;
import com.mellerel.framework.util.FileUtil;
import com.mellerel.framework.util.StringUtil;
import com.mellerel.framework.util.MelleRelLog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformInitModule {

    private static String sLogTag = PlatformInitModule.class.getSimpleName();
    // 当前Activity
    private static Activity mActivity = null;
    // 是否进入过init函数的标志
    private static boolean isInited = false;

    /**
     * 读取本地配置文件，解析登录和支付参数
     */
    private static void getOSConfigFromFile(String filePath) {
        MelleRelLog.d(sLogTag, "getOSConfigFromFile");
        JSONObject json = null;// json数据
        JSONObject jsonData = null;// json data
        JSONObject loginSdk = null;// json LoginSdk
        JSONArray paySdk = null;// json PaySdk

        // 读取配置文件
        MelleRelLog.d(sLogTag, "getOSConfigFromFile: readFileToString");
        String strResponse = FileUtil.readFileToString(MelleRelManager.getInstance().getContext(), filePath);
        MelleRelLog.d(sLogTag, "getOSConfigFromFile: readFileToString before decode, result="+strResponse);
        MelleRelLog.d(sLogTag, "getOSConfigFromFile: readFileToString after decode result="+strResponse);
        MelleRelLog.d(sLogTag, "getOSConfigFromFile: 开始解析json数据，获取data");
        try {
            json = new JSONObject(strResponse);
            MelleRelLog.d(sLogTag, "getOSConfigFromFile: json result : jsonObj=" + json.toString());
            // If reading or parsing fails, jsonData stays null. The two blocks below and the
            // GAME_ID copy then throw NullPointerException into their own catches, so loginSdk and
            // paySdk stay null and nothing is stored.
            jsonData = json.getJSONObject("data");
            MelleRelLog.d(sLogTag, "getOSConfigFromFile: json result :data=" + jsonData.toString());
            MelleRelLog.d(sLogTag, "getOSConfigFromFile: 解析json数据成功，获取到data");
        } catch (Exception e) {
            MelleRelLog.d(sLogTag, "getOSConfigFromFile: 解析json数据失败");
            e.printStackTrace();
        }

        // 尝试解析Data下的登录数据
        try {
            MelleRelLog.d(sLogTag, "getOSConfigFromFile: 开始解析data，获取登录数据");
            // The login entry must be a single JSON object, while the payment entry read next must
            // be an array. A missing key or a wrong type throws JSONException, which leaves that
            // variable null so its setter returns at once.
            loginSdk = jsonData.getJSONObject(MelleRelPublicVariables.LOGIN_SDK_NAME);
            MelleRelLog.d(sLogTag, "getOSConfigFromFile: json result :loginSdk=" + loginSdk.toString());
            MelleRelLog.d(sLogTag, "getOSConfigFromFile: 解析data，获取登录数据成功");
        } catch (Exception e) {
            MelleRelLog.d(sLogTag, "getOSConfigFromFile: json result :loginSdk=null data里面没有loginSDK参数");
            e.printStackTrace();
        }

        // 尝试解析Data下的支付数据
        try {
            MelleRelLog.d(sLogTag, "getOSConfigFromFile: 开始解析data，获取支付数据");
            paySdk = jsonData.getJSONArray(MelleRelPublicVariables.PAYMENT_SDK_NAME);
            MelleRelLog.d(sLogTag, "getOSConfigFromFile: json result :paySdk=" + paySdk.toString());
            MelleRelLog.d(sLogTag, "getOSConfigFromFile: 解析data，获取支付数据成功");
        } catch (Exception e) {
            MelleRelLog.d(sLogTag, "getOSConfigFromFile: json result :paySdk=null data里面没有paySdk参数");
            e.printStackTrace();
        }

        MelleRelLog.d(sLogTag, "getOSConfigFromFile: 开始设置登录参数");
        // Order matters: the login setter writes all four EXT keys first, and the payment setter
        // then overrides only the keys its entries contain, so payment values win. For example, a
        // login object with EXT="a" and no EXT2, followed by payment entries
        // [{EXT2:"b"},{EXT2:"c"}], ends with EXT="a", EXT2="c", EXT3="" and EXT4="" in
        // PlatformConfig.
        setLoginSdkData(loginSdk);// 调用解析登录参数的函数，设置登录参数
        MelleRelLog.d(sLogTag, "getOSConfigFromFile: 开始设置支付参数");
        setPaySdkData(paySdk);// 调用解析支付参数的函数，设置支付参数
        // getString throws for a missing GAME_ID, so the existing PlatformConfig value is kept
        // rather than overwritten.
        try {
            PlatformConfig.getInstance().setData(MelleRelPublicVariables.GAME_ID,
                    jsonData.getString(MelleRelPublicVariables.GAME_ID));
        } catch (Exception e) {
        }
        MelleRelLog.d(sLogTag, "getOSConfigFromFile: 开始初始化platform");
    }

    /**
     * 从本地配置文件读取参数，只执行一次
     * 
     * @param context
     *            应用的Context
     */
    public static void init(Context context) {

        // isInited is set even when getOSConfigFromFile hit parse errors, because those are caught
        // inside it. A malformed file is therefore not reread on a later init call in the same
        // process.
        if (isInited == false) {
            MelleRelLog.d(sLogTag, "init: 获取servicedebugmode参数");
            String servicedebugmode = PlatformConfig.getInstance().getData(
                    MelleRelPublicVariables.SERVICE_DEBUG_MODE, "false");
            // Only the exact string "true" counts as debug mode; when the key is absent, the
            // default "false" applies.
            Boolean isDebug = servicedebugmode.equals("true");
            MelleRelLog.d(sLogTag, "init serviceDebugMode= "+isDebug);
            MelleRelLog.d(sLogTag, "init: 从本地读取参数,调用getOSConfigFromFile");
            getOSConfigFromFile(MelleRelPublicVariables.OS_CONFIG);
            isInited = true;
        }
    }

    /**
     * 保存当前Activity
     */
    public static void setActivity(Activity activity) {
        MelleRelLog.d(sLogTag, "setActivity");
        mActivity = activity;
    }

    /**
     * 设置登录参数
     * 
     * @param loginSdk
     *            登录参数的json
     */
    private static void setLoginSdkData(JSONObject loginSdk) {
        MelleRelLog.d(sLogTag, "setLoginSdkData");

        if (loginSdk == null) {
            MelleRelLog.d(sLogTag, "setLoginSdkData: loginSdk == null");
            return;
        }

        try {
            MelleRelLog.d(sLogTag, "setLoginSdkData: loginSdk,json转换成map");
            Map<String, String> data = StringUtil.jsonToMap(loginSdk);
            LoginSdk.getInstance().setMap(data);
            MelleRelLog.d(sLogTag, "setSdkConfigData : setLoginSdkData="+loginSdk.toString());
            // The same login map is also registered in SdkConfig under its own SDK_ID value, next
            // to the payment maps that setPaySdkData registers.
            SdkConfig.getInstance().setMap(data, data.get(MelleRelPublicVariables.SDK_ID));
            MelleRelLog.d(sLogTag, "setLoginSdkData: 设置登录参数成功");
            MelleRelLog.d(sLogTag, "setLoginSdkData: platform里面传入自定义参数");
            // Because the default is an empty string, a key absent from the login config still
            // overwrites PlatformConfig with an empty value.
            String extStr = LoginSdk.getInstance().getData(MelleRelPublicVariables.EXT,"");
            PlatformConfig.getInstance().setData(MelleRelPublicVariables.EXT, extStr);
            String ext2Str = LoginSdk.getInstance().getData(MelleRelPublicVariables.EXT2,"");
            PlatformConfig.getInstance().setData(MelleRelPublicVariables.EXT2, ext2Str);
            String ext3Str = LoginSdk.getInstance().getData(MelleRelPublicVariables.EXT3,"");
            PlatformConfig.getInstance().setData(MelleRelPublicVariables.EXT3, ext3Str);
            String ext4Str = LoginSdk.getInstance().getData(MelleRelPublicVariables.EXT4,"");
            PlatformConfig.getInstance().setData(MelleRelPublicVariables.EXT4, ext4Str);
        } catch (Exception e) {
            MelleRelLog.d(sLogTag, "setLoginSdkData: 设置登录参数失败");
            e.printStackTrace();
        }
    }

    /**
     * 设置支付参数
     * 
     * @param paySdkArray
     *            支付参数的json数组
     */
    private static void setPaySdkData(JSONArray paySdkArray) {
        MelleRelLog.d(sLogTag, "setPaySdkData");
        JSONObject paySdk = null;

        if (paySdkArray == null) {
            MelleRelLog.d(sLogTag, "setPaySdkData: paySdkArray == null");
            return;
        }

        MelleRelLog.d(sLogTag, "setPaySdkData: 开始循环设置PaySdk");

        int size = paySdkArray.length();
        // Each element has its own try. A non-object element or a failing store skips only that
        // entry, entries before and after it are still applied, and the steps that entry completed
        // before the failure stay in effect.
        for (int i = 0; i < size; i++) {
            try {
                paySdk = paySdkArray.getJSONObject(i);
                MelleRelLog.d(sLogTag, "setPaySdkData : paySdk="+paySdk.toString());
                Map<String, String> data = StringUtil.jsonToMap(paySdk);
                PaySdk.getInstance().setMap(data, data.get(MelleRelPublicVariables.SDK_ID));
                MelleRelLog.d(sLogTag, "setPaySdkData : SdkConfigData="+paySdk.toString());
                SdkConfig.getInstance().setMap(data, data.get(MelleRelPublicVariables.SDK_ID));
                MelleRelLog.d(sLogTag, "setPaySdkData: 第" + i + "次设置成功");
                MelleRelLog.d(sLogTag, "setPaySdkData: platform里面传入自定义参数");
                // Unlike the login setter, this one does not write keys absent from the entry, so
                // earlier values survive. When several entries carry the same key, the last one
                // wins.
                if(data.containsKey(MelleRelPublicVariables.EXT)){
                	String value = data.get(MelleRelPublicVariables.EXT);
                	PlatformConfig.getInstance().setData(MelleRelPublicVariables.EXT, value);
                }
                if(data.containsKey(MelleRelPublicVariables.EXT2)){
                	String value = data.get(MelleRelPublicVariables.EXT2);
                	PlatformConfig.getInstance().setData(MelleRelPublicVariables.EXT2, value);
                }
                if(data.containsKey(MelleRelPublicVariables.EXT3)){
                	String value = data.get(MelleRelPublicVariables.EXT3);
                	PlatformConfig.getInstance().setData(MelleRelPublicVariables.EXT3, value);
                }
                if(data.containsKey(MelleRelPublicVariables.EXT4)){
                	String value = data.get(MelleRelPublicVariables.EXT4);
                	PlatformConfig.getInstance().setData(MelleRelPublicVariables.EXT4, value);
                }
            } catch (JSONException e) {
                MelleRelLog.d(sLogTag, "setPaySdkData: 第" + i + "次循环设置出JSONException错");
                e.printStackTrace();
            } catch (Exception e) {
                MelleRelLog.d(sLogTag, "setPaySdkData: 第" + i + "次循环设置出Exception错");
                e.printStackTrace();
            }
        }
    }

}
