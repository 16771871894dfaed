package com.elvano.android.framework;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.deserializer.ExtraProcessor;
import com.alibaba.fastjson.parser.deserializer.ExtraTypeProvider;
import com.alibaba.fastjson.serializer.NameFilter;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.elvano.android.framework.json.annotation.JSONField;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * JSON by fastjson. fastjson reads only its own JSONField, so the framework's one on a field is
 * applied here: its name on writing and reading, serialize = false on writing.
 */
public final class JsonUtils {

    private static final SerializeFilter[] FILTERS = {
            new PropertyFilter() {
                public boolean apply(Object object, String name, Object value) {
                    JSONField f = annotation(field(object.getClass(), name));
                    return f == null || f.serialize();
                }
            },
            new NameFilter() {
                public String process(Object object, String name, Object value) {
                    JSONField f = annotation(field(object.getClass(), name));
                    return f == null || f.name().isEmpty() ? name : f.name();
                }
            }};

    /** Keys fastjson does not place itself: the fields named by the framework's JSONField. */
    private static final class Names implements ExtraProcessor, ExtraTypeProvider {
        public Type getExtraType(Object object, String key) {
            Field f = named(object.getClass(), key);
            return f == null ? null : f.getGenericType();
        }

        public void processExtra(Object object, String key, Object value) {
            Field f = named(object.getClass(), key);
            if (f != null) {
                try {
                    f.setAccessible(true);
                    f.set(object, value);
                } catch (Exception ignored) {
                }
            }
        }
    }

    private JsonUtils() {
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object, FILTERS);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return parseObject(text, (Type) clazz);
    }

    public static <T> T parseObject(String text, Type type) {
        return JSON.parseObject(text, type, new Names());
    }

    private static JSONField annotation(Field field) {
        return field == null ? null : field.getAnnotation(JSONField.class);
    }

    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    private static Field named(Class<?> type, String key) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                JSONField a = f.getAnnotation(JSONField.class);
                if (a != null && a.name().equals(key)) {
                    return f;
                }
            }
        }
        return null;
    }
}
