/*
 * Holds the settings for a web view's right-side button: a style code, label text, image and
 * action string, set and read through plain accessors.
 */
package com.elvano.sdk.drabetro.module.web;

import android.text.TextUtils;

/**
 * @description 实现webview右侧按钮功能
 */
public class RightButton {

    /**
     * 右侧按钮样式(无，图文，图片，文字)
     */
    public static final int STYLE_NONE = 0, STYLE_NORMAL = 1, STYLE_TEXT = 2,
            STYLE_PICTURE = 3, STYLE_CHARGE = 4, STYLE_SHARE = 5;

    /**
     * 事件类型
     */
    public static final int ACTION_HTTP = 1, ACTION_JAVASCRIPT = 2,
            ACTION_INTERNAL = 3;

    /**
     * Style is a boxed Integer, so it stays null until set and is not checked against the STYLE_
     * constants.
     */
    private Integer style;
    private String text, image, action;

    public String getAction() {
        return action;
    }

    public String getImage() {
        return image;
    }

    public Integer getStyle() {
        return style;
    }

    public String getText() {
        return text;
    }

    public boolean isLocalFunction() {
        return !TextUtils.isEmpty(action) && action.contains("yzsdk:");
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setStyle(Integer style) {
        this.style = style;
    }

    public void setText(String text) {
        this.text = text;
    }

}
