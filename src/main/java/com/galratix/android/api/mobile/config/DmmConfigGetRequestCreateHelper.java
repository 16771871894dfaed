/*
 * Describes the Config.Get call: a POST to the given endpoint whose only possible parameter marks
 * an emulator, with the reply parsed into DmmConfigGetResponse.
 */
package com.galratix.android.api.mobile.config;

import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.galratix.android.api.mobile.DmmApiRequestCreatedHelper;
import com.galratix.android.api.mobile.DmmApiResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * "Config.Get" コマンドのPOSTリクエストを組み立てます.
 */
public class DmmConfigGetRequestCreateHelper extends DmmApiRequestCreatedHelper {
    public static final String CONFIG_GET_COMMAND = "Config.Get";

    private final boolean mEmulator;

    public DmmConfigGetRequestCreateHelper(final String endpoint, boolean isEmulator) {
        super(endpoint);
        mEmulator = isEmulator;
    }

    @Override
    public @Nullable Class<? extends DmmApiResponse> getResponseClass() {
        return DmmConfigGetResponse.class;
    }

    @Override
    public @Nullable Map<String, String> getParameter() {
        // Builds a new map on each call. Off an emulator the map is empty, so getJson sends
        // "params": {} and the form has no fields; on an emulator it holds device=emulator.
        final Map<String, String> map = new HashMap<>();
        if (mEmulator) {
            map.put("device", "emulator");
        }
        return map;
    }

    @Override
    public String getCommand() {
        return CONFIG_GET_COMMAND;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
