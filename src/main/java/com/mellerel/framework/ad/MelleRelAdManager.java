/*
 * Loads an ad implementation by reflection from the class named in
 * MelleRelPublicVariables.AD_JAR_NAME, then forwards ad commands and the activity lifecycle calls
 * (pause, resume, start, stop) to it as a MelleRelAdTemplate. initAdModule is the entry point:
 * unless the static open flag is false, it loads configuration through AdInitModule.init and then
 * calls adInit, which resolves the implementation and hands it AD_CONFIG. Each forwarding method
 * returns early when the flag is false or no implementation is loaded, and prints and drops
 * Exceptions thrown by the implementation rather than passing them to the caller.
 */
package com.mellerel.framework.ad;

import android.app.Activity;

import com.mellerel.framework.MelleRelPublicVariables;
import com.mellerel.framework.data.AdSdk;
import com.mellerel.framework.util.MelleRelLog;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * getInstance creates one process-wide instance on first use, and that instance owns the loaded ad
 * implementation; the open flag is static, so it is shared regardless of instance.
 */
public class MelleRelAdManager {

	private static String sLogTag = MelleRelAdManager.class.getSimpleName();
	//MelleRelAdManager的静态实例
	private static MelleRelAdManager sOneSdkAdManager = null;
	//AdSdk的单例
	private static AdSdk sAdSdk = null;
	//广告模块是否开启的标志
	private static boolean isOpenLog = true;
	//外部广告接口的类
	private MelleRelAdTemplate mAdSdkManager = null;
	
	private MelleRelAdManager() {
	}

	public static MelleRelAdManager getInstance() {
		if (sOneSdkAdManager == null) {
			sOneSdkAdManager = new MelleRelAdManager();
			// The AdSdk singleton is captured only when the manager itself is first created.
			sAdSdk = AdSdk.getInstance();
		}
		return sOneSdkAdManager;
	}

