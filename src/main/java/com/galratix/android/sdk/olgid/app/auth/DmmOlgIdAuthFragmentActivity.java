/*
 * Hosts the external auth library's login or registration screen and passes its outcome back. On
 * the first onResume it picks Register when the intent extra asks for it or when the intent's data
 * URI matches the scheme and host of the configured redirect URL; otherwise it picks Login. It
 * launches that screen with the user's age status. Each listener outcome sets a result: RESULT_OK
 * with the access token, a custom code with error details, or RESULT_CANCELED.
 * callbackToLauncherActivity then starts the app's launcher activity and finishes this one.
 */
package com.galratix.android.sdk.olgid.app.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.galratix.android.common.DmmOlgIdDefine;
import com.galratix.android.lib.auth.AuthenticationListener;
import com.galratix.android.lib.auth.DMMAuthSDK;
import com.galratix.android.lib.auth.listener.TokenEventCancelReason;
import com.galratix.android.lib.auth.model.HttpError;
import com.galratix.android.sdk.olgid.DmmOlgId;
import com.galratix.android.sdk.olgid.R;
import com.galratix.android.sdk.olgid.app.DmmOlgIdBaseFragmentActivity;
import com.galratix.android.util.Util;

import java.util.List;

public class DmmOlgIdAuthFragmentActivity extends DmmOlgIdBaseFragmentActivity {

    /**
     * Intent extra key holding the ordinal of FragmentValue.Type: 0 for Login and 1 for Register.
     */
    public static final String FRAGMENT_TYPE = DmmOlgIdAuthFragmentActivity.class.getName() + "#FRAGMENT_TYPE";
    public static final int FRAGMENT_TYPE_LOGIN = FragmentValue.Type.Login.ordinal();
    public static final int FRAGMENT_TYPE_REGISTER = FragmentValue.Type.Register.ordinal();

    /**
     * Starts empty and nothing in this class assigns it, so the title bar shows an empty string.
     */
    private String mActivityTitle = "";
    private boolean mAuthScreenLaunched = false;
    
