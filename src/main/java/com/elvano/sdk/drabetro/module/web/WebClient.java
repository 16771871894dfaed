/*
 * Drives WebLayout's spinner, title and error view from page-load events, and turns yzsdk: links
 * into button callbacks. Callers register the two listeners through the setters. A yzsdk:close
 * link runs the close listener, and any other yzsdk: link runs the right listener. Links with
 * other schemes load normally.
 */
package com.elvano.sdk.drabetro.module.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvano.sdk.drabetro.module.base.GtaLog;

/**
 * Shows the loading spinner while a page loads, its title once loaded and the error page when the
 * page fails. A link to "yzsdk:close" is the page asking to close.
 */
public class WebClient extends WebViewClient {

    private final WebLayout mLayout;
    private View.OnClickListener mCloseClickListener;
    private View.OnClickListener mRightClickListener;

    public WebClient(Activity activity, WebLayout layout) {
        mLayout = layout;
    }

    public void setOnLeftCloseClickListener(View.OnClickListener listener) {
        mCloseClickListener = listener;
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        mRightClickListener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith("yzsdk:")) {
            // Only the prefix is compared, so "yzsdk:close" followed by more text also counts as
            // close.
            View.OnClickListener listener = url.startsWith("yzsdk:close") ? mCloseClickListener : mRightClickListener;
            if (listener != null) {
                listener.onClick(view);
            }
            // Returning true keeps the WebView from loading the yzsdk: link, even when no listener
            // is set.
            return true;
        }
        // Returning false lets the WebView load the address itself.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The error view is hidden at every start, so a reload clears an earlier failure before
        // loading again.
        mLayout.getErrorLayout().setVisibility(View.GONE);
        mLayout.showProgressBar(true);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mLayout.showProgressBar(false);
        // An empty title keeps whatever title was shown before.
        if (!TextUtils.isEmpty(view.getTitle())) {
            mLayout.setTitleText(view.getTitle());
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only main-frame failures show the error view; a failed image or script inside a page
        // that did load leaves it hidden.
        if (request.isForMainFrame()) {
            GtaLog.d("web page error:" + error.getDescription());
            mLayout.showProgressBar(false);
            mLayout.getErrorLayout().setVisibility(View.VISIBLE);
        }
    }
}
