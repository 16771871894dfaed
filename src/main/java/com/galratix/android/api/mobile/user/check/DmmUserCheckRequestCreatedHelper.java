/*
 * Describes the User.Check call for the request layer: a POST whose response is parsed into
 * DmmUserCheckResponse. The parameter map carries the unique ID under exploit_id and adds a device
 * entry only when the emulator flag was set. The ID can be given at construction or later through
 * setUniqueID, and getParameter builds a fresh map on each call, so the latest value is sent.
 */
package com.galratix.android.api.mobile.user.check;

import androidx.annotation.Nullable;

import com.galratix.android.api.mobile.DmmApiRequestCreatedHelper;
import com.galratix.android.api.mobile.DmmApiResponse;
import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"UnusedReturnValue", "WeakerAccess", "unused"})
public class DmmUserCheckRequestCreatedHelper extends DmmApiRequestCreatedHelper {
    public static final String USER_CHECK_COMMAND = "User.Check";

    private String mUniqueID = null;
    private boolean mEmulator = false;

    public DmmUserCheckRequestCreatedHelper(final String endpoint, final String uniqueID, boolean isEmulator) {
        super(endpoint);

        mUniqueID = uniqueID;
        mEmulator = isEmulator;
    }

    public DmmUserCheckRequestCreatedHelper(final String endpoint, boolean isEmulator) {
        this(endpoint, null, isEmulator);
    }

    public void setUniqueID(final String uniqueID) {
        mUniqueID = uniqueID;
    }

    @Override
    public @Nullable
    Class<? extends DmmApiResponse> getResponseClass() {
        return DmmUserCheckResponse.class;
    }

    @Override
    public @Nullable Map<String, String> getParameter() {
        final Map<String, String> map = new HashMap<>();

        // A missing ID is sent as the literal four-letter text "null", so the exploit_id key is
        // always present.
        map.put("exploit_id", mUniqueID != null ? mUniqueID : "null");

        // When the flag is false the device key is left out entirely rather than sent with another
        // value.
        if (mEmulator) {
            map.put("device", "emulator");
        }

        return map;
    }

    @Override
    public String getCommand() {
        return USER_CHECK_COMMAND;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
