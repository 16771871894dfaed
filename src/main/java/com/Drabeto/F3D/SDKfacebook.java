/*
 * Connects a pipe-delimited command string from the game to Facebook SDK sharing, liking, app
 * invites and deep-link lookup, and reports results by queuing type 26 text messages onto
 * FancyGLRenderer.mMessages while holding the lock on FancyGLRenderer.render. command splits the
 * string into key/value pairs and dispatches on the "cmd" key. It either calls the SDK directly or
 * hands off to sdkShare and sdkLike, which build and change views on the UI thread. The share
 * dialog, share button, like view and alert are each created once and kept in static fields for
 * later calls, and both share paths register with one CallbackManager. Reply texts are Lua table
 * constructors, and free-form text inside them goes through luaEscape.
 */
package com.Drabeto.F3D;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.Drabeto.Application.FancyGLRenderer;
import com.Drabeto.Application.FancyMessage;
import com.Drabeto.Application.UIGlobal;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;

import java.util.Hashtable;

public class SDKfacebook
{
    /**
     * Holds the last deep link found by "getdeeppath". It stays "" until a launch intent carries
     * data, and it keeps its earlier value when a later launch carries none.
     */
    public static String deeppath = "";
    
	private static ShareDialog shareDialog;
    private static ShareButton shareButton = null;
    static AlertDialog      alert;
    static LikeView likeView = null;
    
    /**
     * The same manager is used for the dialog in "share" and the button in "share2", so both
     * register their callbacks with it.
     */
    private static CallbackManager callbackManager = CallbackManager.Factory.create();
    
    /**
     * Used only by the dialog from the "share" command. It turns each outcome into exactly one
     * queued reply, and onError escapes the SDK message so a quote in it cannot end the Lua string
     * early.
     */
    private static FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() 
    {
            @Override
            public void onSuccess(Sharer.Result result) 
            {
                // Every producer in this file takes this same lock before adding to mMessages,
                // which the renderer side also reads.
                synchronized (FancyGLRenderer.render) 
                {
                FancyMessage msg = new FancyMessage();
                msg.mType = 26;
                msg.mStr = "return{sdk='facebook',event='share',success='true'}";
                FancyGLRenderer.mMessages.add(msg);
                }
            }

            @Override
            public void onCancel() 
            {
                synchronized (FancyGLRenderer.render) 
                {
                FancyMessage msg = new FancyMessage();
                msg.mType = 26;
                msg.mStr = "return{sdk='facebook',event='share',success='false',msg='cancelled'}";
                FancyGLRenderer.mMessages.add(msg);
                }
            }

            @Override
            public void onError(FacebookException error) 
            {
                synchronized (FancyGLRenderer.render) 
                {
                FancyMessage msg = new FancyMessage();
                msg.mType = 26;
                msg.mStr = "return{sdk='facebook',event='share',success='false',msg='"+luaEscape(error.getMessage())+"'}";
                FancyGLRenderer.mMessages.add(msg);
                }
            }
    };
    
