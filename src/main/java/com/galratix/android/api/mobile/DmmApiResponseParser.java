/*
 * Turns a mobile API JSON reply into an instance of the given response class by reflection,
 * passing it the result code, error number, error message and a map of every top-level key.
 */
package com.galratix.android.api.mobile;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * モバイルAPIの応答JSON {"result": "ok", "error_no": 0, "error_message": "", ...} を応答クラスに変換します.
 * 各セクションはJSONObjectのまま結果マップに入ります.
 */
public final class DmmApiResponseParser {

    private DmmApiResponseParser() {
    }

    public static DmmApiResponse parse(JSONObject json, Class<? extends DmmApiResponse> classOfResponse)
            throws ReflectiveOperationException, JSONException {
        final Map<String, Object> result = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            final String key = keys.next();
            result.put(key, json.get(key));
        }
        // The class needs a public constructor taking exactly (String, Map, Integer, String), as
        // DmmUserCheckResponse has; without one, getConstructor throws NoSuchMethodException. A
        // missing error_no becomes 0, and a missing result or error_message becomes null.
        return classOfResponse.getConstructor(String.class, Map.class, Integer.class, String.class)
                .newInstance(json.optString("result", null), result, json.optInt("error_no", 0),
                        json.optString("error_message", null));
    }
}
