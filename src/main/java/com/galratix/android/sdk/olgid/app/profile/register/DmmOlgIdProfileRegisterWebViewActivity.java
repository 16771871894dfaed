/*
 * Checks, on every resume, whether the current user may register a profile, then either shows the
 * profile registration fragment or an error dialog that ends the activity with a result. checkUser
 * shows the progress bar and sends a user-check request through the OAuth request queue;
 * mUserCheckCallback maps the response, HTTP failures and parse failures onto the dialog helpers.
 * Each dialog carries a result key plus either a numeric code or a Throwable, and on dismissal it
 * sets these as the activity result extra and finishes. Cancel and back set RESULT_CANCELED
 * instead.
 */
package com.galratix.android.sdk.olgid.app.profile.register;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galratix.android.api.mobile.DmmApiRequest;
import com.galratix.android.api.mobile.DmmApiResponse;
import com.galratix.android.api.mobile.DmmMobileApiEndpoint;
import com.galratix.android.api.mobile.user.check.DmmUserCheckRequestCreatedHelper;
import com.galratix.android.api.mobile.user.check.DmmUserCheckResponse;
import com.galratix.android.net.volley.oauth.DmmOAuthRequestQueue;
import com.galratix.android.sdk.olgid.DmmOlgId;
import com.galratix.android.sdk.olgid.R;
import com.galratix.android.sdk.olgid.app.DmmOlgIdBaseFragmentActivity;
import com.galratix.android.sdk.olgid.app.profile.register.fragment.DmmOlgIdProfileRegisterFragment;
import com.galratix.android.sdk.olgid.net.volley.DmmOlgIdRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class DmmOlgIdProfileRegisterWebViewActivity extends DmmOlgIdBaseFragmentActivity {
    @Override
    protected View.OnClickListener getCancelClickListener() {
        // Cancel reports RESULT_CANCELED with no data, unlike the error dialogs.
        return new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        };
    }

    @Override
    protected String getActivityTitle() {
        return getResources().getString(R.string.dmm_olgid_sdk_activity_title_register_profile);
    }

    /**
     * プロフィール登録画面表示
     */
    private void showProfileRegisterFragment() {
        DmmOlgIdProfileRegisterFragment fragment = new DmmOlgIdProfileRegisterFragment();
        fragment.setParent(this);
        fragment.setArguments(null);
        String tag = DmmOlgIdProfileRegisterFragment.class.getName();
        FragmentManager manager = this.getSupportFragmentManager();
        // After the state is saved nothing is added; the check runs again on resume.
        if (manager.findFragmentByTag(tag) != null || manager.isStateSaved()) {
            return;
        }

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.dmm_olgid_sdk_fragment_base, fragment, tag);
        transaction.show(fragment);
        transaction.commit();
    }

    /**
     * Error dialog whose fields are assigned directly by the helpers below before show; mKey names
     * the result extra and either mError or mCode becomes its value.
     */
    static public class UserCheckErrorAlertFragment extends DialogFragment {
        private String mTitle;
        private String mBody;
        private String mKey;
        private int mCode;
        private Throwable mError;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The positive button has no listener, so pressing it only dismisses the dialog, which
            // leads to onDismiss.
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
            builder.setTitle(mTitle)
                .setMessage(mBody)
                .setPositiveButton(R.string.dmm_olgid_sdk_close, null);
            return builder.create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);

            final FragmentActivity activity = this.getActivity();
            // Handler() binds to the current thread's looper; onDismiss runs on the main thread,
            // so the runnable runs there too, 100 ms later. The activity is captured first so the
            // runnable does not depend on the fragment still being attached.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        Intent intent = new Intent();
                        // A Throwable takes precedence; the code is put only when no error was
                        // set, for example key "http_status" with 503.
                        if (null != mError) {
                            intent.putExtra(mKey, mError);
                        } else {
                            intent.putExtra(mKey, mCode);
                        }
                        // The same result code is used for every error dialog, whatever its key.
                        activity.setResult(570534, intent);
                        activity.finish();
                    } catch (Throwable e) {
                    }
                }
            }, 100);
        }
    }

    /**
     * Code variant, used for the http_status, user_check, already_register and unknown keys.
     */
    private void showUserCheckErrorDialog(final String title, final String body, final String key, final int code) {
        // The dialog is shown through the UI thread, so these helpers can be called from the
        // request callbacks. After the state is saved it is not shown; the check runs again on
        // resume.
        this.runOnUiThread(new Runnable() {
            public void run() {
                FragmentManager manager = DmmOlgIdProfileRegisterWebViewActivity.this.getSupportFragmentManager();
                if (manager.isStateSaved()) {
                    return;
                }
                UserCheckErrorAlertFragment dialog = new UserCheckErrorAlertFragment();
                dialog.mTitle = title;
                dialog.mBody = body;
                dialog.mKey = key;
                dialog.mCode = code;
                dialog.show(manager, dialog.getClass().getName());
            }
        });
    }

    /**
     * Throwable variant, used for the network and fatal_error keys; mCode stays 0.
     */
    private void showUserCheckErrorDialog(final String title, final String body, final String key, final Throwable error) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                FragmentManager manager = DmmOlgIdProfileRegisterWebViewActivity.this.getSupportFragmentManager();
                if (manager.isStateSaved()) {
                    return;
                }
                UserCheckErrorAlertFragment dialog = new UserCheckErrorAlertFragment();
                dialog.mTitle = title;
                dialog.mBody = body;
                dialog.mKey = key;
                dialog.mError = error;
                dialog.show(manager, dialog.getClass().getName());
            }
        });
    }

    private void showNetworkErrorDialog(String body, Throwable error) {
        this.showUserCheckErrorDialog(
                this.getString(R.string.dmm_olgid_sdk_network_error_title),
                body,
                "network",
                error);
    }

    private void showNetworkErrorDialog(String body, int statusCode) {
        this.showUserCheckErrorDialog(
                this.getString(R.string.dmm_olgid_sdk_network_error_title),
                body,
                "http_status",
                statusCode);
    }

    private void showNetworkErrorDialogWithHttpStatus(int mainMessageResourceId, int httpStatus) {
        // Example: httpStatus 503 gives the body "503 : " followed by the status message, with 503
        // stored under "http_status".
        String body = Integer.toString(httpStatus) + " : " + this.getString(mainMessageResourceId);
        this.showNetworkErrorDialog(body, httpStatus);
    }

    private void showNetworkErrorDialog(int mainMessageResourceId, Throwable error) {
        this.showNetworkErrorDialog(this.getString(mainMessageResourceId), error);
    }

    private void showUserCheckErrorDialog(String body, int errorCode) {
        this.showUserCheckErrorDialog(
                this.getString(R.string.dmm_olgid_sdk_user_check_error_title),
                body,
                "user_check",
                errorCode);
    }

    private void showUserCheckErrorDialog(int mainMessageResourceId, int errorCode) {
        // Same layout as the HTTP case: errorNo 2001 gives "2001 : " followed by the
        // dmm_olgid_sdk_black_status_user message.
        String body = Integer.toString(errorCode) + " : " + this.getString(mainMessageResourceId);
        this.showUserCheckErrorDialog(body, errorCode);
    }

    /**
     * Code is 0 here because this case carries no error number.
     */
    private void showUserCheckErrorDialog(int mainMessageResourceId) {
        this.showUserCheckErrorDialog(
                this.getString(R.string.dmm_olgid_sdk_user_check_error_title),
                this.getString(mainMessageResourceId),
                "already_register",
                0);
    }

    /**
     * Request callback shared by every check; each outcome leads to exactly one dialog or to the
     * registration fragment.
     */
    private DmmApiRequest.Callback mUserCheckCallback = new DmmApiRequest.Callback() {
        public void onSuccess(DmmApiResponse response) {
            getProgressBar().setVisibility(View.GONE);

            DmmUserCheckResponse errorResponse = null;
            // Any other response type, null included, falls through to the "unknown" dialog below.
            if (response instanceof DmmUserCheckResponse) {
                errorResponse = (DmmUserCheckResponse) response;
            }

            if (null != errorResponse) {
                int errorNo = errorResponse.getErrorNo();
                if (errorResponse.isSuccess()) { // すでに登録済みである、エラーで終了
                    showUserCheckErrorDialog(R.string.dmm_olgid_sdk_already_register_profile);
                } else {
                    // Only 2000 lets registration proceed; 1000, 2001 and 2002 get their own
                    // messages and any other number the fatal-error message, each with the number
                    // in the body.
                    switch (errorNo) {
                        case 1000:
                            showUserCheckErrorDialog(R.string.dmm_olgid_sdk_cannot_get_application_info, errorNo);
                            break;
                        case 2001:
                            showUserCheckErrorDialog(R.string.dmm_olgid_sdk_black_status_user, errorNo);
                            break;
                        case 2002:
                            showUserCheckErrorDialog(R.string.dmm_olgid_sdk_withdrawed_user, errorNo);
                            break;
                        case 2000:
                            // Later resumes rerun the check, but the tag lookup in
                            // showProfileRegisterFragment stops a second add.
                            showProfileRegisterFragment();
                            break;
                        default:
                            showUserCheckErrorDialog(R.string.dmm_olgid_sdk_user_check_fatal_error, errorNo);
                            break;
                    }
                }
            } else {
                showUserCheckErrorDialog(
                        getString(R.string.dmm_olgid_sdk_logical_error_title),
                        getString(R.string.dmm_olgid_sdk_user_check_fatal_error),
                        "unknown",
                        0);
            }
        }

        public void onVolleyError(VolleyError error) {
            if (null == error.networkResponse) { // HTTPレスポンスがない場合は通信エラーとして扱う
                showNetworkErrorDialog(R.string.dmm_olgid_sdk_network_error_body, error);
            } else {
                NetworkResponse response = error.networkResponse;
                // Integer division keeps the hundreds digit: 404 / 100 is 4, so it is shown with
                // its status, while 204 / 100 is 2 and takes the plain network-error path below.
                if ((response.statusCode / 100) != 2) { // 2xx以外はHTTPステータス付きで表示
                    showNetworkErrorDialogWithHttpStatus(
                            R.string.dmm_olgid_sdk_network_status_error,
                            response.statusCode);
                } else { // 2xxなのにエラーが発生する場合は通信エラーとして扱う
                    showNetworkErrorDialog(R.string.dmm_olgid_sdk_network_error_body, error);
                }
            }
        }

        // The response could not be parsed; reported with its Throwable under "fatal_error".
        public void onParserError(Throwable reason) {
            showUserCheckErrorDialog(
                    getString(R.string.dmm_olgid_sdk_logical_error_title),
                    getString(R.string.dmm_olgid_sdk_user_check_fatal_error),
                    "fatal_error",
                    reason);
        }
    };

    private void checkUser() {
        DmmOlgId olgId = DmmOlgId.getInstance();

        // ユーザチェック処理中、プログレスバー表示
        this.getProgressBar().setVisibility(View.VISIBLE);

        // The request targets the user-check endpoint and carries the emulator flag and the unique
        // ID from DmmOlgId.
        DmmUserCheckRequestCreatedHelper helper = new DmmUserCheckRequestCreatedHelper(
                DmmMobileApiEndpoint.getInstance().getUserCheckEndpoint(), olgId.isEmulator());
        helper.setUniqueID(olgId.getUniqueID());

        DmmApiRequest request = new DmmApiRequest(helper, mUserCheckCallback);
        request.setRetryPolicy(new DmmOlgIdRetryPolicy());

        DmmOAuthRequestQueue.clearOAuthToken();
        DmmOAuthRequestQueue.getInstance().add(request.getRequest());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to the activity sends a new check, which may show
        // another dialog or add the fragment if it is still missing.
        this.checkUser();
    }

    @Override
    public void onBackPressed() {
        // Set before super so the result is in place when the default back handling finishes the
        // activity.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
