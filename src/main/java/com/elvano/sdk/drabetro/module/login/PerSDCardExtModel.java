/*
 * Asks for storage access for the guest account passed in the account extra, and shows a spinner
 * meanwhile. If checkWriteExternalStorage returns true, the login is finished at once with true.
 * Otherwise the grant result that arrives in onRequestPermissionsResult finishes it. The same User
 * is passed on both paths.
 */
package com.elvano.sdk.drabetro.module.login;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.common.util.PermissionUtils;
import com.elvano.sdk.drabetro.module.BaseModel;
import com.elvano.sdk.drabetro.module.base.User;
import com.elvano.sdk.drabetro.module.login.view.LoginOauthLayout;

/**
 * 游客账号存储权限: asks for storage to keep a copy of the guest account, then logs the guest in
 * whatever the answer.
 */
public class PerSDCardExtModel extends BaseModel {

    private final User mUser;

    public PerSDCardExtModel(SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        // The account is read once and kept, so the later permission callback can still pass it
        // on.
        mUser = (User) intent.getSerializableExtra("account");
        mSdkActivity.setContentView(new LoginOauthLayout(activity));
        if (PermissionUtils.checkWriteExternalStorage(activity)) {
            LoginManager.getInstance().checkPermissionEnd(mSdkActivity, mUser, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are ignored, so this callback only reacts to the storage request.
        if (requestCode == PermissionUtils.WRITE_EXTERNAL_STORAGE) {
            // An empty grantResults, as happens when the request is interrupted, counts as denied.
            LoginManager.getInstance().checkPermissionEnd(mSdkActivity, mUser,
                    grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
