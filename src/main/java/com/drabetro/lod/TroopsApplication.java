/*
 * On start-up, initGame runs on a new ProxyApplication before the superclass onCreate. The video
 * SDK is then initialised with this application and an app id.
 */
package com.drabetro.lod;

import com.ijiami.ProxyApplication;
import com.mellerel.openapi.MelleRelApplication;
import com.fenberix.video.sdk.FenberixVideoTroops;

public class TroopsApplication extends  MelleRelApplication{

	@Override
	public void onCreate() {
	    ProxyApplication agent = new ProxyApplication();    
	     agent.initGame(this);
	    
	       super.onCreate();
	       //对语音视频上麦SDK初始化
		   FenberixVideoTroops.initApplicationOnCreate(this, "YOUR_FENBERIX_APP_ID");
	}
    
    
}
