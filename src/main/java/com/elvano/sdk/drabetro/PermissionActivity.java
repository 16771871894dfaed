package com.elvano.sdk.drabetro;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.elvano.sdk.drabetro.constant.Constants;

/**
 * Asks for the permission named by the "drabetro_permission" extra and finishes with RESULT_OK
 * when it is granted, RESULT_CANCELED otherwise.
 */
public class PermissionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared here and set again just before finish, so other code can tell whether this
		// screen is still waiting for an answer.
		Constants.isPermissionActivityFinish = false;
		// The request code is always WRITE_EXTERNAL_STORAGE, whatever permission the extra names;
		// the result handler ignores it.
		requestPermissions(new String[]{getIntent().getStringExtra(Constants.KEY_PERMISSION)},
				Constants.WRITE_EXTERNAL_STORAGE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result counts as denied; Android returns one when the request is interrupted.
		boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
		setResult(granted ? RESULT_OK : RESULT_CANCELED);
		Constants.isPermissionActivityFinish = true;
		finish();
	}
}
