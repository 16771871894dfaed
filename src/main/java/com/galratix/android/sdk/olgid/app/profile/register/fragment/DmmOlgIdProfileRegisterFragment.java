/*
 * Shows the profile-registration web page inside the shared web-view fragment base. It attaches
 * itself to its registration activity and ends that activity with an OK result when the page sends
 * a close command.
 */
package com.galratix.android.sdk.olgid.app.profile.register.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.galratix.android.sdk.olgid.app.fragment.DmmOlgIdBaseWebViewFragment;
import com.galratix.android.sdk.olgid.app.profile.register.DmmOlgIdProfileRegisterWebViewActivity;
import com.galratix.android.sdk.olgid.net.DmmOlgIdEndpoint;

import java.util.Map;

public class DmmOlgIdProfileRegisterFragment extends DmmOlgIdBaseWebViewFragment {
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mParent is set only when the base class has not already set it, and the cast requires
		// the host to be a DmmOlgIdProfileRegisterWebViewActivity.
		if (mParent == null) {
			mParent = ((DmmOlgIdProfileRegisterWebViewActivity) getActivity());
		}
	}
	
	/**
	 * Every close command finishes the host with RESULT_OK, whatever its name or params.
	 */
	@Override
	protected void onCloseCommand(@Nullable String command, @Nullable Map<String, Object> params) {
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
	}
	
	@Override
	protected String getUrl() {
		return DmmOlgIdEndpoint.getInstance().getRegisterProfileURL();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The parent's progress bar is hidden when the fragment goes away.
		mParent.getProgressBar().setVisibility(View.GONE);
	}
}
