/*
 * Static helpers for the refund SDK: asset and JSON handling, signing-certificate hashes, app and
 * device facts, manifest meta-data and SharedPreferences access, and request signing.
 * completeRequest adds common parameters and then a sign value, which getSign computes over the
 * sorted body parameters plus a key. The is... methods read the config stored by
 * RefundSdkManager.init and map its SDK name through getType, so they all return false before
 * init. Localized text lookups go through LanguageReader.
 */
package com.elvano.sdk.refund.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.sdk.refund.RefundSdkManager;
import com.elvano.sdk.refund.common.RefundLog;
import com.elvano.sdk.refund.config.RefundConfig;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.http.NameValuePair;

public final class Tools {
	/**
	 * 
	 * 强制隐藏键盘
	 * 
	 * @param act
	 */
	public static void hideKeyboard(Activity act) {
		// Uses the decor view's window token, so the keyboard is hidden whatever view has focus;
		// does nothing when the service is unavailable.
		InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(act.getWindow().getDecorView().getWindowToken(), 0);
        }
	}
	
	/**
	 * 
	 * 读取assets文件
	 * 
	 * @param path 文件路径
	 * @return 文件内容，出错时为空串
	 */
	public static String readAssert(Context context, String path) {
		String res = "";   
        try{   
                InputStream is = context.getResources().getAssets().open(path);   
                // The buffer is sized from available() and filled by one read, then decoded as
                // UTF-8; any exception leaves the result as the empty string.
                int size = is.available();   
                  
                // Read the entire asset into a local byte buffer.    
                byte[] buffer = new byte[size];     
                is.read(buffer);    
                is.close();  
                res = new String(buffer, "utf-8"); 
        } catch (Exception e) {   
            RefundLog.debugLog("读取assets文件报错 = " + e.toString());       
            e.printStackTrace();    
        }  
		return res;
	}
	
	/**
	 * 
	 * 格式化json字符串
	 * 
	 * @param json 字符串
	 * @param claszz 需要转成的bean类
	 * @return 解析结果，出错时为null
	 */
	public static <T> T parseJson(String json, Class<T> claszz) {
		// A new Gson is built per call, and any parse exception is logged and turned into null.
		Gson gson = new Gson();
		T t = null;
		try {
			t = gson.fromJson(json, claszz);
		} catch (Exception e) {
			RefundLog.debugLog("gson解析报错 = " + e.toString());
			e.printStackTrace();
			return null;
		}
		return t;
	}
	
	/**
	 * 
	 * 实体转json
	 * 
	 * @param object 实体类
	 * @return json字符串，出错时为null
	 */
	public static <T> String toJson(Object object, Class<T> claszz) {
		String res = null;
		Gson gson = new Gson();
		try {
			// Serializes with claszz as the declared type; any exception gives null.
			res = gson.toJson(object, claszz);
		} catch (Exception e) {
			RefundLog.debugLog("实体转json报错 = " + e.toString());
			e.printStackTrace();
			return null;
		}
		return res;
	}
	
	/**
	 * 
	 * 拿到APK的keyhash
	 * 
	 * @param context
	 * @return String
	 */
	public static String printKeyHash(Context context) {
		PackageInfo packageInfo;
		String key = null;
		try {
			//getting application package name, as defined in manifest
			String packageName = context.getPackageName();

			//Retriving package info
			packageInfo = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);

			// Only the first signature is hashed, with SHA over its bytes and then Base64 with
			// DEFAULT flags, which appends a line break. The result is null when there are no
			// signatures or the lookup fails.
			Signature[] signatures = packageInfo.signatures;
			
			if (signatures.length > 0) {
				Signature signature = signatures[0];
				MessageDigest md;
				md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				key = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				RefundLog.debugLog("KeyHash = " +  key);
				return key;

			}

		} catch (Exception e) {
			RefundLog.debugLog("KeyHash = " + e.toString());
		}

		return key;
	}
	
	/**
	 * 
	 * 查看SHA1
	 * 
	 * @param context
	 * @return String
	 */
	public static String printSHA1(Context context) {
		String returnStr = null;
    	try {
				Signature[] sigs = context.getPackageManager().getPackageInfo(
						context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
				Signature sig = sigs[0];
			
		        byte[] cert = sig.toByteArray();  
		        MessageDigest md = MessageDigest.getInstance("SHA1");  
		        byte[] publicKey = md.digest(cert);  
		        StringBuffer hexString = new StringBuffer();  
		        for (int i = 0; i < publicKey.length; i++) {  
		            // Each digest byte becomes two uppercase hex digits followed by a colon, e.g.
		            // 0x0A gives "0A:"; the trailing colon is cut off before returning. An empty
		            // signature array throws inside the try and yields null.
		            String appendString = Integer.toHexString(0xFF & publicKey[i])  
		                    .toUpperCase(Locale.US);  
		            if (appendString.length() == 1) {  
		                hexString.append("0");  
		            }  
		            hexString.append(appendString);  
		            hexString.append(":");  
		        }
		        String hs = hexString.toString();
		        RefundLog.debugLog("SHA1 = " + hs.substring(0,hs.length()-1));
		        returnStr = hs.substring(0,hs.length()-1);
		        return returnStr;
        } catch (Exception e) {
	    	RefundLog.debugLog("SHA1 = " + e.toString());
	    }
		return returnStr;
	}
	
	/**
	 * 
	 * 获得应用程序名称
	 * 
	 * @param context
	 * @return String
	 */
	public static String getAppName(Context context) {
		PackageManager packageManager  = context.getPackageManager();
		  PackageInfo packageInfo  = null;
		  String labelName = "";
		  try {
		   packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		    ApplicationInfo applicationInfo = packageInfo.applicationInfo;
		    int labelId = applicationInfo.labelRes;
			   RefundLog.debugLog("labelId = " + labelId);
		    // A label resource ID of 0 means the label is a plain string in nonLocalizedLabel; if
		    // that is also null, the exception is caught and "" is returned.
		    if(labelId == 0){
		     labelName = applicationInfo.nonLocalizedLabel.toString();
			    RefundLog.debugLog("labelName = " + labelName);
		    }else{
		    	labelName = context.getResources().getString(labelId);
		    }
		    return labelName;
		  } catch (Exception e) {
		   e.printStackTrace();
		  }
		  return labelName;
		}
	
	/**
	 * 
	 * 按名称返回多语言文字
	 * 
	 * @param context
	 * @param name
	 * @return String
	 */
	public static String getString(Context context, String name) {
		String string = LanguageReader.getInstance().getString(context, name);
		// Null and empty lookups both come back as "", so callers never get null.
		if (!TextUtils.isEmpty(string)) {
			return string;
		}
		return "";
	}
	
	/**
	 * 
	 * 补全公共参数，拼接原始数据 + key 再进行md5签名
	 * 
	 * @param context
	 * @param requestParams
	 * @param key
	 */
	public static void completeRequest(Context context, RequestParams requestParams, String key) {
		if (requestParams == null) {
			return;
		}
		// timestamp (in seconds) and package_name are added before signing, so the signature
		// covers them; sign is added last, so it is not part of its own input.
		requestParams.addBodyParameter("timestamp", String.valueOf(System.currentTimeMillis()/1000));
		requestParams.addBodyParameter("package_name", context.getPackageName());
		requestParams.addBodyParameter("sign", getSign(requestParams, key));
	}
	
	public static String getSign(RequestParams saveParams, String appKey) {
		List<NameValuePair> params = saveParams.getBodyParams();
		if (params != null && params.size() > 0) {
			ArrayList<String> keys = new ArrayList<String>();
			for (int i = 0; i < params.size(); i ++) {
				String name = params.get(i).getName();
				String value = params.get(i).getValue();
				// 跳过空的参数名
				if (!TextUtils.isEmpty(name)) {
					// Parameters with empty names are left out; a null value becomes the text
					// "null" through concatenation.
					keys.add("&" + name + "="+value);
				} 
			}
			// Whole "&name=value" strings are sorted, so order follows the name first. E.g. b=2
			// and a=1 give "&a=1&b=2", substring(1) drops the leading "&", and MD5 is taken of
			// "a=1&b=2" followed by appKey.
			Collections.sort(keys);
			StringBuffer buff = new StringBuffer();
			for (String p : keys) {
				buff.append(p);
			}
			RefundLog.debugLog(buff.substring(1));
			return CryptUtils.getMD5(buff.substring(1) + appKey);
		}
		// No body parameters yields an empty signature.
		return "";
	}
	
	
	/**
	 * 
	 * 获取设备ID
	 * 
	 * @param context
	 * @return String
	 */
	public static String getDeviceId(Context context) {
		// The format is pseudoId_androidId_0, with "0" for a missing Android ID.
		StringBuffer stringBuffer = new StringBuffer();
		//由硬件信息生成的伪唯一ID
		stringBuffer.append(getUniquePsuedoID());
		stringBuffer.append("_");
		//Android ID
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		stringBuffer.append(TextUtils.isEmpty(androidId) ? "0" : androidId);
		stringBuffer.append("_0");
		RefundLog.debugLog("Tools DeviceId = " + stringBuffer.toString());
		return stringBuffer.toString();
	}
	
	/**
	 * Builds a repeatable ID from build properties: "35" plus seven digits, each a Build field's
	 * length mod 10 (e.g. a 12-character BOARD contributes 2). The hashes of that string and of
	 * SERIAL are passed as the UUID's most and least significant bits, so the same device gives
	 * the same ID across calls.
	 */
	private static String getUniquePsuedoID() {
	    // Short code built from the lengths of several Build fields

	    String devIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);

	    String serial = null;

	    try
	    {
	      // SERIAL is read by reflection; if that fails, the fixed text "serial" is hashed
	      // instead, so the ID then depends only on the length digits.
	      serial = android.os.Build.class.getField("SERIAL").get(null).toString();

	      return new UUID(devIDShort.hashCode(), serial.hashCode()).toString();
	    }
	    catch (Exception e)
	    {
	      // Fall back to a fixed value when SERIAL is unavailable
	      serial = "serial";
	    }

	    return new UUID(devIDShort.hashCode(), serial.hashCode()).toString();
	  }

	
	/**
	 * 
	 * 拿到系统时区
	 * 
	 * @return String
	 */
	public static String getTimeZone() {
		TimeZone tz = TimeZone.getDefault();
		String timezone = "";
		// Returns the zone ID, or "" if no default zone is available.
		if(tz != null) {
			 timezone = tz.getID();
		}
		
		return timezone;
	}
	
	/**
	 * 
	 * 拿到系统的系统版本
	 * 
	 * @return String
	 */
	public static String getAndroidVerion() {
		
		// Unlike the log helper, a space follows "Android", e.g. "Android 12"; an empty release
		// gives "Android 1.0".
		return "Android " + (TextUtils.isEmpty(android.os.Build.VERSION.RELEASE) ? "1.0" : android.os.Build.VERSION.RELEASE);
	}
	
	/**
	 * 
	 * 获取系统语言
	 * 
	 * @param context
	 * @return String
	 */
	public static String getLanguage(Context context) {
		// The language comes from the resource configuration, but the zh_cn override checks the
		// display name of Locale.getDefault(), so the two sources can disagree. The result is
		// lowercased and falls back to "en" only if the language is null.
		Locale locale = context.getResources().getConfiguration().locale;//系统语言
		String language = locale.getLanguage();
		if (!TextUtils.isEmpty(Locale.getDefault().getDisplayName()) 
				&& Locale.getDefault().getDisplayName().contains("简体中文")) {
			language = "zh_cn";
		}
		if (language == null) {
			language = "en";
		}
		return language.toLowerCase();
	}
	
	/**
	 * 
	 * @param context
	 * @param type 传入需要拿到的渠道名称
	 * @return String
	 */
	public static String getChannelId(Context context, String type) {
		// An empty type, or meta-data that is missing, empty or unreadable, all give "0".
		if (!TextUtils.isEmpty(type)) {
			try {
				PackageManager pm = context.getPackageManager();
				ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 
						PackageManager.GET_META_DATA);
				if (null != appInfo && null != appInfo.metaData) {
					Object id = appInfo.metaData.get(type);
					if (id != null) {
						String idString = String.valueOf(id);
						if (!TextUtils.isEmpty(idString)) {
							return idString;
						}
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return "0";
	}
	
	public static String getMetaData(Context context, String type) {
		// Same lookup as getChannelId but without the empty-type check; "0" also stands for a
		// missing key.
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 
					PackageManager.GET_META_DATA);
			if (null != appInfo && null != appInfo.metaData) {
				Object id = appInfo.metaData.get(type);
				if (id != null) {
					String idString = String.valueOf(id);
					if (!TextUtils.isEmpty(idString)) {
						return idString;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "0";
	}
	
	/**
	 * 
	 * 拿到系统的机型
	 * 
	 * @return String
	 */
	public static String getDeviceName() {
		return android.os.Build.MODEL;
	}
	
	public static String getSpString(Context context, String file, String key) {
		SharedPreferences preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		// Missing keys read as "" from the named private preferences file.
		String string = preferences.getString(key, "");
		return string;
	}
	
	public static boolean saveSpString(Context context, String file, String key, String value) {
		SharedPreferences preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		// Returns commit's result; the write is synchronous.
		return preferences.edit().putString(key, value).commit();
	}
	
	/**
	 * 
	 * 统一处理object转string，避免null.toString 释放报错
	 * 
	 * @param object
	 * @return String
	 */
	public static String toString(Object object) {
		// Passes null through instead of throwing, so callers must still handle a null result.
		if (object == null) {
			return null;
		} else {
			return object.toString();
		}
	}
	
	public static OtherType getType(String str) {
		// Matching is exact and case-sensitive; any other text, including null, gives null.
		if ("GTA".equals(str)) {
			return OtherType.GTA;
		} else if ("GTAKO".equals(str)) {
			return OtherType.GTAKO;
		} else if ("GAMA".equals(str)) {
			return OtherType.GAMA;
		} else if ("GTABOBCAT".equals(str)) {
			return OtherType.GTABOBCAT;
		} else if ("WGAME".equals(str)) {
			return OtherType.WGAME;
		} else {
			return null;
		}
	}
	
	public enum OtherType {
		GTAKO,
		GTA,
		GTABOBCAT,
		GAMA,
		WGAME
	}
	
	/**
	 * False before init stores a config or when the SDK name is not GTAKO; the other is... methods
	 * follow the same pattern, each with its own constant.
	 */
	public static boolean isGtaKo() {
		RefundConfig config = RefundSdkManager.getInstance().getConfig();
		if (config != null && OtherType.GTAKO.equals(getType(config.getSdkName()))) {
			return true;
		}
		return false;
	}
	
	public static boolean isGta() {
		RefundConfig config = RefundSdkManager.getInstance().getConfig();
		if (config != null && OtherType.GTA.equals(getType(config.getSdkName()))) {
			return true;
		}
		return false;
	}
	
	public static boolean isGtaBobcat() {
		RefundConfig config = RefundSdkManager.getInstance().getConfig();
		if (config != null && OtherType.GTABOBCAT.equals(getType(config.getSdkName()))) {
			return true;
		}
		return false;
	}
	
	public static boolean isGama() {
		RefundConfig config = RefundSdkManager.getInstance().getConfig();
		if (config != null && OtherType.GAMA.equals(getType(config.getSdkName()))) {
			return true;
		}
		return false;
	}
	
	public static boolean isWgame() {
		RefundConfig config = RefundSdkManager.getInstance().getConfig();
		if (config != null && OtherType.WGAME.equals(getType(config.getSdkName()))) {
			return true;
		}
		return false;
	}
	
	
}
