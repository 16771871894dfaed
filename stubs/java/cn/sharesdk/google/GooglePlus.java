/* Stand-in for ShareSDK (served only from its maker's own repository, not here): the GooglePlus platform's name. */
package cn.sharesdk.google;

public class GooglePlus {
    public static final String NAME = "GooglePlus";
}
