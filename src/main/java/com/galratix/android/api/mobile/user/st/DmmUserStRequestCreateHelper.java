/*
 * Describes the User.St call: a POST whose response is parsed into DmmUserStResponse, with a
 * single parameter, exploit_id, taken from the unique ID set at construction or through
 * setUniqueID.
 */
package com.galratix.android.api.mobile.user.st;

import androidx.annotation.Nullable;

import com.galratix.android.api.mobile.DmmApiRequestCreatedHelper;
import com.galratix.android.api.mobile.DmmApiResponse;
import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"UnusedReturnValue", "WeakerAccess", "unused"})
public class DmmUserStRequestCreateHelper extends DmmApiRequestCreatedHelper {
    public static final String USER_ST_COMMAND = "User.St";

    private String mUniqueID = null;

    public DmmUserStRequestCreateHelper(final String endpoint, final String uniqueID) {
        super(endpoint);

        mUniqueID = uniqueID;
    }

    public DmmUserStRequestCreateHelper(final String endpoint) {
        this(endpoint, null);
    }

    public void setUniqueID(final String uniqueID) {
        mUniqueID = uniqueID;
    }

    @Override
    public @Nullable
    Class<? extends DmmApiResponse> getResponseClass() {
        return DmmUserStResponse.class;
    }

    @Override
    public @Nullable Map<String, String> getParameter() {
        final Map<String, String> map = new HashMap<>();

        // A null ID becomes the text "null" instead of dropping the key; a new map is built per
        // call, so a later setUniqueID is picked up.
        map.put("exploit_id", mUniqueID != null ? mUniqueID : "null");

        return map;
    }

    @Override
    public String getCommand() {
        return USER_ST_COMMAND;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
