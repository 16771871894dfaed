/*
 * Holds the left-button settings of a web title bar, read from or written to JSON with fastjson,
 * which maps snake_case keys onto fields through JSONField names. The style constants give the
 * meaning of the style value. needConfirm turns the integer close_confirm flag into a boolean.
 */
package com.elvano.sdk.drabetro.module.web;

import com.alibaba.fastjson.annotation.JSONField;

public class LeftButton {
    /**
     * Stays 0 when the key is absent, since an int field defaults to 0; needConfirm treats only 1
     * as true.
     */
    @JSONField(name = "close_confirm")
    private int closeConfirm;

    @JSONField(name = "close_message")
    private String closeMessage;

    @JSONField(name = "close_title")
    private String closeTitle;

    /**
     * The JSON key inherit is bound to this field, so the field name and the key differ.
     */
    @JSONField(name = "inherit")
    private Integer extend;

    public static final int STYLE_ALL = 3;

    public static final int STYLE_CUSTOM = -1;

    public static final int STYLE_NONE = 0;

    public static final int STYLE_ONLY_BACK = 1;

    public static final int STYLE_ONLY_CLOSE = 2;

    /**
     * Has no JSONField mapping, is declared transient, and changes only through setShowBack and
     * setShowClose.
     */
    private transient boolean showBack;

    private transient boolean showClose;

    /**
     * Boxed, so it is null when the style key is missing, which is distinct from STYLE_NONE (0).
     */
    private Integer style;

    public int getCloseConfirm() {
        return this.closeConfirm;
    }

    public String getCloseMessage() {
        return this.closeMessage;
    }

    public String getCloseTitle() {
        return this.closeTitle;
    }

    public Integer getExtend() {
        return this.extend;
    }

    public Integer getStyle() {
        return this.style;
    }

    public boolean isShowBack() {
        return this.showBack;
    }

    public boolean isShowClose() {
        return this.showClose;
    }

    /**
     * serialize = false keeps this method out of the written JSON. A close_confirm of 2 or -1
     * gives false, just as 0 does.
     */
    @JSONField(serialize = false)
    public boolean needConfirm() {
        return this.closeConfirm == 1;
    }

    public void setCloseConfirm(int closeConfirm) {
        this.closeConfirm = closeConfirm;
    }

    public void setCloseMessage(String closeMessage) {
        this.closeMessage = closeMessage;
    }

    public void setCloseTitle(String closeTitle) {
        this.closeTitle = closeTitle;
    }

    public void setExtend(Integer extend) {
        this.extend = extend;
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public void setStyle(Integer style) {
        this.style = style;
    }
}
