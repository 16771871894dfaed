/*
 * Static string helpers in a class that cannot be instantiated.
 */
package com.galratix.android.util;

/**
 * 文字列のユーティリティ.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * @return nullまたは空文字の場合true
     */
    public static boolean isEmpty(CharSequence text) {
        // Only the length counts, so " " returns false.
        return text == null || text.length() == 0;
    }
}
