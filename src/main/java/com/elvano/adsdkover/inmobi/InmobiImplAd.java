/*
 * Adapts the InMobi SDK to the MelleRelAdTemplate ad interface as a lazily created singleton.
 * adInit keeps the activity and reads the property id from the ad config JSON. adEvent later
 * initializes InMobi with that id when the config has an entry for the event. The lifecycle and
 * broadcast hooks do nothing.
 */
package com.elvano.adsdkover.inmobi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.inmobi.commons.InMobi;
import com.mellerel.framework.ad.MelleRelAdTemplate;
import com.elvano.adsdkover.util.AdLog;
import com.elvano.adsdkover.util.JsonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InmobiImplAd extends MelleRelAdTemplate {
	private static InmobiImplAd inmobiImplAd;
	private Activity act;
	private static String TAG = InmobiImplAd.class.getSimpleName();
	private JSONObject jsonData;
	private String propertyid;
	private InmobiImplAd() {

	}

	public static InmobiImplAd getInstance() {
		if (inmobiImplAd == null) {
			inmobiImplAd = new InmobiImplAd();
		}
		return inmobiImplAd;
	}

	@Override
	public void adInit(Activity a, String adInfo) {
		act = a;
		if(!TextUtils.isEmpty(adInfo)){
			try {
				jsonData = new JSONObject(adInfo);
				JSONObject extr = jsonData.optJSONObject("extr");
				// A missing "extr" object yields null, while a missing key yields the empty string
				// from optString, so the emptiness check below covers both cases.
				propertyid = extr == null ? null : extr.optString("propertyid");
				InMobi.setLogLevel(InMobi.LOG_LEVEL.VERBOSE);
				if(TextUtils.isEmpty(propertyid)){
					AdLog.e(TAG,"propertyid is null");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void adEvent(String eventId, Map<String, String> data) {
		JSONObject eventData = JsonUtil.getEventData(eventId, jsonData);
		// InMobi is initialized only for events found in the stored config, and act must already
		// have been set by adInit.
		if (eventData != null) {
			AdLog.d(TAG, "eventId:" + eventId + "; propertyid:" + propertyid);
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					InMobi.initialize(act, propertyid);
				}
			});
		}
	}

	@Override
	public void onStartAd() {

	}

	@Override
	public void onPauseAd() {

	}

	@Override
	public void onResumeAd() {

	}

	@Override
	public void onStopAd() {

	}

	@Override
	public void onReceive(Context context, Intent intent) {

	}
}
