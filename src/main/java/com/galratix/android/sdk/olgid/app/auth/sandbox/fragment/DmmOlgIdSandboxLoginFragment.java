/*
 * Sandbox login form that signs a user in through the sandbox API and stores the resulting
 * credentials. onCreateView fills the ID and password fields from private preferences when the
 * save box was checked last time, and it wires the login button. A click shows a progress dialog,
 * which also blocks repeat submits, and queues a login request on the shared OAuth queue. The
 * callback rejects guest-grade users, shows the API error in red, or saves the unique and secure
 * IDs, stores the login preferences and finishes the activity with RESULT_OK. Each callback path
 * dismisses the dialog on the UI thread when an activity is attached.
 */
package com.galratix.android.sdk.olgid.app.auth.sandbox.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galratix.android.api.mobile.sandbox.connection.DmmSandboxApiRequest;
import com.galratix.android.api.mobile.sandbox.connection.DmmSandboxApiResponse;
import com.galratix.android.api.mobile.sandbox.login.DmmSandboxLoginRequestCreatedHelper;
import com.galratix.android.api.mobile.sandbox.login.DmmSandboxLoginResponse;
import com.galratix.android.auth.DmmAuthData;
import com.galratix.android.net.volley.oauth.DmmOAuthRequestQueue;
import com.galratix.android.sdk.olgid.DmmOlgId;
import com.galratix.android.sdk.olgid.R;
import com.galratix.android.sdk.olgid.auth.sandbox.DmmOlgIdSandboxAuthAgent;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class DmmOlgIdSandboxLoginFragment extends Fragment {

    @SuppressWarnings({"FieldCanBeLocal", "Lint"})
    private EditText mPassword;
    @SuppressWarnings({"FieldCanBeLocal", "Lint"})
    private EditText mUserId;

    @SuppressWarnings("Lint")
    private CheckBox mIsSaveLoginInfo;

    /**
     * Shows the API error text after a failed login.
     */
    private TextView mAnnounce;
    /**
     * Created lazily by showProgressDialog and set to null on dismiss. Its showing state serves as
     * the request-in-flight flag.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Grade value the login response reports for guest users, who are refused.
     */
    private static final String GRADE_GUEST = "1";
    private static final String ERROR_MESSAGE_FORMAT = "エラーコード：%d\n%s";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dmm_olgid_sdk_fragment_sandbox_login, container);

        View loginBtn = view.findViewById(R.id.dmm_olgid_sdk_sandbox_login_button);

        mAnnounce = (TextView) view.findViewById(R.id.dmm_olgid_sdk_sandbox_login_announce);
        mUserId = (EditText) view.findViewById(R.id.dmm_olgid_sdk_sandbox_login_id);
        mPassword = (EditText) view.findViewById(R.id.dmm_olgid_sdk_sandbox_login_password);
        mIsSaveLoginInfo = (CheckBox) view.findViewById(R.id.dmm_olgid_sdk_sandbox_login_checkbox_save_id);

        // The checkbox mirrors the stored flag, and the fields are filled only when that flag is
        // set.
        boolean isSavedLoginInfo = isSavedLoginInfo();
        mIsSaveLoginInfo.setChecked(isSavedLoginInfo);
        if (isSavedLoginInfo) {
            Map<String, String> loginInfo = getLoginInfo();

            String savedUserId = loginInfo.get(Preference.Key.USER_ID);
            // Nulls become "". getLoginInfo returns an empty map when no activity is attached, so
            // both lookups give null in that case.
            String loginUserId = savedUserId == null ? "" : savedUserId;
            String savedPassword = loginInfo.get(Preference.Key.PASSWORD);
            String loginPassword = savedPassword == null ? "" : savedPassword;
            mUserId.setText(loginUserId);
            mPassword.setText(loginPassword);
        }

        loginBtn.setOnClickListener(mOnClickListener);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // 通信中は多重に送信しない
            if (showProgressDialog()) {
                return;
            }

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            final String userId = mUserId.getText().toString();
            final String password = mPassword.getText().toString();
            final boolean isSaveLoginInfo = mIsSaveLoginInfo.isChecked();

            final String appId = DmmOlgId.getInstance().getApplicationID();

            RequestQueue oauthQueue = DmmOAuthRequestQueue.getInstance();
            DmmSandboxLoginRequestCreatedHelper helper = new DmmSandboxLoginRequestCreatedHelper(userId, password, appId);
            DmmSandboxApiRequest loginRequest = new DmmSandboxApiRequest(helper, new DmmSandboxApiRequest.Callback() {
                @Override
                public void onSuccess(final DmmSandboxApiResponse response) {
                    // A successful response that is not a DmmSandboxLoginResponse does nothing
                    // here except dismiss the dialog below.
                    if (response.isSuccess()) {
                        if (response instanceof DmmSandboxLoginResponse) {
                            DmmSandboxLoginResponse loginResponse = (DmmSandboxLoginResponse) response;
                            final String grade = loginResponse.getGrade();

                            // Guests get a toast and stay on the form, and nothing is saved.
                            if (isGuestSandboxUser(grade)) {
                                final FragmentActivity activity = getActivity();
                                if (activity != null) {
                                    Toast.makeText(activity, R.string.dmm_olgid_sdk_sandbox_login_grade_error, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // Saves the user ID and the response's unique and secure IDs to
                                // the agent, then builds DmmAuthData from the same two IDs.
                                final DmmOlgIdSandboxAuthAgent agent = DmmOlgIdSandboxAuthAgent.getInstance(null);
                                agent.saveUserId(userId);
                                agent.saveUniqueId(loginResponse.getUniqueId());
                                agent.saveSecureId(loginResponse.getSecureId());

                                DmmAuthData.createInstance(loginResponse.getUniqueId(), loginResponse.getSecureId());

                                // Login preferences are written only after a non-guest success, so
                                // a failed attempt keeps the previous saved state.
                                saveLoginInfo(isSaveLoginInfo, userId, password);

                                final Activity activity = getActivity();
                                if (activity != null) {
                                    activity.setResult(Activity.RESULT_OK);
                                    activity.finish();
                                }
                            }
                        }
                    } else {
                        final DmmSandboxApiResponse.Error error = response.getError();
                        // For error code 12 and message "bad id", the announce view shows the
                        // label, 12, a newline, then "bad id".
                        final String errorLog = String.format(ERROR_MESSAGE_FORMAT, error.getErrorCode(), error.getErrorMessage());
                        mAnnounce.setText(errorLog);
                        mAnnounce.setTextColor(Color.RED);
                    }

                    // The dialog is dismissed on the UI thread after a success or an API error has
                    // been handled.
                    final Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                            }
                        });
                    }
                }

                @Override
                public void onVolleyError(final VolleyError e) {
                    // On a network failure the stack trace is printed and a toast is shown; the
                    // form stays open for another try.
                    e.printStackTrace();

                    final Activity activity = getActivity();
                    if (activity != null) {
                        Toast.makeText(activity, R.string.dmm_olgid_sdk_sandbox_login_connection_failed, Toast.LENGTH_LONG).show();

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                            }
                        });
                    }
                }

                @Override
                public void onParserError(final Throwable e) {
                    // Response parsing failed. This is handled like a network error but with its
                    // own message.
                    e.printStackTrace();

                    final Activity activity = getActivity();
                    if (activity != null) {
                        Toast.makeText(activity, R.string.dmm_olgid_sdk_sandbox_login_parse_failed, Toast.LENGTH_LONG).show();

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                            }
                        });
                    }
                }
            });

            // The request is only queued here; all handling happens in the callback above.
            oauthQueue.add(loginRequest.getRequest());
        }
    };

    /**
     * Returns whether the dialog was already showing before this call. The first click finds it
     * hidden, shows it and returns false, while a second click during the request returns true.
     */
    private synchronized boolean showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(getString(R.string.dmm_olgid_sdk_sandbox_login_connecting));
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        final boolean alreadyShown = mProgressDialog.isShowing();
        if (!alreadyShown) {
            mProgressDialog.show();
        }

        return alreadyShown;
    }

    private synchronized void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Dropping the reference makes the next showProgressDialog build a new dialog on the
        // current activity.
        mProgressDialog = null;
    }

    /**
     * Returns false when no activity is attached or when the flag was never stored.
     */
    private boolean isSavedLoginInfo() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        SharedPreferences sharedPreferences = activity.getSharedPreferences(Preference.NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getBoolean(Preference.Key.IS_SAVE_LOGIN_INFO, false);
    }

    @SuppressLint("CommitPrefEdits")
    private void saveLoginInfo(boolean isSaveLoginInfo, String userId, String password) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        SharedPreferences sharedPreferences = activity.getSharedPreferences(Preference.NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(Preference.Key.IS_SAVE_LOGIN_INFO, isSaveLoginInfo);
        if (isSaveLoginInfo) {
            editor.putString(Preference.Key.USER_ID, userId);
        }
        // The password is not kept in plain text; one saved before is removed.
        editor.remove(Preference.Key.PASSWORD);
        editor.commit();
    }

    private Map<String, String> getLoginInfo() {
        // Missing keys read as "", so when an activity is attached both entries are non-null.
        Map<String, String> loginInfo = new HashMap<>(2);
        Activity activity = getActivity();
        if (activity == null) {
            return loginInfo;
        }

        SharedPreferences sharedPreferences = activity.getSharedPreferences(Preference.NAME, Context.MODE_PRIVATE);
        loginInfo.put(Preference.Key.USER_ID, sharedPreferences.getString(Preference.Key.USER_ID, ""));
        loginInfo.put(Preference.Key.PASSWORD, sharedPreferences.getString(Preference.Key.PASSWORD, ""));

        return loginInfo;
    }

    /**
     * A null grade is not treated as a guest, because equals is called on the constant.
     */
    private static boolean isGuestSandboxUser(String grade) {
        return GRADE_GUEST.equals(grade);
    }

    /**
     * Private preferences file named after this class plus ".pref". The save and load methods
     * share the keys below.
     */
    private interface Preference {
        String NAME = DmmOlgIdSandboxLoginFragment.class.getName() + ".pref";

        interface Key {
            String IS_SAVE_LOGIN_INFO = "is_save_login_info";
            String USER_ID = "login_user_id";
            String PASSWORD = "login_password";
        }
    }
}
