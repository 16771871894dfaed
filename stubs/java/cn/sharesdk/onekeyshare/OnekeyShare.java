/*
 * Stand-in for ShareSDK's OnekeyShare (served only from its maker's own repository, not here).
 * show() shares to the platform that was set, or first lets the user pick one; the share is handed
 * to the device's apps as an ACTION_SEND intent and the callback hears how that went.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.vkontakte.VKontakte;

public class OnekeyShare {
    private static final String[] PLATFORMS = {Facebook.NAME, Twitter.NAME, GooglePlus.NAME, Instagram.NAME, VKontakte.NAME};

    private String platform;
    private String text;
    private String title;
    private String imagePath;
    private String imageUrl;
    private PlatformActionListener callback;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /** Nothing is authorised here, so there is no SSO to turn off. */
    public void disableSSOWhenAuthorize() {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                if (platform != null) {
                    share(context, platform);
                    return;
                }
                new AlertDialog.Builder(context).setItems(PLATFORMS, (dialog, which) -> share(context, PLATFORMS[which])).show();
            }
        });
    }

    private void share(Context context, String name) {
        Platform p = new Platform(name);
        Intent send = new Intent(Intent.ACTION_SEND).setType(imagePath == null && imageUrl == null ? "text/plain" : "image/*");
        send.putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text);
        if (imagePath != null || imageUrl != null) {
            send.putExtra(Intent.EXTRA_STREAM, imagePath != null ? Uri.fromFile(new File(imagePath)) : Uri.parse(imageUrl));
        }
        try {
            context.startActivity(send);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(p, Platform.ACTION_SHARE, e);
            }
            return;
        }
        if (callback != null) {
            callback.onComplete(p, Platform.ACTION_SHARE, new HashMap<String, Object>());
        }
    }
}
