/*
 * Connects a web page's file input to a system picker activity. onShowFileChooser keeps the page's
 * callback and starts the picker. The hosting activity must forward its onActivityResult here,
 * which hands the chosen files back to the page and clears the callback.
 */
package com.elvano.sdk.drabetro.module.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Lets a page's file input pick a file (e.g. a screenshot for customer service). */
public class WebChrome extends WebChromeClient {

    /**
     * The request code that onActivityResult uses to recognise the picker's answer.
     */
    private static final int REQUEST_FILE = 1001;

    private final Activity mActivity;
    private ValueCallback<Uri[]> mFileCallback;

    public WebChrome(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // A chooser that is still pending is first answered with null, so that earlier page
        // request is not left waiting.
        if (mFileCallback != null) {
            mFileCallback.onReceiveValue(null);
        }
        mFileCallback = filePathCallback;
        mActivity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE);
        // Returning true tells the WebView that the chooser is being handled and the callback will
        // be answered.
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or results that arrive when no chooser is pending, are
        // ignored.
        if (requestCode == REQUEST_FILE && mFileCallback != null) {
            // parseResult gives null on cancel, so the page is told that nothing was picked.
            mFileCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
            // Cleared so a later result cannot answer the same callback twice.
            mFileCallback = null;
        }
    }
}
