/*
 * Holds the plugin's config lookup name and a request code constant.
 */
package com.mellerel.foraptoide;

public class Constants {
    public static final String JAR_NAME = "com.mellerel.foraptoide.AptoideImpl";

    public static final int APTOIDE_REQUESTCODE = 1001;
}
