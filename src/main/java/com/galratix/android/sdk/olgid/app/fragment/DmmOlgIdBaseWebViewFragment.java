/*
 * Fragment base for SDK web pages. onCreateView builds a JavaScript-enabled WebView, sets the
 * login cookie, then loads the subclass's getUrl. Its WebViewClient lets ordinary URLs load and
 * turns navigations to the dmmolgid scheme into calls to onCloseCommand or onErrorCommand with the
 * query parameters. It also shows the parent activity's progress bar while a page loads. setParent
 * must run before the view is created for the progress bar to appear.
 */
package com.galratix.android.sdk.olgid.app.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galratix.android.auth.DmmAuthData;
import com.galratix.android.sdk.olgid.DmmOlgId;
import com.galratix.android.sdk.olgid.R;
import com.galratix.android.sdk.olgid.app.DmmOlgIdBaseFragmentActivity;
import com.galratix.android.sdk.olgid.net.cookie.DmmOlgIdCookieUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * ログイン情報のクッキー付きでページを表示するWebView画面.
 * ページは "dmmolgid://close?..." / "dmmolgid://error?error_code=..." へ遷移してコマンドを送ります.
 */
public abstract class DmmOlgIdBaseWebViewFragment extends Fragment {
    private static final String COMMAND_SCHEME = "dmmolgid";
    private static final String COMMAND_CLOSE = "close";
    private static final String COMMAND_ERROR = "error";

    /**
     * Stays null until setParent is called; until then the page callbacks skip the progress bar.
     */
    protected DmmOlgIdBaseFragmentActivity mParent;

    public void setParent(DmmOlgIdBaseFragmentActivity parent) {
        mParent = parent;
    }

    protected abstract String getUrl();

    protected abstract void onCloseCommand(@Nullable String command, @Nullable Map<String, Object> params);

    /**
     * エラーのコマンド. 既定では画面を閉じます.
     */
    protected void onErrorCommand(@Nullable String command, @Nullable Map<String, Object> params) {
        // getActivity returns null once the fragment is detached, so finish is called only while
        // an activity is attached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final WebView webView = new WebView(inflater.getContext());
        webView.setId(R.id.dmm_olgid_sdk_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                final Uri uri = Uri.parse(url);
                if (!COMMAND_SCHEME.equals(uri.getScheme())) {
                    // Returning false lets the WebView load every non-command URL itself.
                    return false;
                }
                final Map<String, Object> params = new HashMap<>();
                for (String name : uri.getQueryParameterNames()) {
                    params.put(name, uri.getQueryParameter(name));
                }
                if (COMMAND_CLOSE.equals(uri.getHost())) {
                    onCloseCommand(uri.getHost(), params);
                } else if (COMMAND_ERROR.equals(uri.getHost())) {
                    onErrorCommand(uri.getHost(), params);
                }
                // Every dmmolgid URL is consumed, so one with an unknown host triggers no command
                // and is never loaded.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mParent != null) {
                    mParent.getProgressBar().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mParent != null) {
                    mParent.getProgressBar().setVisibility(View.GONE);
                }
            }
        });
        // The cookie is set before loadUrl so the first request already carries it.
        setCookieAuthInfo();
        loadUrl(webView);
        return webView;
    }

    /**
     * 内部セッションのIDをWebView用のクッキーに設定します.
     */
    protected void setCookieAuthInfo() {
        // Without auth data no cookie is set, and the page loads without login information.
        final DmmAuthData authData = DmmAuthData.getInstance();
        if (authData != null) {
            DmmOlgIdCookieUtil.setCookie(getActivity(), DmmOlgId.getInstance().isSandbox(),
                    authData.getUniqueId(), authData.getSecureId());
        }
    }

    protected void loadUrl(WebView webView) {
        webView.loadUrl(getUrl());
    }
}
