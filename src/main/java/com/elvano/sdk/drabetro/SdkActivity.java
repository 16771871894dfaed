package com.elvano.sdk.drabetro;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.elvano.sdk.drabetro.module.BaseModel;
import com.elvano.sdk.drabetro.module.base.GtaLog;

/**
 * Hosts one SDK screen: the BaseModel whose class the "model" extra names, built with
 * (SdkActivity, Intent); the activity's events go to it. A model that cannot be built closes it.
 */
public class SdkActivity extends FragmentActivity {

	private BaseModel mModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String model = getIntent().getStringExtra("model");
		GtaLog.d("model = " + model);
		// getClass() is the runtime subclass, so the model needs a public constructor taking
		// exactly that class and an Intent. A null or unknown name ends in the catch.
		try {
			// WebActivity hosts the models built with (WebActivity, Intent)
			mModel = (BaseModel) Class.forName(model).getConstructor(getClass(), Intent.class)
					.newInstance(this, getIntent());
		} catch (Exception e) {
			GtaLog.e("cannot open model " + model + ": " + e);
			// mModel stays null after a failure, so every event forwarded below checks for it.
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mModel != null) {
			mModel.onResume();
		}
	}

	@Override
	public void onBackPressed() {
		// The model returns true when it handled back; otherwise, or with no model, the default
		// closes the screen.
		if (mModel == null || !mModel.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mModel != null) {
			mModel.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (mModel != null) {
			mModel.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mModel != null) {
			mModel.onDestroy();
		}
	}
}