	/**
	 * 广告事件接口
	 * 
	 * @param strCommand
	 *            命名
	 * @param mapArgs
	 *            参数
	 */
	public void adEvent(String strCommand, Map<String, String> mapArgs) {

		MelleRelLog.d(sLogTag, "adEvent");
		if (isOpenLog == false) {
			MelleRelLog.d(sLogTag, "adEvent: 广告模块被关闭了,结束调用");
			return;
		}
		if (mAdSdkManager == null) {
			MelleRelLog.e(sLogTag, "adEvent: mAdSdkManager is null can not do this interface");
			return;
		}
		MelleRelLog.d(sLogTag, "adEvent: 循环执行所有广告激活");
		// Only Exceptions from the implementation are swallowed here; unlike the lifecycle
		// forwards, an AbstractMethodError raised by adEvent is not caught.
		try {
			mAdSdkManager.adEvent(strCommand, mapArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		MelleRelLog.d(sLogTag, "adEvent: 激活所有广告结束");
	}

	/**
	 * 通过反射添加新的广告实例，并执行其初始化
	 */
	@SuppressWarnings({ "rawtypes", "unused" })
	public void adInit(Activity activity) {
		MelleRelLog.d(sLogTag, "adInit");
		try {
			MelleRelLog.d(sLogTag, "adInit: AdManager add a new instance start");
			Class localClass;
			localClass = Class.forName(MelleRelPublicVariables.AD_JAR_NAME);
			// The target class must expose a no-argument static getInstance. The class object
			// passed to invoke is ignored for a static method. A result that does not implement
			// MelleRelAdTemplate throws ClassCastException, which none of the catches below
			// handle.
			mAdSdkManager = (MelleRelAdTemplate) localClass.getMethod("getInstance").invoke(localClass);
			MelleRelLog.d(sLogTag, "adInit: Manager add a new instance success");
		} catch (ClassNotFoundException e) {
			MelleRelLog.e(sLogTag, "adInit: " + MelleRelPublicVariables.AD_JAR_NAME + " NotFound,and ignore it,it is an error catched");
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			MelleRelLog.e(sLogTag, "adInit: " + MelleRelPublicVariables.AD_JAR_NAME + ".getInstance() NotFound,and ignore it,it is an error catched");
			e.printStackTrace();
		} catch (java.lang.IllegalArgumentException e) {
			MelleRelLog.e(sLogTag, "adInit: IllegalArgumentException. ignore it,it is an error catched");
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			MelleRelLog.e(sLogTag, "adInit: IllegalAccessException. ignore it,it is an error catched");
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			MelleRelLog.e(sLogTag, "adInit: InvocationTargetException. ignore it,it is an error catched");
			e.printStackTrace();
		}
		// Reached after any caught reflective failure as well as after success. On failure the
		// field keeps whatever an earlier adInit call left, which is null on the first call, and
		// the method then stops without initializing.
		if (mAdSdkManager == null) {
			MelleRelLog.e(sLogTag, "adInit: mAdSdkManager is null can not do this interface");
			return;
		}
		// 执行广告实例的初始化
		MelleRelLog.d(sLogTag, "adInit: 执行广告实例的初始化");
		// An Exception thrown by the implementation's own initialization is printed and ignored,
		// so the instance stays set and later forwards still reach it.
		try {
			mAdSdkManager.adInit(activity, MelleRelPublicVariables.AD_CONFIG);
		} catch (Exception e) {
			e.printStackTrace();
		}
		MelleRelLog.d(sLogTag, "adInit: 初始化所有广告结束");
	}

	public boolean getIsOpen(){
		return isOpenLog;
	}

	/**
	 * 返回广告实例
	 * 
	 * @return 广告实例
	 */
	public MelleRelAdTemplate getMAdSdkManager() {
		MelleRelLog.d(sLogTag, "getMAdSdkManager");
		return mAdSdkManager;
	}

	/**
	 * 初始化广告模块
	 */
	public void initAdModule(Activity activity) {
		// 检查广告模块是否被关闭
		MelleRelLog.d(sLogTag, "initAdModule: 判断广告模块是否被关闭了");
		// When the module is closed here, neither the configuration nor the implementation is
		// loaded. Reopening later with isOpenAdModuleLog(true) only gets the forwards as far as
		// their null check, where they return, until initAdModule or adInit runs again.
		if (isOpenLog == false) {
			MelleRelLog.d(sLogTag, "initAdModule: 广告模块被关闭了,结束调用");
			return;
		} else {
			// 初始化广告实例配置
			MelleRelLog.d(sLogTag, "initAdModule: 调用初始化广告模块的初始化，初始化广告模块的配置");
			// The module configuration must be loaded before adInit, because adInit hands
			// MelleRelPublicVariables.AD_CONFIG to the implementation.
			AdInitModule.init(activity);
			MelleRelLog.d(sLogTag, "initAdModule: 调用广告的初始化");
			adInit(activity);
		}
	}

	/**
	 * 设置广告模块是否开启
	 */
	public void isOpenAdModuleLog(boolean openAdModuleLog) {
		MelleRelLog.d(sLogTag, "isOpenAdModuleLog openAdModuleLog="+openAdModuleLog);
		// Takes effect on the next call of any gated method. Closing after initialization leaves
		// the loaded implementation in place, so reopening resumes forwarding without reloading
		// it.
		isOpenLog = openAdModuleLog;
		MelleRelLog.d(sLogTag, "isOpenAdModuleLog end");
	}

	/**
	 * 接了onPause
	 */
	public void onPauseAd() {
		MelleRelLog.d(sLogTag, "onPauseAd");
		if (isOpenLog == false) {
			MelleRelLog.d(sLogTag, "onPauseAd: 广告模块被关闭了,结束调用");
			return;
		}
		if (mAdSdkManager == null) {
			MelleRelLog.e(sLogTag, "onPauseAd: mAdSdkManager is null can not do this interface");
			return;
		}
		MelleRelLog.d(sLogTag, "onPauseAd: 循环执行所有广告激活");
		// AbstractMethodError is an Error rather than an Exception and is raised when the loaded
		// class has no implementation of this interface method. It therefore needs its own catch
		// to keep the host lifecycle call from failing.
		try {
			mAdSdkManager.onPauseAd();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (AbstractMethodError e){
			e.printStackTrace();
		}
		MelleRelLog.d(sLogTag, "onPauseAd: 激活所有广告结束");
	}

	/**
	 * 接了onResume
	 */
	public void onResumeAd() {
		MelleRelLog.d(sLogTag, "onResumeAd");
		if (isOpenLog == false) {
			MelleRelLog.d(sLogTag, "onResumeAd: 广告模块被关闭了,结束调用");
			return;
		}
		if (mAdSdkManager == null) {
			MelleRelLog.e(sLogTag, "onResumeAd: mAdSdkManager is null can not do this interface");
			return;
		}
		MelleRelLog.d(sLogTag, "onResumeAd: 循环执行所有广告激活");
		try {
			mAdSdkManager.onResumeAd();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (AbstractMethodError e){
			e.printStackTrace();
		}
		MelleRelLog.d(sLogTag, "onResumeAd: 激活所有广告结束");
	}

	/**
	 * 接了onStart
	 */
	public void onStartAd() {
		MelleRelLog.d(sLogTag, "onStartAd");
		if (isOpenLog == false) {
			MelleRelLog.d(sLogTag, "onStartAd: 广告模块被关闭了,结束调用");
			return;
		}
		if (mAdSdkManager == null) {
			MelleRelLog.e(sLogTag, "onStartAd: mAdSdkManager is null can not do this interface");
			return;
		}
		MelleRelLog.d(sLogTag, "onStartAd: 循环执行所有广告激活");
		try {
			mAdSdkManager.onStartAd();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (AbstractMethodError e){
			e.printStackTrace();
		}
		MelleRelLog.d(sLogTag, "onStartAd: 激活所有广告结束");
	}

	/**
	 * 接了onStop
	 */
	public void onStopAd() {
		MelleRelLog.d(sLogTag, "onStopAd");
		if (isOpenLog == false) {
			MelleRelLog.d(sLogTag, "onStopAd: 广告模块被关闭了,结束调用");
			return;
		}
		if (mAdSdkManager == null) {
			MelleRelLog.e(sLogTag, "onStopAd: mAdSdkManager is null can not do this interface");
			return;
		}
		MelleRelLog.d(sLogTag, "onStopAd: 循环执行所有广告激活");
		try {
			mAdSdkManager.onStopAd();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (AbstractMethodError e){
			e.printStackTrace();
		}
		MelleRelLog.d(sLogTag, "onStopAd: 激活所有广告结束");
	}
}
