/*
 * Stores Google Play purchase results for later delivery. LoadMessage pulls purchase and order
 * fields from the result Intent, wraps the purchase data and its signature into a Base64 receipt,
 * and flattens everything into one string. putPayLoadShared writes that string to a private
 * SharedPreferences file keyed by purchase token, then starts LoadtoThread. hasPreferencesEmpty
 * tells whether any stored entries remain, deletePayLoad removes one entry by key, and getData
 * splits a flat quoted string back into a map.
 */
package com.mellerel.forgoogle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.mellerel.framework.platform.MelleRelPlatformManager;
import com.mellerel.framework.util.StringUtil;
import com.mellerel.framework.util.MelleRelLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class YzPayLoad {
	/**
	 * Computed once when the class is first loaded, from the activity the platform manager holds
	 * at that time, so that activity must exist before this class is first touched.
	 */
	public final static String PREFERENCES_NAME = "YzGooglePayServer_com.MelleRel.googleplay" + MelleRelPlatformManager.getInstance().getActivity().getPackageName();

	private static YzPayLoad myzLoad = null;

	private YzPayLoad() {

	}

	public static YzPayLoad getInstece() {
		if (myzLoad == null) {
			myzLoad = new YzPayLoad();
		}
		return myzLoad;
	}

	public void LoadMessage(Context context, Intent data) {
		String dataSignature = data.getStringExtra("dataSignature");
		String purchaseData = data.getStringExtra("purchaseData");
		String purchaseToken = data.getStringExtra("purchaseToken");
		String receipt = "";
		String is_lose = data.getStringExtra("islose");
		// version and is_sandbox are fixed values, not read from the Intent.
		String version = "1.0";
		String is_sandbox = "0";
		String order_id = data.getStringExtra("order_id");
		String user_id = data.getStringExtra("user_id");
		String osdk_conf_id = data.getStringExtra("osdk_conf_id");
		String payment_sdk_id = data.getStringExtra("payment_sdk_id");
		String server_id = data.getStringExtra("server_id");
		String channel_id = data.getStringExtra("channel_id");
		String amount = data.getStringExtra("amount");
		String device_id = data.getStringExtra("device_id");
		String product_id = data.getStringExtra("product_id");
		String product_name = data.getStringExtra("product_name");
		String game_role_id = data.getStringExtra("game_role_id");
		String transaction_id = data.getStringExtra("transaction_id");
		String custom_data = data.getStringExtra("custom_data");
		String loginParam = "";
		try {
			MelleRelLog.e("YzGooglePlayActivity", "dataSignature " + " to loginParam ");
			JSONObject josArray = new JSONObject();
			josArray.put("data", purchaseData);
			josArray.put("sign", dataSignature);
			MelleRelLog.e("YzGooglePlayActivity", "josArray " + " to loginParam ");
			// The receipt is the Base64 form of the JSON text holding the purchase data under
			// "data" and the signature under "sign".
			receipt = StringUtil.toBase64fromString(josArray.toString());
			MelleRelLog.e("YzGooglePlayActivity", "receipt " + " to loginParam ");
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("is_lose", is_lose);
			paramMap.put("order_id", order_id);
			paramMap.put("user_id", user_id);
			paramMap.put("osdk_conf_id", osdk_conf_id);
			paramMap.put("payment_sdk_id", payment_sdk_id);
			paramMap.put("server_id", server_id);
			paramMap.put("channel_id", channel_id);
			paramMap.put("amount", amount);
			paramMap.put("device_id", device_id);
			paramMap.put("version", version);
			paramMap.put("product_id", product_id);
			paramMap.put("product_name", product_name);
			paramMap.put("game_role_id", game_role_id);
			paramMap.put("transaction_id", transaction_id);
			paramMap.put("is_sandbox", is_sandbox);
			paramMap.put("custom_data", custom_data);
			paramMap.put("receipt", receipt);
			// HashMap gives no fixed key order, so the order of fields in loginParam can vary.
			loginParam = simpleMapToJsonStr(paramMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If building the string threw, loginParam is still the empty string and is stored as it
		// is.
		MelleRelLog.e("YzGooglePlayActivity", "loginParam ===========   " + loginParam);
		putPayLoadShared(context.getApplicationContext(), dataSignature, loginParam, purchaseToken);
	}

	public boolean hasPreferencesEmpty(Context context) {
		SharedPreferences agPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Map<String, ?> map = agPreferences.getAll();
		return map.isEmpty();
	}

	public void putPayLoadShared(Context context, String key, String value, String purchaseToken) {
		SharedPreferences agPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = agPreferences.edit();
		// The entry is keyed by purchaseToken, so deletePayLoad must receive that token to remove
		// it; commit writes synchronously, so the entry exists before LoadtoThread is started.
		editor.putString(purchaseToken, value);
		editor.commit();
		// The application context passed in here is handed to YzGooglePayThread before the task is
		// started.
		YzGooglePayThread.getInstece().setContext(context);
		new LoadtoThread().execute();
		MelleRelLog.e("YzGooglePlayActivity", "putPayLoadShared over");
	}

	public void deletePayLoad(Context context, String key) {
		SharedPreferences agPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = agPreferences.edit();
		editor.remove(key);
		editor.commit();
	}

	public String simpleMapToJsonStr(Map<String, String> params) {
		// A null or empty map yields the four-character string "null", not an empty object.
		if (params == null || params.isEmpty()) {
			return "null";
		}
		String json = "{";
		Set<?> keySet = params.keySet();
		for (Object key : keySet) {
			json += "\"" + key + "\"" + ":" + "\"" + params.get(key) + "\"" + ",";
		}
		json = json.substring(1, json.length() - 2);
		json += "}";
		return json;
	}

	public Map getData(String Jsondata) {
		// Drops the first and last character, then splits entries on the quote-comma-quote
		// sequence and each entry on quote-colon-quote. An entry with no value part maps to the
		// empty string, and a repeated key keeps its last value.
		String[] name = Jsondata.substring(1, Jsondata.length() - 1).split("\\\",\\\"");
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < name.length; i++) {
			String[] jsonnames = name[i].split("\\\":\\\"");
			String key = jsonnames[0];
			String alue = "";
			if (jsonnames.length > 1) {
				alue = jsonnames[1];
			}
			map.put(key, alue);
		}
		return map;
	}

}
