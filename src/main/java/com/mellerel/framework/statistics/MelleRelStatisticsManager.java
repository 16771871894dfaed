/*
 * Loads statistics SDK adapters by reflection from the per-SDK entries of StatisticsSdk and then
 * forwards initialization, events, errors, lifecycle calls and account info to each loaded
 * adapter. The static isOpenLog switch gates every entry point, and the instance map
 * mStatisticsSdkManager is filled only by statisticsInit, so that call (normally reached through
 * initStatisticsModule) must come before any forwarding method. Each adapter call also receives
 * that SDK's own config map, looked up by the same sdkId. A failure in one adapter is logged and
 * skipped, so the other adapters still run.
 */
package com.mellerel.framework.statistics;

import android.app.Activity;

import com.mellerel.framework.CallBackListenerManager;
import com.mellerel.framework.ErrorCode;
import com.mellerel.framework.MelleRelPublicVariables;
import com.mellerel.framework.data.StatisticsSdk;
import com.mellerel.framework.util.LanguageManager;
import com.mellerel.framework.util.MelleRelLog;
import com.mellerel.framework.util.language.MsgTemplate;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MelleRelStatisticsManager {
	private static String sLogTag = MelleRelStatisticsManager.class.getSimpleName();

	/**
	 * Created on the first getInstance call and reused after that; the constructor is private, so
	 * this is the only instance.
	 */
	private static MelleRelStatisticsManager sOneSdkStatisticsManager = null;
	/**
	 * Replaced on every getInstance call, so the instance methods read whatever
	 * StatisticsSdk.getInstance() returned at the latest call.
	 */
	private static StatisticsSdk sStatisticsSdk = null;

	/**
	 * When false, initStatisticsModule reports success without loading anything, and every
	 * forwarding method returns at once. It defaults to true.
	 */
	private static boolean isOpenLog = true;

	/**
	 * Maps sdkId to its loaded adapter. It is null until statisticsInit runs, which then replaces
	 * it with a new map.
	 */
	private Map<String, MelleRelStatisticsTemplate> mStatisticsSdkManager = null;

	private MelleRelStatisticsManager(){};

	public static MelleRelStatisticsManager getInstance(){
		if(sOneSdkStatisticsManager == null){
			sOneSdkStatisticsManager = new MelleRelStatisticsManager();
		}
		sStatisticsSdk = StatisticsSdk.getInstance();
		return sOneSdkStatisticsManager;
	}

	/**
	 * 
	 * 
	 * 初始化统计模块
	 * 
	 */
	public void initStatisticsModule(Activity mActivity) {
		
		// 判断该模块是否被开启
		MelleRelLog.d(sLogTag, "initStatisticsModule: 判断数据模块是否被关闭了");
		// A switched-off module still reports ErrorCode.SUCCESS, paired with the not-open message,
		// so the caller gets a result callback either way.
		if(!isOpenLog){
			CallBackListenerManager
            .getInstance()
            .callStatisticsInitResult(((MsgTemplate) LanguageManager.get()).STAT_INIT_END_BUT_NOT_OPEN,
                    ErrorCode.SUCCESS);
			MelleRelLog.d(sLogTag, "initStatisticsModule: 统计模块被关闭了,结束调用");
			return;
		}

		MelleRelLog.d(sLogTag, "initStatisticsModule: 调用初始化数据统计模块的初始化，初始化数据统计模块的配置");
		// Runs before statisticsInit, which reads sStatisticsSdk.getMaps() right away; the log
		// text says this step sets up the module's configuration.
		StatisticsInitModule.init(mActivity);
		MelleRelLog.d(sLogTag, "initStatisticsModule: 调用数据统计的初始化statisticsInit");
		statisticsInit(mActivity);
	}
	
	/**
	 * 
	 * 
	 * 设置日志开关
	 * 
	 */
	public void isOpenStatModuleLog(boolean openStatModuleLog){
		MelleRelLog.d(sLogTag, "isOpenStatModuleLog openStatModuleLog=" + openStatModuleLog);
		// The new value applies from the next call of any method. Loaded adapters are kept, so
		// switching back on resumes forwarding to the same instances without re-initializing.
		isOpenLog = openStatModuleLog;
		MelleRelLog.d(sLogTag, "isOpenStatModuleLog end");
	}
	
	/**
	 * 
	 * 
	 * 统计初始化
	 * 
	 */
	public void statisticsInit(Activity mActivity){
		MelleRelLog.d(sLogTag, "statisticsInit");
		// Discards adapters from any earlier call; only classes that load successfully in this
		// pass end up in the map.
		mStatisticsSdkManager = new HashMap<String, MelleRelStatisticsTemplate>();
		
		// With no config, the map stays empty, so later forwarding methods return early without
		// calling any adapter.
		if(sStatisticsSdk.getMaps() == null || sStatisticsSdk.getMaps().isEmpty()) {
			MelleRelLog.d(sLogTag, "statisticsInit: sStatisticsSdk is empty");
			CallBackListenerManager
            .getInstance()
            .callStatisticsInitResult(((MsgTemplate) LanguageManager.get()).STAT_INIT_FAILED,
                    ErrorCode.STATISTICS_INIT_NO_CONFIG);
			return;
		}
		
		MelleRelLog.d(sLogTag, "statisticsInit: 循环遍历所有实例");
		Map<String, String> map;
		String sdkId;
		Class<?> clazz = null;
		Method method = null;
		
		// Each key is an sdkId and each value is that SDK's config map, which is also passed to
		// every adapter call later.
		Iterator<String> iterator = sStatisticsSdk.getMaps().keySet().iterator();
		while(iterator.hasNext()) {
			sdkId = iterator.next();
			map = sStatisticsSdk.getMaps().get(sdkId);
			
			try {
				MelleRelLog.d(sLogTag, "statisticsInit: OneSdkStatisticsManager add a new instance start");
				// The class name is read from each SDK's own config entry under JAR_NAME. If the
				// entry lacks it, forName gets null and throws; that SDK is skipped below.
				clazz = Class.forName(map.get(MelleRelPublicVariables.JAR_NAME));
				method = clazz.getMethod("getInstance");
				// getInstance is called as a static method, so the receiver argument is ignored.
				// The result must implement MelleRelStatisticsTemplate, or the cast throws and that
				// SDK is skipped below.
				mStatisticsSdkManager.put(sdkId, (MelleRelStatisticsTemplate) method.invoke(clazz, null));
				MelleRelLog.d(sLogTag, "statisticsInit: OneSdkStatisticsManager add a new instance success");
			} catch (ClassNotFoundException e) {
				MelleRelLog.d(sLogTag, "statisticsInit:" 
						+ map.get(MelleRelPublicVariables.JAR_NAME) 
						+ " NotFound,and ignore it,it is an error catched");
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				MelleRelLog.d(sLogTag, "statisticsInit:" 
						+ map.get(MelleRelPublicVariables.JAR_NAME) 
						+ ".getInstance() NotFound,and ignore it,it is an error catched");
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				MelleRelLog.d(sLogTag, "statisticsInit: IllegalArgumentException" 
						+ " ,and ignore it,it is an error catched");
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				MelleRelLog.d(sLogTag, "statisticsInit: IllegalAccessException" 
						+ " ,and ignore it,it is an error catched");
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				MelleRelLog.d(sLogTag, "statisticsInit: InvocationTargetException" 
						+ " ,and ignore it,it is an error catched");
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} 
		}
		
		// The map is never null at this point; empty means no configured SDK could be loaded,
		// which is reported as STATISTICS_INIT_MANAGER_FAILED.
		if(mStatisticsSdkManager == null || mStatisticsSdkManager.isEmpty()) {
			MelleRelLog.d(sLogTag, "statisticsInit: mStatisticsSdkManager is null or empty can not do this interface");
			CallBackListenerManager
            .getInstance()
            .callStatisticsInitResult(((MsgTemplate) LanguageManager.get()).STAT_INIT_FAILED,
            		ErrorCode.STATISTICS_INIT_MANAGER_FAILED);
			return;
		}

		MelleRelLog.d(sLogTag, "statisticsInit: 循环执行所有数据统计实例的初始化");
		// All adapters are loaded before any is initialized. HashMap order is unspecified, so
		// adapters run in no fixed order. For example, if config has A and B and B's class is
		// missing, only A is initialized and SUCCESS is still reported.
		Iterator<String> iterator1 = mStatisticsSdkManager.keySet().iterator();
		while(iterator1.hasNext()) {
			sdkId = iterator1.next();
			try{
				// If this throws, the adapter stays in the map and still receives every later
				// event call.
				mStatisticsSdkManager.get(sdkId).statisticsInit(mActivity, sStatisticsSdk.getMaps().get(sdkId));
				MelleRelLog.d(sLogTag, "statisticsInit: 初始化sdkid=" + sdkId + "的广告成功");
			} catch(Exception e){
				MelleRelLog.d(sLogTag, "statisticsInit: 初始化广告过程中出错了，出错的广告的sdkid=" + sdkId);
				e.printStackTrace();
			}
		}

		MelleRelLog.d(sLogTag, "statisticsInit: 初始化所有数据统计结束");
		// Reported even when every adapter's statisticsInit threw, because those exceptions are
		// only logged.
		CallBackListenerManager
        .getInstance()
        .callStatisticsInitResult(((MsgTemplate) LanguageManager.get()).STAT_INIT_SUCCESS,
        		ErrorCode.SUCCESS);
	}
	
	/**
	 * 
	 * 
	 * 统计自定义事件
	 * 
	 */
	public void statisticsOnCustomEvent(Activity activity, String eventId, Map<String, String> params){
		// Passes eventId and params unchanged to each adapter, together with that adapter's config
		// entry.
		MelleRelLog.d(sLogTag, "statisticsOnCustomEvent");
		if(!isOpenLog){
			MelleRelLog.d(sLogTag, "statisticsOnCustomEvent: 统计模块被关闭了,结束调用");
			return;
		}

		// Before statisticsInit the map is null, so the event is dropped silently with no
		// callback.
		if(mStatisticsSdkManager == null || mStatisticsSdkManager.isEmpty()) {
			MelleRelLog.d(sLogTag, "statisticsOnCustomEvent: mStatisticsSdkManager is null or empty can not do this interface");
			return;
		}
		
		MelleRelLog.d(sLogTag, "statisticsOnCustomEvent: 循环执行所有数据统计实例的statisticsOnCustomEvent");
		Iterator<String> iterator1 = mStatisticsSdkManager.keySet().iterator();
		String sdkId;
		while(iterator1.hasNext()) {
			sdkId = iterator1.next();
			try{
				MelleRelLog.d(sLogTag, "statisticsOnCustomEvent: eventId=" + eventId);
				mStatisticsSdkManager.get(sdkId).statisticsOnCustomEvent(activity, eventId, params, sStatisticsSdk.getMaps().get(sdkId));
				MelleRelLog.d(sLogTag, "statisticsOnCustomEvent: statisticsOnCustomEvent sdkid=" + sdkId + "的数据统计成功");
			} catch(Exception e){
				MelleRelLog.d(sLogTag, "statisticsOnCustomEvent: statisticsOnCustomEvent 数据统计过程中出错了，出错的数据统计的sdkid=" + sdkId);
				e.printStackTrace();
			}
		}

		MelleRelLog.d(sLogTag, "statisticsOnCustomEvent: statisticsOnCustomEvent 所有数据统计结束");
	}
	
	/**
	 * 
	 * 
	 * 统计调试事件，按自定义事件转发给所有数据统计实例
	 * 
	 */
	public void statisticsOnDebugEvent(Activity activity, String eventId, Map<String, String> params){
		// Forwards through each adapter's statisticsOnCustomEvent with the same arguments, so
		// adapters receive a debug event exactly as a custom event; the log tags also say
		// statisticsOnCustomEvent.
		MelleRelLog.d(sLogTag, "statisticsOnCustomEvent");
		if(!isOpenLog){
			MelleRelLog.d(sLogTag, "statisticsOnCustomEvent: 统计模块被关闭了,结束调用");
			return;
		}

		if(mStatisticsSdkManager == null || mStatisticsSdkManager.isEmpty()) {
			MelleRelLog.d(sLogTag, "statisticsOnCustomEvent: mStatisticsSdkManager is null or empty can not do this interface");
			return;
		}
		
		MelleRelLog.d(sLogTag, "statisticsOnCustomEvent: 循环执行所有数据统计实例的statisticsOnCustomEvent");
		Iterator<String> iterator1 = mStatisticsSdkManager.keySet().iterator();
		String sdkId;
		while(iterator1.hasNext()) {
			sdkId = iterator1.next();
			try{
				MelleRelLog.d(sLogTag, "statisticsOnCustomEvent: eventId=" + eventId);
				mStatisticsSdkManager.get(sdkId).statisticsOnCustomEvent(activity, eventId, params, sStatisticsSdk.getMaps().get(sdkId));
				MelleRelLog.d(sLogTag, "statisticsOnCustomEvent: statisticsOnCustomEvent sdkid=" + sdkId + "的数据统计成功");
			} catch(Exception e){
				MelleRelLog.d(sLogTag, "statisticsOnCustomEvent: statisticsOnCustomEvent 数据统计过程中出错了，出错的数据统计的sdkid=" + sdkId);
				e.printStackTrace();
			}
		}

		MelleRelLog.d(sLogTag, "statisticsOnCustomEvent: statisticsOnCustomEvent 所有数据统计结束");
	}
	
	/**
	 * 
	 * 
	 * 统计错误事件
	 * 
	 */
	public void statisticsError(Activity activity, String error, Map<String, String> params){
		// The error text goes to each adapter as the second argument and is logged under the label
		// eventId.
		MelleRelLog.d(sLogTag, "statisticsError");
		if(!isOpenLog){
			MelleRelLog.d(sLogTag, "statisticsError: 统计模块被关闭了,结束调用");
			return;
		}

		if(mStatisticsSdkManager == null || mStatisticsSdkManager.isEmpty()) {
			MelleRelLog.d(sLogTag, "statisticsError: mAdSdkManager is null or empty can not do this interface");
			return;
		}
		
		MelleRelLog.d(sLogTag, "statisticsError: 循环执行所有数据统计实例的statisticsError");
		Iterator<String> iterator1 = mStatisticsSdkManager.keySet().iterator();
		String sdkId;
		while(iterator1.hasNext()) {
			sdkId = iterator1.next();
			try{
				MelleRelLog.d(sLogTag, "statisticsError: eventId=" + error);
				mStatisticsSdkManager.get(sdkId).statisticsError(activity, error, params, sStatisticsSdk.getMaps().get(sdkId));
				MelleRelLog.d(sLogTag, "statisticsError: statisticsError sdkid=" + sdkId + "的数据统计成功");
			} catch(Exception e){
				MelleRelLog.d(sLogTag, "statisticsError: statisticsError 数据统计过程中出错了，出错的数据统计的sdkid=" + sdkId);
				e.printStackTrace();
			}
		}

		MelleRelLog.d(sLogTag, "statisticsError: statisticsError 所有数据统计结束");
	}

	/**
	 * 
	 * 
	 * 统计OnPause
	 * 
	 */
	public void statisticsOnPause(Activity mActivity){
		// Forwards the pause to every adapter; an adapter that threw during statisticsInit is
		// still called here.
		MelleRelLog.d(sLogTag, "statisticsOnPause");
		if(!isOpenLog){
			MelleRelLog.d(sLogTag, "statisticsOnPause: 统计模块被关闭了,结束调用");
			return;
		}

		if(mStatisticsSdkManager == null || mStatisticsSdkManager.isEmpty()) {
			MelleRelLog.d(sLogTag, "statisticsOnPause: mAdSdkManager is null or empty can not do this interface");
			return;
		}
		
		MelleRelLog.d(sLogTag, "statisticsOnPause: 循环执行所有数据统计实例的statisticsOnPause");
		Iterator<String> iterator1 = mStatisticsSdkManager.keySet().iterator();
		String sdkId;
		while(iterator1.hasNext()) {
			sdkId = iterator1.next();
			try{
				mStatisticsSdkManager.get(sdkId).statisticsOnPause(mActivity, sStatisticsSdk.getMaps().get(sdkId));
				MelleRelLog.d(sLogTag, "statisticsOnPause: OnPause" + " sdkid=" + sdkId + "的数据统计成功");
			} catch(Exception e){
				MelleRelLog.d(sLogTag, "statisticsOnPause: OnPause" + "数据统计过程中出错了，出错的数据统计的sdkid=" + sdkId);
				e.printStackTrace();
			}
		}

		MelleRelLog.d(sLogTag, "statisticsOnPause: OnPause" + "所有数据统计结束");
	}

	
	/**
	 * 
	 * 
	 * 统计OnResume
	 * 
	 */
	public void statisticsOnResume(Activity mActivity){
		// Mirrors statisticsOnPause for resume, with the same checks and per-adapter exception
		// handling.
		MelleRelLog.d(sLogTag, "statisticsOnResume");
		if(!isOpenLog){
			MelleRelLog.d(sLogTag, "statisticsOnResume: 统计模块被关闭了,结束调用");
			return;
		}

		if(mStatisticsSdkManager == null || mStatisticsSdkManager.isEmpty()) {
			MelleRelLog.d(sLogTag, "statisticsOnResume: mAdSdkManager is null or empty can not do this interface");
			return;
		}
		
		MelleRelLog.d(sLogTag, "statisticsOnResume: 循环执行所有数据统计实例的statisticsOnResume");
		Iterator<String> iterator1 = mStatisticsSdkManager.keySet().iterator();
		String sdkId;
		while(iterator1.hasNext()) {
			sdkId = iterator1.next();
			try{
				mStatisticsSdkManager.get(sdkId).statisticsOnResume(mActivity, sStatisticsSdk.getMaps().get(sdkId));
				MelleRelLog.d(sLogTag, "statisticsOnResume: OnResume" + " sdkid=" + sdkId + "的数据统计成功");
			} catch(Exception e){
				MelleRelLog.d(sLogTag, "statisticsOnResume: OnResume" + "数据统计过程中出错了，出错的数据统计的sdkid=" + sdkId);
				e.printStackTrace();
			}
		}

		MelleRelLog.d(sLogTag, "statisticsOnResume: OnResume" + "所有数据统计结束");
	}

	/**
	 * 
	 * 
	 * 设置账户信息
	 * 
	 */
	public void statisticsSetAccountInfo(Map<String, String> infos){
		// Takes no Activity; infos is handed unchanged to each adapter together with its config
		// entry.
		MelleRelLog.d(sLogTag, "statisticsSetAccountInfo");
		if(!isOpenLog){
			MelleRelLog.d(sLogTag, "statisticsSetAccountInfo: 统计模块被关闭了,结束调用");
			return;
		}

		if(mStatisticsSdkManager == null || mStatisticsSdkManager.isEmpty()) {
			MelleRelLog.d(sLogTag, "statisticsSetAccountInfo: mAdSdkManager is null or empty can not do this interface");
			return;
		}
		
		MelleRelLog.d(sLogTag, "statisticsSetAccountInfo: 循环执行所有数据统计实例的statisticsSetAccountInfo");
		Iterator<String> iterator1 = mStatisticsSdkManager.keySet().iterator();
		String sdkId;
		while(iterator1.hasNext()) {
			sdkId = iterator1.next();
			try{
				mStatisticsSdkManager.get(sdkId).statisticsSetAccountInfo(infos, sStatisticsSdk.getMaps().get(sdkId));
				MelleRelLog.d(sLogTag, "statisticsSetAccountInfo: SetAccountInfo" + " sdkid=" + sdkId + "的数据统计成功");
			} catch(Exception e){
				MelleRelLog.d(sLogTag, "statisticsSetAccountInfo: SetAccountInfo" + " 数据统计过程中出错了，出错的数据统计的sdkid=" + sdkId);
				e.printStackTrace();
			}
		}

		MelleRelLog.d(sLogTag, "statisticsSetAccountInfo: SetAccountInfo" + " 所有数据统计结束");
	}
}
