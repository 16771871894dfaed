/* Stand-in for ShareSDK (served only from its maker's own repository, not here): the Instagram platform's name. */
package cn.sharesdk.instagram;

public class Instagram {
    public static final String NAME = "Instagram";
}