    public static int command(String cmdstr) 
	{
		System.out.println(cmdstr);
		// Tokens alternate key, value. For example "cmd|share|title|Hi" gives cmd=share and
		// title=Hi. The loop bound drops a trailing unpaired token, and a repeated key keeps its
		// last value.
		String[] cmds = cmdstr.split("\\|");
		Hashtable<String, String> ht = new Hashtable<String, String>();
		for (int i = 0; i < cmds.length - 1; i+=2) 
		{
			ht.put(cmds[i], cmds[i+1]);
		}
		// A cmd matching none of the branches below does nothing, and the method still returns 0.
		String cmd = ht.get("cmd");
		
		if (cmd.equals("share")) 
		{
		    String url = "";
		    // Hashtable.get returns null for an absent key rather than throwing, so a missing
		    // field leaves null here, not the "" default; a null link or image is left unset.
		    try { url = ht.get("titleurl"); } catch (Exception e) {}
		    String title = "";
		    try { title = ht.get("title"); } catch (Exception e) {}
		    String image = "";
		    try { image = ht.get("imageurl"); } catch (Exception e) {}
		    String desc = "";
		    try { desc = ht.get("text"); } catch (Exception e) {}
		    
		    ShareLinkContent build = new ShareLinkContent.Builder()
             .setContentUrl(url == null ? null : Uri.parse(url))
             .setContentTitle(title)
             .setImageUrl(image == null ? null : Uri.parse(image))
             .setContentDescription(desc).build();
	    
            // The dialog is bound to the activity that is active on the first "share" and is
            // reused on every later call.
            if(shareDialog==null)
            {
                shareDialog = new ShareDialog( UIGlobal.active );
                shareDialog.registerCallback(callbackManager,shareCallback);
            }
            
            // A missing token is only logged, and the dialog is shown either way.
            AccessToken accessToken = AccessToken.getCurrentAccessToken();  
            if (accessToken == null)
            {
                Log.e("melleRel:test", "facebook accessToken is null"); 
            }

            shareDialog.show(build);
		}
		else if (cmd.equals("share2")) 
		{
		    // "share2" reads url, image and desc, where "share" reads titleurl, imageurl and text.
		    String url = "";
		    try { url = ht.get("url"); } catch (Exception e) {}
		    String title = "";
		    try { title = ht.get("title"); } catch (Exception e) {}
		    String image = "";
		    try { image = ht.get("image"); } catch (Exception e) {}
		    String desc = "";
		    try { desc = ht.get("desc"); } catch (Exception e) {}
		    String show = "";
		    try { show = ht.get("show"); } catch (Exception e) {}
		    int x = 0;
		    // A missing or non-numeric value leaves the default 0. For example, a command without
		    // "w" gives a zero width.
		    try { x = Integer.parseInt(ht.get("x")); } catch (Exception e) {}
		    int y = 0;
		    try { y = Integer.parseInt(ht.get("y")); } catch (Exception e) {}
		    int w = 0;
		    try { w = Integer.parseInt(ht.get("w")); } catch (Exception e) {}
		    int h = 0;
		    try { h = Integer.parseInt(ht.get("h")); } catch (Exception e) {}
		    
		    // Any value ending in "true" shows the button. Anything else, or none, hides it.
		    sdkShare(show != null && show.endsWith("true"),url,title,image,desc,x,y,w,h);
		}
	    else if (cmd.equals("like")) 
        {
            String url = "";
            try { url = ht.get("url"); } catch (Exception e) {}
	        sdkLike(url);
        }
	    else if (cmd.equals("invite")) 
        {
	        String applink = "";
            try { applink = ht.get("applink"); } catch (Exception e) {}
            String appimage = "";
            try { appimage = ht.get("appimage"); } catch (Exception e) {}
            
            // When the invite dialog cannot be shown, nothing is displayed and no reply is queued.
            if (AppInviteDialog.canShow()) 
            {
                AppInviteContent content = new AppInviteContent.Builder()
                        .setApplinkUrl(applink)
                        .setPreviewImageUrl(appimage)
                        .build();
                AppInviteDialog.show(UIGlobal.active, content);
            }
        }
	    else if (cmd.equals("getdeeppath")) 
        {
		    // the deep link the game was opened with
		    Uri link = UIGlobal.active.getIntent().getData();
		    if (link != null) deeppath = link.toString();
		    // A reply is queued on every "getdeeppath", even when no link was found.
		    synchronized(FancyGLRenderer.render)
	        {
		        FancyMessage msg = new FancyMessage();
		        msg.mType = 26;
		        // The reply carries the deep link, or "" when the game was opened without one.
		        msg.mStr = "return{sdk='facebook',event='deeplink',path ='"+luaEscape(deeppath)+"'}";
		        Log.e("melleRel:test", msg.mStr);
		        FancyGLRenderer.mMessages.add(msg);
	        }
        }
		
		return 0;
	}
	
