/* Stand-in for ShareSDK (served only from its maker's own repository, not here): the Facebook platform's name. */
package cn.sharesdk.facebook;

public class Facebook {
    public static final String NAME = "Facebook";
}
