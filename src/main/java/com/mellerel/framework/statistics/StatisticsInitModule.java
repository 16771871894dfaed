/*
 * Loads statistics SDK settings from JSON into the StatisticsSdk singleton, registering one map
 * per SDK entry. init stores the activity, parses the JSON array held in
 * MelleRelPublicVariables.STAT_CONFIG and hands it to setStatisticsSdkData, which converts each
 * element to a map keyed by its SDK id. getOSConfigFromFile instead reads a config file through
 * the stored activity and takes the array from its "data" object before making the same hand-off.
 * Parse failures are logged and swallowed, so callers get no error signal.
 */
package com.mellerel.framework.statistics;

import android.app.Activity;

import com.mellerel.framework.MelleRelPublicVariables;
import com.mellerel.framework.data.StatisticsSdk;
import com.mellerel.framework.util.FileUtil;
import com.mellerel.framework.util.StringUtil;
import com.mellerel.framework.util.MelleRelLog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsInitModule
{
    /** 日志打印用TAG */
    private static String sLogTag = StatisticsInitModule.class.getSimpleName();

    /** 主Activity */
    private static Activity mActivity = null;

    /**
     * 方法描述：根据配置文件读取数据
     * <p>
     * 
     * @param osConfigFile :配置文件
     */
    private static void getOSConfigFromFile(String osConfigFile)
    {
        MelleRelLog.d(sLogTag, "getOSConfigFromFile: readFileToString");
        // The file is read through mActivity, so setActivity or init must have run first.
        String result = FileUtil.readFileToString(mActivity, osConfigFile);

        MelleRelLog.d(sLogTag, "getOSConfigFromFile: readFileToString before decode, result=" + result);

        MelleRelLog.d(sLogTag, "getOSConfigFromFile: readFileToString result=" + result);

        JSONObject data = null;
        JSONObject jsonObj = null;

        JSONArray statisticsSdkArray = null;

        MelleRelLog.d(sLogTag, "getOSConfigFromFile: 开始解析配置文件数据");
        try
        {
            // If the text is not valid JSON or has no "data" object, the exception is caught and
            // data stays null.
            jsonObj = new JSONObject(result);
            MelleRelLog.d(sLogTag, "getOSConfigFromFile: json result : jsonObj=" + jsonObj.toString());
            data = jsonObj.getJSONObject("data");
            MelleRelLog.d(sLogTag, "getOSConfigFromFile: json result :data=" + data.toString());
            MelleRelLog.d(sLogTag, "getOSConfigFromFile: 解析配置文件成功，获取到data");
        }
        catch (Exception e)
        {
            MelleRelLog.d(sLogTag, "getOSConfigFromFile: 解析配置文件数据出错，catch it");
            e.printStackTrace();
        }

        MelleRelLog.d(sLogTag, "getOSConfigFromFile: 开始解析data中数据统计数据");
        try
        {
            // When data is null this throws NullPointerException, and a missing key throws
            // JSONException; both land in the generic catch and leave statisticsSdkArray null.
            statisticsSdkArray = data.getJSONArray(MelleRelPublicVariables.STATISTICS_NAME);
            MelleRelLog.d(sLogTag, "getOSConfigFromFile:json result :statistics =" + statisticsSdkArray.toString());
            MelleRelLog.d(sLogTag, "getOSConfigFromFile: 解析data成功，获取到数据统计数据");
        }
        catch (Exception e)
        {
            MelleRelLog.d(sLogTag, "getOSConfigFromFile: json result :statisticsSdk=null 配置文件里面没有statisticsSdk参数");
            e.printStackTrace();
        }

        MelleRelLog.d(sLogTag, "getOSConfigFromFile: 开始设置数据统计模块数据，调用setStatisticsSdkData");
        // Reached even after either parse step failed; a null array is handled inside
        // setStatisticsSdkData.
        setStatisticsSdkData(statisticsSdkArray);
    }

    /**
     * 方法描述：设置 mActivity 静态变量
     * <p>
     * 
     * @param activity
     */
    public static void setActivity(Activity activity)
    {
        MelleRelLog.d(sLogTag, "setActivity");
        // Static, so each call replaces the activity used by every later file read.
        mActivity = activity;
    }



    /**
     * 方法描述：设置 数据统计模块 配置
     * <p>
     * 
     * @param statisticsSdkArray
     */
    private static void setStatisticsSdkData(JSONArray statisticsSdkArray)
    {
        MelleRelLog.d(sLogTag, "setStatisticsSdkData");

        // A null array registers nothing and only logs.
        if (statisticsSdkArray != null)
        {
            MelleRelLog.d(sLogTag, "setStatisticsSdkData: 开始遍历statisticsSdkArray");
            int length = statisticsSdkArray.length();
            for (int i = 0; i < length; i++)
            {
                // Each element has its own try, so one bad entry does not stop the rest; with
                // three elements where index 1 is not an object, indexes 0 and 2 are still
                // registered.
                try
                {
                    JSONObject statisticsSdk = statisticsSdkArray.getJSONObject(i);
                    // 打印log
                    MelleRelLog.e(sLogTag, "setStatisticsSdkData : statisticsSdk=" + statisticsSdk.toString());
                    Map map = StringUtil.jsonToMap(statisticsSdk);
                    // The registration key is taken from the entry itself under
                    // MelleRelPublicVariables.SDK_ID; a non-String value makes the cast throw
                    // ClassCastException, caught by the generic handler below.
                    StatisticsSdk.getInstance().setMap(map, (String) map.get(MelleRelPublicVariables.SDK_ID));
                    MelleRelLog.d(sLogTag, "setStatisticsSdkData: 设置成功 sdkid=" + (String) map.get(MelleRelPublicVariables.SDK_ID));
                }
                catch (JSONException e)
                {
                    MelleRelLog.d(sLogTag, "setStatisticsSdkData: 设置出JSONException错");
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    MelleRelLog.d(sLogTag, "setStatisticsSdkData: 设置出Exception错");
                    e.printStackTrace();
                }
            }
            MelleRelLog.d(sLogTag, "setStatisticsSdkData: 设置结束");
        }
        else
        {
            MelleRelLog.d(sLogTag, "setStatisticsSdkData : statisticsSdkArray == null");
        }
    }

    /**
     * 方法描述：初始化 数据统计模块模块
     * <p>
     * 
     * @param activity :主Activity
     */
    public static void init(Activity activity)
    {
        MelleRelLog.d(sLogTag, "init: 调用setActivity");
        setActivity(activity);
        MelleRelLog.d(sLogTag, "init: 开始调用接口读取配置文件" + MelleRelPublicVariables.OS_CONFIG);
        JSONArray statisticsSdk = null;
        try {
            // The array comes from a string constant rather than a file; if that constant is
            // malformed, the catch below runs and no SDK is registered.
            statisticsSdk = new JSONArray(MelleRelPublicVariables.STAT_CONFIG);
            MelleRelLog.d(sLogTag, "getOSConfigFromFile: 开始设置数据统计模块数据，调用setStatisticsSdkData");
            setStatisticsSdkData(statisticsSdk);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
