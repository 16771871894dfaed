/*
 * Response type for User.St with no accessors of its own; its constructor matches the signature
 * that DmmApiResponseParser looks up.
 */
package com.galratix.android.api.mobile.user.st;

import com.galratix.android.api.mobile.DmmApiResponse;

import java.util.Map;

/**
 * "User.St" の応答.
 */
public class DmmUserStResponse extends DmmApiResponse {

    public DmmUserStResponse(String code, Map<String, Object> result, Integer errorNo, String errorMsg) {
        super(code, result, errorNo, errorMsg);
    }
}
