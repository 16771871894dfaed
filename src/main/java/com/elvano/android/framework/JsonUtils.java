/*
 * Converts objects to and from JSON text through fastjson's JSON class.
 */
package com.elvano.android.framework;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

/**
 * JSON by fastjson.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        // Forwards as a Type, so both overloads reach the same fastjson call.
        return parseObject(text, (Type) clazz);
    }

    public static <T> T parseObject(String text, Type type) {
        return JSON.parseObject(text, type);
    }
}
