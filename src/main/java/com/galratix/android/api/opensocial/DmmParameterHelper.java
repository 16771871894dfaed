/*
 * Supplies one API's request parameters as a map from key to object.
 */
package com.galratix.android.api.opensocial;

import java.util.Map;

/**
 * APIごとのリクエストパラメーターを組み立てるヘルパー.
 */
public interface DmmParameterHelper {

    Map<String, Object> getParameterMap();
}
