/*
 * Handles phone-related broadcasts in two independent steps. It first forwards the broadcast by
 * reflection to an implementation class loaded at runtime from a jar. It then translates
 * outgoing-call and phone-state broadcasts into TelephonyStateEvent posts on the default EventBus.
 * getReceiverImpl creates the implementation once per receiver instance under a static lock and
 * caches it; a failed load leaves the cache null, so the next broadcast retries. Failures in the
 * forwarding step are logged and do not stop the event step.
 */
package com.fenberix.video.sdk.interfaces.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.github.snowdream.android.util.Log;
import com.fenberix.video.sdk.constant.VideoTroopsConstants;
import com.fenberix.video.sdk.constant.b;
import com.fenberix.video.sdk.interfaces.a.c;
import com.fenberix.video.sdk.interfaces.logic.event.TelephonyStateEvent;
import com.fenberix.video.sdk.interfaces.logic.model.LocalStroeUpdateInfo;
import com.fenberix.video.sdk.interfaces.util.j;
import com.fenberix.video.sdk.interfaces.util.m;

import java.lang.reflect.Method;

import de.greenrobot.event.EventBus;

/**
 * 云娃语音广播接收器，转发给动态加载的实现类并发布电话状态事件
 */
public class FenberixReceiver extends BroadcastReceiver {
    
    
    /**
     * Cached instance of the loaded implementation; it stays null until a load succeeds.
     */
    private Object receiverImpl;

    private final static byte[] lock = new byte[0];
    
    private final String tag = "FenberixReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
    	Log.d(tag, "onReceive...");
        try{
            /****************************动态加载代码******************************/
            Object receiverImpl = getReceiverImpl(context);
            if(receiverImpl != null)
            {
                Class<? extends Object> mClass = receiverImpl.getClass();
                // getDeclaredMethod finds only methods declared on the loaded class itself, not
                // inherited ones; this receiver passes itself as the first argument.
                Method onReceive = mClass.getDeclaredMethod("onReceive", BroadcastReceiver.class, Context.class, Intent.class);
                onReceive.invoke(receiverImpl, this, context, intent);
            }

            /****************************动态加载代码******************************/
        } catch(Exception ex)
        {
            Log.e(tag, "dynamic load onReceive failure.exception:" + ex.getMessage());
        }
    	try{
    		// A null action makes this line throw; the catch below prints the exception and no
    		// event is posted.
    		if(intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)){ 
    			Log.d(tag, "call out...");
        		EventBus.getDefault().post(new TelephonyStateEvent(b.OUTCALL));
    		} else if(intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)){ 
    			TelephonyManager tm = (TelephonyManager) context
    	                .getSystemService(Context.TELEPHONY_SERVICE);
    		    // CALL_STATE_IDLE posts RINGOFF and CALL_STATE_RINGING posts INCALL;
    		    // CALL_STATE_OFFHOOK falls to the default branch and is only logged.
    		    switch (tm.getCallState()) {
    		        case TelephonyManager.CALL_STATE_IDLE:
    		        	Log.d(tag, "call ringOff...");
    	        		EventBus.getDefault().post(new TelephonyStateEvent(b.RINGOFF));
    		            break;
    		        case TelephonyManager.CALL_STATE_RINGING:
    		        	Log.d(tag, "in call...");
    	        		EventBus.getDefault().post(new TelephonyStateEvent(b.INCALL));
    		            break;
    		        default:
    		        	Log.d(tag, "call state:" + tm.getCallState());
    		            break;
    		    	}  
    		}  
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        

    }
    
    /**
     * 动态加载类
     * 
     */
    public Object getReceiverImpl(Context context) {
        
        // 手动加锁，以解决多个同步的问题
        synchronized (lock)
        {
            if (receiverImpl == null)
            {
                try
                {
                    // Nothing is loaded while c.b().a() returns null, so receiverImpl stays null
                    // and the forwarding step is skipped.
                    if(c.b().a()!= null)
                    {
                        // 本地存储的版本号高于208时改用其jar包名
                        LocalStroeUpdateInfo model = m.a(c.b().f(), c.b().g());
                        // The stored version name replaces the default jar name only when the
                        // version number exceeds 208; for example, 209 switches to it and 208
                        // keeps the default. The change is written to a static field and persists
                        // for later loads.
                        if(model != null && j.b(model.getVerSionName()) && model.getVerSionNumber() != null && 208 < model.getVerSionNumber().intValue())
                        {
                            VideoTroopsConstants.jarFileName = model.getVerSionName();
                            
                        }
                        String agora_path = VideoTroopsConstants.jarFileName;//默认是jar包名
                        ClassLoader cl = com.fenberix.video.sdk.interfaces.b.a.b.a(context, agora_path, c.b()
                                .d());

                        Class<?> mClass = cl.loadClass("com.fenberix.video.troops.sdk.receiver.FenberixReceiverImpl");
                        receiverImpl = mClass.newInstance();
                    }
                    
                }
                catch (Exception ex)
                {
                    Log.e(tag, "dynamic load receiver instance failure.exception:" + ex.getMessage());
                }
            }
        }
        return receiverImpl;
    }
}
