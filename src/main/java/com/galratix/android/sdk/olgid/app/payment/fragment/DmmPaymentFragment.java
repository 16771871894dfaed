/*
 * Web view fragment for a payment: it takes the transaction URL and payment ID from its arguments,
 * hands the URL to the base class through getUrl, and turns the page's close and error commands
 * into calls on the payment callback held by DmmOlgId before finishing the host activity. The
 * callback is taken and set to null under a lock on the DmmOlgId instance, so each result is
 * delivered at most once and the activity's cancel paths then see null. A NOT_LOGIN error triggers
 * one session refresh and page reload before the error is reported.
 */
package com.galratix.android.sdk.olgid.app.payment.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.galratix.android.sdk.olgid.DmmOlgId;
import com.galratix.android.sdk.olgid.DmmOlgIdAccessTokenCallback;
import com.galratix.android.sdk.olgid.DmmPaymentCallback;
import com.galratix.android.sdk.olgid.R;
import com.galratix.android.sdk.olgid.app.fragment.DmmOlgIdBaseWebViewFragment;
import com.galratix.android.sdk.olgid.app.payment.DmmPaymentActivity;

import java.util.Map;

public class DmmPaymentFragment extends DmmOlgIdBaseWebViewFragment {
    /**
     * Counted per fragment instance and never reset: the first NOT_LOGIN retries (0 < 1, count
     * becomes 1), a second one goes straight to onError.
     */
    private static final int LOGIN_RETRY_MAX = 1;

    private int loginRetryCount = 0;
    /**
     * Key in the error command's parameters whose value is parsed as an integer error code.
     */
    private static final String ERROR_CODE_KEY = "error_code";

    private String mTransactionUrl;
    private String mPaymentId;

    @Override
    @Nullable
    public View onCreateView(
        LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState
    ) {
        // These are the host activity's intent extras, set by the activity before it adds the
        // fragment.
        Bundle bundle = this.getArguments();
        Object objTransaction = bundle.get(DmmPaymentActivity.BundleKey.Transaction);
        if (objTransaction != null) {
            mTransactionUrl = objTransaction.toString();
        }

        Object objPayment = bundle.get(DmmPaymentActivity.BundleKey.Payment);
        if (objPayment != null) {
            mPaymentId = objPayment.toString();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onCloseCommand(String commandName, Map<String, Object> parameters) {
        DmmPaymentCallback keep;
        synchronized (DmmOlgId.getInstance()) {
            keep = DmmOlgId.getInstance().getPaymentCallback();
            DmmOlgId.getInstance().setPaymentCallback(null);
        }

        if (keep != null) {
            keep.onClose(mPaymentId);
        }

        this.getActivity().finish();
    }

    @Override
    protected String getUrl() {
        // Null until onCreateView has read the Transaction entry, or when the arguments have none.
        return mTransactionUrl;
    }

    @Override
    protected void onErrorCommand(String commandName, Map<String, Object> parameters) {
        // The callback is cleared before any retry; a successful retry puts it back for the reloaded
        // page, the failed retry callbacks below report through the local keep.
        DmmPaymentCallback keep;
        synchronized (DmmOlgId.getInstance()) {
            keep = DmmOlgId.getInstance().getPaymentCallback();
            DmmOlgId.getInstance().setPaymentCallback(null);
        }

        // Default when no error_code parameter is present; -1 is then parsed and passed to
        // ErrorCode.valueOf.
        Object objErrorCode = -1;
        if (parameters != null && parameters.containsKey(ERROR_CODE_KEY)) {
            objErrorCode = parameters.get(ERROR_CODE_KEY);
        }

        DmmPaymentCallback.ErrorCode errorCode;
        try {
            errorCode = DmmPaymentCallback.ErrorCode.valueOf(Integer.parseInt(objErrorCode.toString()));
        } catch (NumberFormatException e) {
            // A non-numeric code such as "abc" ends up here and is reported as FATAL.
            e.printStackTrace();
            errorCode = DmmPaymentCallback.ErrorCode.FATAL;
        }

        if (errorCode == DmmPaymentCallback.ErrorCode.NOT_LOGIN && loginRetryCount < LOGIN_RETRY_MAX) {
            loginRetryCount++;
            DmmOlgId.getInstance().publishInternalSession(new DmmOlgIdAccessTokenCallback() {
                @Override
                public void onSuccess(DmmOlgId dmmOlgId, Kind kind) {
                    // Cookies are set again from the refreshed session before the page is
                    // reloaded.
                    setCookieAuthInfo(); // 再配置

                    // サインインに成功したので表示し直す
                    View rootView = getView();
                    WebView webView = rootView != null ? (WebView) rootView.findViewById(R.id.dmm_olgid_sdk_webview) : null;
                    if (webView != null) {
                        // Restored only when a reload happens, so the reloaded page's close or
                        // error command still reaches the caller.
                        DmmOlgId.getInstance().setPaymentCallback(keep); // 再読み込み後の結果もコールバックへ
                        loadUrl(webView); // 再読み込み
                    } else {
                        // Without the view there is nothing to reload, so the login failure is
                        // reported and the activity finished.
                        if (keep != null) {
                            keep.onError(mPaymentId, DmmPaymentCallback.ErrorCode.NOT_LOGIN);
                        }

                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }

                @Override
                public void onFailure(DmmOlgId dmmOlgId, Kind kind, ErrorKind errorKind) {
                    // Every session failure is reported as NOT_LOGIN, the code that started the
                    // retry, not the underlying error kind.
                    if (keep != null) {
                        keep.onError(mPaymentId, DmmPaymentCallback.ErrorCode.NOT_LOGIN);
                    }

                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }

                @Override
                public void onApiFailure(DmmOlgId dmmOlgId, Kind kind, String errorCode, String message) {
                    if (keep != null) {
                        keep.onError(mPaymentId, DmmPaymentCallback.ErrorCode.NOT_LOGIN);
                    }

                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
        } else {
            // Reached for every other code and for a NOT_LOGIN after the single retry is used up.
            if (keep != null) {
                keep.onError(mPaymentId, errorCode);
            }
            this.getActivity().finish();
        }
    }
}
