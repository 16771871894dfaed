/*
 * Turns an analytics event into a stored log record. report takes the event id, the description
 * and optional positional params. It builds the extra payload by merging DeviceUtil's device JSON
 * with SDK config values and the params, then hands everything to reportEvent. reportEvent
 * validates the input and saves a GtaLogInfo through DataHandler.
 */
package com.elvano.sdk.drabetro.analysis.utils;

import android.content.Context;
import android.text.TextUtils;

import com.elvano.sdk.drabetro.SdkManager;
import com.elvano.sdk.drabetro.analysis.base.internal.GtaAnalysisLog;
import com.elvano.sdk.drabetro.analysis.db.DataHandler;
import com.elvano.sdk.drabetro.analysis.table.GtaLogInfo;
import com.elvano.sdk.drabetro.config.GameConfig;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestDataUtil {

    private RequestDataUtil() {
    }

    public static RequestDataUtil getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * The three log keys come from the arguments: eventId from behaviorL1, desc from behaviorL2,
     * and the label is always "Drabetro", so only an empty behaviorL1 can make reportEvent skip
     * the save.
     */
    public void report(Context context, String behaviorL1, String behaviorL2, String... params){
        GtaAnalysisLog.d("report eventId " + behaviorL1 + " eventDesc " + behaviorL2 + " extra " + Arrays.toString(params));
        // The stack argument is always empty here. The boolean from reportEvent is discarded, so a
        // rejected event still logs "report end".
        reportEvent(behaviorL1, "Drabetro", behaviorL2, "", extraFormat(context, params));
        GtaAnalysisLog.d("report end");
    }

    private String extraFormat(Context context, String...params){

        // Device info is built first and the params are written onto that same object, so the
        // device keys form the base of the extra payload.
        JSONObject object = getDeviceInfo(context);
        JSONObject jsonObject = getExtraParams(object, params);
        String json = jsonObject.toString();

        GtaAnalysisLog.d("extra format :" + json);

        return json;
    }


    /**
     * Merges a string map onto the device info; a null map leaves just the device info. When a key
     * fails to insert, its stack trace is printed and the loop moves on to the next entry.
     */
    private JSONObject getMapParams(Context context, Map<String, String> extra){
        JSONObject object = getDeviceInfo(context);

        GtaAnalysisLog.v("report extra: " + object.toString());

        if (null != extra){
            Iterator<Map.Entry<String, String>> entries = extra.entrySet().iterator();
            Map.Entry<String, String> entry = null;

            while (entries.hasNext()){
                entry = entries.next();
                try {
                    object.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return object;
    }


    /**
     * Sets each listed key to an empty string on the given object, overwriting any existing value,
     * and returns the same instance.
     */
    private JSONObject getJsonParams(JSONObject jsonObject){
        try {
            //用户id
            jsonObject.put("uid", "");
            //国家代号
            jsonObject.put("country", "");
            //城市
            jsonObject.put("city", "");

            jsonObject.put("language_sys", "");
            jsonObject.put("language_device", "");
            jsonObject.put("game_id", "");
            jsonObject.put("game_version", "");


            GtaAnalysisLog.i("resultJson" + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }


        return jsonObject;
    }

    /**
     * 构造设备信息
     */
    private JSONObject getDeviceInfo(Context context) {
        // Starts empty, so if DeviceUtil's string cannot be parsed, the config keys are still
        // added to a fresh object.
        JSONObject targetJsonObject = new JSONObject();
        String deviceInfo = DeviceUtil.getInstance().toJson(context);
        if (!TextUtils.isEmpty(deviceInfo)) {
            try {
                targetJsonObject = new JSONObject(deviceInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            // With no config, appid and game_id are omitted, but sdk_version is added either way.
            // A JSONException skips the remaining puts in this block.
            GameConfig config = SdkManager.getInstance().getConfig();
            if (config != null) {
                targetJsonObject.put("appid", config.getAppId());
                targetJsonObject.put("game_id", config.getGameId());
            }
            targetJsonObject.put("sdk_version", SdkManager.getInstance().getVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return targetJsonObject;
    }

    /**
     * Maps positional params to keys: index 0 to event_level1, 1 to event_level2 and 2 to
     * player_behavior, each skipped when empty; index 3 always sets uid, using "" when it is
     * absent or empty. For ("lvl1", "", "tap") the object gains event_level1=lvl1,
     * player_behavior=tap and uid="". A null array adds nothing, not even uid or tag.
     */
    private JSONObject getExtraParams(JSONObject object, String... params){
        if (null != params) {
            try {
                if (params.length >= 1) {
                    if (!TextUtils.isEmpty(params[0])) object.put("event_level1", params[0]);
                }

                if (params.length >= 2) {
                    if (!TextUtils.isEmpty(params[1])) object.put("event_level2", params[1]);
                }

                if (params.length >= 3) {
                    if (!TextUtils.isEmpty(params[2])) object.put("player_behavior", params[2]);
                }

                if (params.length >= 4) {
                    object.put("uid", TextUtils.isEmpty(params[3]) ? "" : params[3]);
                } else {
                    object.put("uid", "");
                }


                // Fixed placeholders, written whenever params is non-null, including an empty
                // array.
                object.put("extend", "");
                object.put("extend1", "");
                object.put("extend2", "");
                object.put("extend3", "");
                object.put("tag", "gtasdk");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return object;
    }

    private boolean reportEvent(String eventId, String eventLabel, String desc, String stack, String extra) {
        GtaAnalysisLog.i("reportEvent");
        GtaAnalysisLog.v("eventLabel=" + eventLabel +
                "\neventId=" + eventId +
                "\ndesc=" + desc +
                "\nstack=" + stack +
                "\nextend=" + extra
        );
        boolean result = false;
        // The label is checked before the id, so when both are empty only the label warning is
        // logged. On either failure nothing is saved and false is returned.
        if (TextUtils.isEmpty(eventLabel)) {
            GtaAnalysisLog.w("eventLabel is empty, report failed");
        } else if (TextUtils.isEmpty(eventId)) {
            GtaAnalysisLog.w("eventId is empty, report failed");
        } else {
            // Null text fields become empty strings, so the saved record holds no nulls for them.
            if (null == desc) {
                desc = "";
            }
            if (null == stack) {
                stack = "";
            }
            if (null == extra) {
                extra = "";
            }
            GtaLogInfo gtaEntry = new GtaLogInfo();
            gtaEntry.setEventLabel(eventLabel);
            gtaEntry.setEventId(eventId);
            gtaEntry.setDescription(desc);
            gtaEntry.setStack(stack);
            gtaEntry.setExtra(extra);
            // Storage is left to DataHandler; true only means the record was handed over, since
            // the outcome of save is not checked.
            DataHandler.getInstance().save(gtaEntry);
            result = true;
        }
        return result;
    }


    private static class InstanceImpl {
        private static final RequestDataUtil mInstance = new RequestDataUtil();
    }

}