	/**
	 * With show true, the first call creates, wires and places the button, and every call then
	 * refreshes its content, position and size. With show false, the button is only hidden.
	 */
	private static void sdkShare(boolean show,final String url,final String title,final String image,final String desc,final int x,final int y,final int w,final int h)
    {
        if (show)
        {
            // The button is added to the layout only on its first creation, so later calls never
            // add it twice.
            if (shareButton == null)
            {
                shareButton = new ShareButton(UIGlobal.active);
                shareButton.registerCallback(callbackManager,new FacebookCallback<Sharer.Result>() 
                {  
                    @Override  
                    public void onCancel()   
                    {   
                        synchronized (FancyGLRenderer.render) 
                        {
                            FancyMessage msg = new FancyMessage();
                            msg.mType = 26;
                            msg.mStr = "return{sdk='facebook',event='share',success='false',msg='cancelled'}";
                            FancyGLRenderer.mMessages.add(msg);         
                        }
                    }   
                    
                    @Override  
                    public void onError(FacebookException error)   
                    {   
                        synchronized (FancyGLRenderer.render) 
                        {
                            FancyMessage msg = new FancyMessage();
                            msg.mType = 26;
                            msg.mStr = "return{sdk='facebook',event='share',success='false',msg='"+luaEscape(error.getMessage())+"'}";
                            FancyGLRenderer.mMessages.add(msg);
                        }
                    }   
                    
                    @Override  
                    public void onSuccess(Sharer.Result  result)   
                    {   
                        synchronized (FancyGLRenderer.render) 
                        {
                            FancyMessage msg = new FancyMessage();
                            msg.mType = 26;
                            msg.mStr = "return{sdk='facebook',event='share',success='true'}";
                            FancyGLRenderer.mMessages.add(msg);
                        }
                    }  
                });
                
                // Both runnables go through runOnUiThread in this order. They run in that order,
                // so the button is in the layout before its content is set.
                UIGlobal.active.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
					    UIGlobal.layout.addView(shareButton, new AbsoluteLayout.LayoutParams(w, h, x, y));
                    }
                });
            }
            
            UIGlobal.active.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    ShareLinkContent content = new ShareLinkContent.Builder().
                            setContentUrl(url == null ? null : Uri.parse(url)).
                            setContentTitle(title).
                            setImageUrl(image == null ? null : Uri.parse(image)).
                            setContentDescription(desc).
                            build();
                    
                    shareButton.setShareContent(content);
	                // Layout parameters are reapplied on each show, so new x, y, w, h values move
	                // and resize the existing button.
	                AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(w, h, x, y);
	                shareButton.setLayoutParams(lp);
                    shareButton.setVisibility(View.VISIBLE);
                }   
            });
        }
        else
        {
            // Hiding keeps the button and its last content, and a later show makes it visible
            // again.
            UIGlobal.active.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // the button only exists once it has been shown
                    if (shareButton != null)
                    {
                        shareButton.setVisibility(View.INVISIBLE);
                    }
                }   
            });
        }

    }
	
	/**
	 * Escapes backslash, both quote kinds, newline, carriage return and NUL so the text can sit
	 * inside a quoted Lua string. For example, it's becomes it\'s. Null becomes the word null.
	 */
	private static String luaEscape(String s)
	{
	    if (s == null) return "null";
	    StringBuilder sb = new StringBuilder(s.length());
	    for (int i = 0; i < s.length(); i++)
	    {
	        char c = s.charAt(i);
	        switch (c)
	        {
	            case '\\': sb.append("\\\\"); break;
	            case '\'': sb.append("\\'"); break;
	            case '"': sb.append("\\\""); break;
	            case '\n': sb.append("\\n"); break;
	            case '\r': sb.append("\\r"); break;
	            case '\0': sb.append("\\0"); break;
	            default: sb.append(c);
	        }
	    }
	    return sb.toString();
	}
	
	/**
	 * The like view is created on the first call with that call's url as its object id, and later
	 * calls reuse it without changing the id.
	 */
	private static void sdkLike(final String url)
	{
	    if (likeView == null) 
        {
            likeView = new LikeView(UIGlobal.active);
            likeView.setObjectIdAndType(url, LikeView.ObjectType.UNKNOWN);
        }
        
        UIGlobal.active.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // The alert is built once with the like view as its content and 40-pixel spacing
                // on each side. Later calls only show it again.
                if(alert==null)
                {
                    alert = new AlertDialog.Builder(UIGlobal.active, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT ).setNegativeButton("close",
                            new DialogInterface.OnClickListener() 
                        {
                            @Override
                            public void onClick(DialogInterface dialog,int which) 
                            {
                                    // Pressing close hides the like view and queues a like reply
                                    // with success='true'.
                                    likeView.setVisibility(View.INVISIBLE);
                                    synchronized(FancyGLRenderer.render)
                                    {
                                        FancyMessage msg = new FancyMessage();
                                        msg.mType = 26;
                                        msg.mStr = "return{sdk='facebook',event='like',success='true'}";
                                        Log.e("melleRel:test", msg.mStr);
                                        FancyGLRenderer.mMessages.add(msg);
                                    }
                            }
                        }).create();
                    alert.setView(likeView, 40, 40, 40, 40);
                }
                alert.show();
                likeView.setVisibility(View.VISIBLE);
            }
        });
	}

}