    @Override
    protected View.OnClickListener getCancelClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        };
    }

    @Override
    protected String getActivityTitle() {
        return mActivityTitle;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The auth screen is launched once; a later resume, e.g. on the way back from it, waits
        // for its result.
        if (mAuthScreenLaunched) {
            return;
        }
        mAuthScreenLaunched = true;

        final Intent intent = getIntent();
        // A missing extra means Login.
        int fragmentType = intent.getIntExtra(FRAGMENT_TYPE, FRAGMENT_TYPE_LOGIN);
        
        // The library is given the inverse of isAdult.
        final boolean isUnderAge = !DmmOlgId.getInstance().isAdult();

        final Uri uri = intent.getData();
        final Uri redirectUri = Uri.parse(DmmOlgId.getInstance().getRedirectUrl());
        // Only scheme and host are compared, so any path or query on a URI with the redirect URL's
        // scheme and host selects Register.
        if (uri != null) {
            // リダイレクトURLで起動された場合は登録画面を表示する
            if(uri.getScheme().equals(redirectUri.getScheme()) 
                    && uri.getHost().equals(redirectUri.getHost())) {
                fragmentType = FRAGMENT_TYPE_REGISTER;
            }
        }

        // Any int other than the Register ordinal, including unknown values, falls back to Login.
        FragmentValue.Type type = FragmentValue.Type.Login;
        if (fragmentType == FRAGMENT_TYPE_REGISTER) {
            type = FragmentValue.Type.Register;
        }

        if (type == FragmentValue.Type.Login) {
            final DMMAuthSDK dmmAuthAPI = new DMMAuthSDK(DmmOlgIdAuthFragmentActivity.this);
            // The listener drives the rest of the flow. Each of its three outcomes ends in
            // callbackToLauncherActivity, which finishes this activity.
            dmmAuthAPI.launchLoginScreenForIntent(isUnderAge, new AuthenticationListener() {
                @Override
                public void onSuccess(@NonNull String accessToken) {
                    authorizedSuccess(accessToken);
                }

                @Override
                public void onFailure(@NonNull HttpError error) {
                    authorizedFormError(error);
                }

                @Override
                public void onCancel(@NonNull TokenEventCancelReason reason) {
                    // A cancel from the auth screen returns RESULT_CANCELED with an empty intent
                    // rather than with no data.
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_CANCELED, intent);
                    callbackToLauncherActivity();
                }
            });
        } else if (type == FragmentValue.Type.Register) {
            final DMMAuthSDK dmmAuthAPI = new DMMAuthSDK(DmmOlgIdAuthFragmentActivity.this);
            // Same listener handling as for login; only the launched screen differs.
            dmmAuthAPI.launchRegisterScreen(isUnderAge, new AuthenticationListener() {
                @Override
                public void onSuccess(@NonNull String accessToken) {
                    authorizedSuccess(accessToken);
                }

                @Override
                public void onFailure(@NonNull HttpError error) {
                    authorizedFormError(error);
                }

                @Override
                public void onCancel(@NonNull TokenEventCancelReason reason) {
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_CANCELED, intent);
                    callbackToLauncherActivity();
                }
            });
        }
    }

    /**
     * アプリのLauncherActivityを起動して、この画面を終了する。
     */
    private void callbackToLauncherActivity() {
        final Context context = getApplicationContext();

        final String action = Intent.ACTION_MAIN;
        final String category = Intent.CATEGORY_LAUNCHER;

        Intent intent = new Intent(action, null);
        intent.addCategory(category);

        // Looks up activities declared for MAIN with the LAUNCHER category, and the first one
        // returned is started in a new task. If the list is empty or the class can't be loaded,
        // only finish runs.
        List<String> activities = Util.getSpecifiedActivityInManifest(context, intent);
        if (activities.size() > 0) {
            String activityName = activities.get(0);
            try {
                Class<?> cls = Class.forName(activityName);

                Intent launcherIntent = new Intent(context, cls);
                launcherIntent.setAction(action);
                launcherIntent.addCategory(category);
                launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launcherIntent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // finish runs in every case, so the result set before this call is what the caller
        // receives.
        finish();
    }

    /**
     * Shows the same success toast after both login and registration, then returns the token under
     * RESULT_KEY with RESULT_OK.
     */
    public void authorizedSuccess(String accessToken) {
        final String registerComplete = getString(R.string.dmm_olgid_sdk_toast_success_registered);
        Toast.makeText(getApplicationContext(), registerComplete, Toast.LENGTH_SHORT).show();
        //インテントのバンドル用意
        Intent intent = new Intent();
        //アクセストークンのバンドル設定
        intent.putExtra(DmmOlgIdDefine.RESULT_KEY, accessToken);
        setResult(Activity.RESULT_OK, intent);

        callbackToLauncherActivity();
    }
    
    /**
     * The toast prefers the error's log message and falls back to a generic network message when
     * that is null or empty. The extras carry the raw error code and log message, and the message
     * may be null.
     */
    public void authorizedFormError(HttpError error) {
        String message = null;
        if (error.getLogMessage() != null && !error.getLogMessage().isEmpty()) {
            // 普通の状態。
            message = error.getLogMessage();
        } else {
            // ネットワークとかサーバー側とか
            message = getString(R.string.error_network_message);
        }
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

        //インテントのバンドル用意
        final Intent intent = new Intent();
        //エラー情報のバンドル設定
        intent.putExtra(DmmOlgIdDefine.INTENT_ERROR_CODE, error.getErrorCode());
        intent.putExtra(DmmOlgIdDefine.INTENT_ERROR_MESSAGE, error.getLogMessage());
        // A custom result code, distinct from RESULT_OK and RESULT_CANCELED, tells the caller the
        // data holds error extras.
        setResult(238499, intent);

        callbackToLauncherActivity();
    }

    @Override
    public void onBackPressed() {

        // Set before super.onBackPressed closes the activity, so the result is already in place.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Type's ordinals are the FRAGMENT_TYPE values. Tag builds strings of the form class name,
     * '#', then the type name.
     */
    private static class FragmentValue {
        public enum Type {
            Login,
            Register,
        }

        public static class Tag {
            public static final String LOGIN = DmmOlgIdAuthFragmentActivity.class.getName() + "#" + Type.Login.name();
            public static final String REGISTER = DmmOlgIdAuthFragmentActivity.class.getName() + "#" + Type.Register.name();

            private Tag() {
            }
        }
    }
}
