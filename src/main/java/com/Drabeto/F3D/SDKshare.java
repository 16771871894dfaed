/*
 * Opens the ShareSDK OnekeyShare panel for a pipe-delimited command, aimed at one named platform
 * or at none, and queues a type 26 Lua-table reply for each result. command parses key/value pairs
 * the same way as the Facebook bridge, maps cmd to a platform name, copies the non-empty text,
 * title, image path and image URL into the share, attaches callbacks, and shows it on the active
 * activity. captureScreenPath writes a JPEG of the activity's window to the cache directory and
 * returns its path, or "" on failure.
 */
package com.Drabeto.F3D;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.vkontakte.VKontakte;

import com.Drabeto.Application.FancyGLRenderer;
import com.Drabeto.Application.FancyMessage;
import com.Drabeto.Application.UIGlobal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class SDKshare
{
    /**
     * Measures the window's decor view with no size limits, lays it out at that measured size, and
     * copies its drawing cache. The image is compressed at quality 90 to a fixed file name, so
     * each capture overwrites the one before.
     */
    private static String captureScreenPath() 
    {
         View cv = UIGlobal.active.getWindow().getDecorView(); 
         cv.setDrawingCacheEnabled(true); 
         cv.buildDrawingCache(); 
         cv.measure( View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
                     View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED) ); 
         cv.layout( 0, 0, cv.getMeasuredWidth(), cv.getMeasuredHeight() );
         Bitmap bmp = Bitmap.createBitmap( cv.getDrawingCache() );
         
         if ( bmp == null ) return ""; 
         else {
            // JPEG stores no alpha channel, so the bitmap is marked opaque before compression.
            bmp.setHasAlpha(false); 
            bmp.prepareToDraw(); 
            Context context = UIGlobal.active;
          
        File imageFile = new File(context.getCacheDir().getPath(), "screenshot.jpg");
        FileOutputStream out;
        // Each stream step returns "" on its own exception, so a caller gets a path only after the
        // write, flush and close all succeed.
        try {
            out = new FileOutputStream(imageFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (FileNotFoundException e) {
            System.err.println();
            e.printStackTrace();
            return ("");
        }
        try {
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return ("");
        }
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return ("");
        }
        return context.getCacheDir().getPath()+File.separator+"screenshot.jpg";
        }
    }
	public static int command(String cmdstr) 
	{
		
	
        Log.e("share------------------------------",cmdstr);
		System.out.println(cmdstr);
		String[] cmds = cmdstr.split("\\|");
		Hashtable<String, String> ht = new Hashtable<String, String>();
		// Pairs are read as alternating key, value tokens. A trailing unpaired token is ignored,
		// and a repeated key keeps its last value.
		for (int i = 0; i < cmds.length - 1; i+=2) 
		{
			ht.put(cmds[i], cmds[i+1]);
		}
		Log.e("share------------------------------",ht.toString());
		
		String cmd = ht.get("cmd");
		String text = ht.get("text");
		String title = ht.get("title");
		String imageurl = ht.get("imageurl");
		String imagepath = ht.get("imagepath");
		
		OnekeyShare oks = new OnekeyShare();
		
		ArrayList<String> cmdsArray = new ArrayList<String>();
		cmdsArray.add("share");
		cmdsArray.add("facebook");
		cmdsArray.add("twitter");
		cmdsArray.add("google");
		cmdsArray.add("instagram");
		cmdsArray.add("vkontakte");
		
		// An empty or missing cmd skips all setup and shows nothing. "share" sets no platform,
		// unlike the platform-named commands.
		if (!TextUtils.isEmpty(cmd))
		{
			if (cmd.equalsIgnoreCase("share"))
			{
			}
			else if (cmd.equalsIgnoreCase("facebook"))
			{
				oks.setPlatform(Facebook.NAME);
			}
			else if (cmd.equalsIgnoreCase("twitter"))
			{
				oks.setPlatform(Twitter.NAME);
			}
			else if (cmd.equalsIgnoreCase("google"))
			{
				oks.setPlatform(GooglePlus.NAME);
			}
			else if (cmd.equalsIgnoreCase("instagram"))
			{
				oks.setPlatform(Instagram.NAME);
			}
			else if (cmd.equalsIgnoreCase("vkontakte"))
			{
				oks.setPlatform(VKontakte.NAME);
			}
			else
			{
				// An unrecognised cmd returns before any share content or callback is set.
				return 0;
			}
			 // 关闭sso授权  
			oks.disableSSOWhenAuthorize();   
			 // Empty or missing fields are skipped, so only supplied values are passed to the
			 // share.
			 if (!TextUtils.isEmpty(text))
	        {
	            oks.setText(text);
	        }
	        if (!TextUtils.isEmpty(title))
	        {
	            oks.setTitle(title); 
	        }
	        if (!TextUtils.isEmpty(imagepath))
	        {
	            oks.setImagePath(imagepath); 
	        }
	        if (!TextUtils.isEmpty(imageurl))
	        {
	            oks.setImageUrl(imageurl);
	        }
	        
	        // Each result queues one reply whose code is the platform's name. onError and onCancel
	        // produce identical text, so the game side sees both as success='false'.
	        oks.setCallback(new PlatformActionListener()
			{
				
				@Override
				public void onError(Platform platform, int action, Throwable throwable)
				{
					synchronized(FancyGLRenderer.render)
					{
					    FancyMessage msg = new FancyMessage();
	                    msg.mType = 26;
	                    msg.mStr = "return{event='share',sdk='share',code='"+platform.getName()+"', " +
	                            "success='false'}";
	                    Log.e("melleRel:test", "share success = false"+ platform.getName());
	                    FancyGLRenderer.mMessages.add(msg);
					}
				}
				
				@Override
				public void onComplete(Platform platform, int action, HashMap<String, Object> res)
				{
					synchronized(FancyGLRenderer.render)
					{
					    FancyMessage msg = new FancyMessage();
	                    msg.mType = 26;
	                    msg.mStr = "return{event='share',sdk='share',code='"+platform.getName()+"', " +
	                            "success='true'}";
	                    Log.e("melleRel:test", "share success = true"+ platform.getName());
	                    FancyGLRenderer.mMessages.add(msg);
					}
				}
				@Override
				public void onCancel(Platform platform, int action)
				{
					synchronized(FancyGLRenderer.render)
					{
					    FancyMessage msg = new FancyMessage();
	                    msg.mType = 26;
	                    msg.mStr = "return{event='share',sdk='share',code='"+platform.getName()+"', " +
	                            "success='false'}";
	                    Log.e("melleRel:test", "share success = false "+ platform.getName());
	                    FancyGLRenderer.mMessages.add(msg);
					}
				}
			});
	        oks.show(UIGlobal.active);
		}

		return 0;
	}

}
