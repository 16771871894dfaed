/* Stand-in for ShareSDK (served only from its maker's own repository, not here): the VKontakte platform's name. */
package cn.sharesdk.vkontakte;

public class VKontakte {
    public static final String NAME = "VKontakte";
}
