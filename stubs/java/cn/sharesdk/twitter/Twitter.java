/* Stand-in for ShareSDK (served only from its maker's own repository, not here): the Twitter platform's name. */
package cn.sharesdk.twitter;

public class Twitter {
    public static final String NAME = "Twitter";
}
