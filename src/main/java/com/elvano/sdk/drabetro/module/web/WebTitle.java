/*
 * Data model of a web page's title bar: the title text plus left and right button settings read
 * from JSON, and a page url that has no JSON key. Two instances are equal when their urls are
 * equal.
 */
package com.elvano.sdk.drabetro.module.web;

import com.alibaba.fastjson.annotation.JSONField;

public class WebTitle {
    /**
     * Starts as a fresh LeftButton, so getLeftButton returns non-null until something replaces it.
     */
    @JSONField(name = "left_button")
    private LeftButton leftButton = new LeftButton();

    /**
     * Has no default, so it is null when right_button is absent.
     */
    @JSONField(name = "right_button")
    private RightButton rightButton;

    private String title;

    /**
     * Set through the constructor or setUrl; declared transient and has no JSON key.
     */
    private transient String url;

    public WebTitle() {
    }

    public WebTitle(String url) {
        this.url = url;
    }

    /**
     * Equality rests on url alone; for any other type it falls back to Object's identity
     * comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof WebTitle) {
            return this.url.equals(((WebTitle)o).url);
        }

        return super.equals(o);
    }

    public LeftButton getLeftButton() {
        return this.leftButton;
    }

    public RightButton getRightButton() {
        return this.rightButton;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    public void setLeftButton(LeftButton leftButton) {
        this.leftButton = leftButton;
    }

    public void setRightButton(RightButton rightButton) {
        this.rightButton = rightButton;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
