/*
 * Holds one process-wide Volley queue whose network stack signs requests through a shared OAuth
 * consumer. initializeInstance must run before getInstance returns a queue, and before either
 * token method is called, since both dereference the stored consumer. setOAuthToken copies the
 * current DmmApiAuthToken values into that consumer, and clearOAuthToken blanks them.
 */
package com.galratix.android.net.volley.oauth;

import com.galratix.android.oauth.DmmApiAuthToken;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.NoCache;

import javax.net.ssl.SSLSocketFactory;

import oauth.signpost.OAuthConsumer;

public class DmmOAuthRequestQueue {
    private static RequestQueue sInstance;
    private static OAuthConsumer sConsumer;

    private DmmOAuthRequestQueue(){}

    public synchronized static RequestQueue getInstance(){
        return sInstance;
    }

    public synchronized static void initializeInstance(final OAuthConsumer consumer, final SSLSocketFactory sslSocketFactory, final boolean emulator){
        // Later calls are ignored, even with a different consumer or socket factory.
        if (sInstance == null){
            sConsumer = consumer;
            DmmOAuthStack stack = new DmmOAuthStack(sConsumer, sslSocketFactory, emulator);
            // With NoCache, no responses are stored or served from cache.
            sInstance = new RequestQueue(new NoCache(), new BasicNetwork(stack));
            sInstance.start();
        }
    }

    public static void clearOAuthToken() {
        sConsumer.setTokenWithSecret(null, null);
    }

    public static void setOAuthToken() {
        final DmmApiAuthToken authToken = DmmApiAuthToken.getInstance();
        if (authToken == null) return;
        sConsumer.setTokenWithSecret(authToken.getOAuthToken(), authToken.getOAuthTokenSecret());
    }

}
