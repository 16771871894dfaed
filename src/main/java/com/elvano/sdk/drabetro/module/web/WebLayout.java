/*
 * Assembles a web screen in a RelativeLayout: a title bar on top, a WebView and a hidden error
 * page below it, and a looping loading spinner centered in the parent. The title bar gets ID_TITLE
 * so the other children can be placed BELOW it. Most public methods forward to the title bar. They
 * let callers control the close and back icons, the right-side text or image, and back-press
 * handling without reaching into its children.
 */
package com.elvano.sdk.drabetro.module.web;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elvano.sdk.drabetro.common.util.DrawableUtils;

public class WebLayout extends RelativeLayout {
    /**
     * Id given to the title bar and referenced by the BELOW rules of the WebView and the error
     * layout; those rules resolve against whichever child carries this id.
     */
    private final int ID_TITLE = 1;

    private WebErrorLayout mWebErrorLayout;

    private ProgressBar mProgressBar;

    private WebTitleLayout mWebTitle;

    private WebView mWebView;

    public WebLayout(Context context) {
        super(context);

        init(context);
    }

    private WebErrorLayout createErrorLayout(Context context) {
        WebErrorLayout errorLayout = new WebErrorLayout(context);

        // Starts hidden, and callers reach it through getErrorLayout. Because it is added after
        // the WebView, it draws over the web content when visible.
        errorLayout.setVisibility(View.GONE);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        params.addRule(RelativeLayout.BELOW, ID_TITLE);
        errorLayout.setLayoutParams(params);

        return errorLayout;
    }

    private void init(Context context) {
        mWebTitle = createWebTitle(context);
        mWebTitle.setId(ID_TITLE);

        mWebView = createWebView(context);

        mProgressBar = createProgressBar(context);

        mWebErrorLayout = createErrorLayout(context);

        // Later children draw above earlier ones in a RelativeLayout, so the spinner and the error
        // page sit over the WebView.
        addView(mWebTitle);
        addView(mWebView);
        addView(mProgressBar);
        addView(mWebErrorLayout);

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Indeterminate bar whose spinner is six drawable frames of 100 ms each. They loop because
     * one-shot is off, so a full cycle takes 600 ms.
     */
    public ProgressBar createProgressBar(Context context) {
        ProgressBar progressBar = new ProgressBar(context);

        progressBar.setIndeterminate(true);

        AnimationDrawable animationDrawable = new AnimationDrawable();

        animationDrawable.setOneShot(false);

        animationDrawable.addFrame(DrawableUtils.getDrawable(context, "yz_ic_web_loading1"), 100);
        animationDrawable.addFrame(DrawableUtils.getDrawable(context, "yz_ic_web_loading2"), 100);
        animationDrawable.addFrame(DrawableUtils.getDrawable(context, "yz_ic_web_loading3"), 100);
        animationDrawable.addFrame(DrawableUtils.getDrawable(context, "yz_ic_web_loading4"), 100);
        animationDrawable.addFrame(DrawableUtils.getDrawable(context, "yz_ic_web_loading5"), 100);
        animationDrawable.addFrame(DrawableUtils.getDrawable(context, "yz_ic_web_loading6"), 100);

        progressBar.setIndeterminateDrawable(animationDrawable);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(params);

        return progressBar;
    }

    /**
     * Returns a new title bar; init gives it ID_TITLE afterwards.
     */
    public WebTitleLayout createWebTitle(Context context) {
        return new WebTitleLayout(context);
    }

    public WebView createWebView(Context context) {
        WebView webView = new WebView(context);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        params.addRule(RelativeLayout.BELOW, ID_TITLE);
        webView.setLayoutParams(params);

        return webView;
    }

    public WebErrorLayout getErrorLayout() {
        return this.mWebErrorLayout;
    }

    public ImageView getRightImageView() {
        return this.mWebTitle.getRightImageView();
    }

    public WebView getWebView() {
        return this.mWebView;
    }

    /**
     * Returns true when the title's back or close icon took the press, and false when neither is
     * shown.
     */
    public boolean onBackPressed() {
        return this.mWebTitle.onBackPressed();
    }

    /**
     * Takes close first, then back; each flag switches its icon between VISIBLE and GONE.
     */
    public void setLeftLayout(boolean showClose, boolean showBack) {
        this.mWebTitle.setCloseVisible(showClose);
        this.mWebTitle.setBackVisible(showBack);
    }

    public void setLeftListener(OnClickListener closeClick, OnClickListener backClick) {
        this.mWebTitle.setLeftListener(closeClick, backClick);
    }

    public void setProgress(int newProgress) {
        this.mProgressBar.setProgress(newProgress);
    }

    public void setRightClickListener(OnClickListener listener) {
        this.mWebTitle.setRightClickListener(listener);
    }

    /**
     * Passing false for show hides the image even though the drawable is set.
     */
    public void setRightImage(Drawable drawable, boolean show) {
        this.mWebTitle.setRightDrawable(drawable, show);
    }

    public void setRightLayout(boolean showText, boolean showImage) {
        this.mWebTitle.setRightVisible(showText, showImage);
    }

    public void setRightText(String title, boolean show) {
        this.mWebTitle.setRightText(title, show);
    }

    public void setTitleText(String title) {
        this.mWebTitle.setTitle(title);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden spinner takes no layout space.
     */
    public void showProgressBar(boolean show) {
        this.mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
