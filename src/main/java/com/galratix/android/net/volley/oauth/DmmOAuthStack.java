/*
 * HurlStack that signs each request before sending it. executeRequest copies the extra headers and
 * has the shared OAuthConsumer sign a RequestAdapter view of the Volley request while holding the
 * consumer's lock. It then hands the signed header map to HurlStack. RequestAdapter exposes
 * method, URL, headers, body and content type to signpost, and writes any header it sets back into
 * that map.
 */
package com.galratix.android.net.volley.oauth;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.exception.OAuthException;
import oauth.signpost.http.HttpRequest;

/**
 * 送信する各リクエストに、共有のOAuthコンシューマーで署名したAuthorizationヘッダーを付けるHTTPスタック.
 */
public class DmmOAuthStack extends HurlStack {
    /**
     * Indexed by Volley's Request.Method constants, GET = 0 through PATCH = 7, so POST (1) gives
     * "POST".
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    private final OAuthConsumer mConsumer;

    /**
     * @param emulator エミュレーター向けの接続かどうか（署名には影響しません）
     */
    public DmmOAuthStack(OAuthConsumer consumer, SSLSocketFactory sslSocketFactory, boolean emulator) {
        super(null, sslSocketFactory);
        mConsumer = consumer;
    }

    @Override
    public HttpResponse executeRequest(final Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // A copy, so the Authorization header added while signing leaves the caller's map
        // unchanged.
        final Map<String, String> headers = new HashMap<>(additionalHeaders);
        try {
            // Signing takes the consumer's own lock, so threads that share this consumer sign one
            // at a time.
            synchronized (mConsumer) {
                mConsumer.sign(new RequestAdapter(request, headers));
            }
        } catch (OAuthException e) {
            // Signing failures reach Volley as AuthFailureError, and the request is not sent.
            throw new AuthFailureError(e.getMessage());
        }
        return super.executeRequest(request, headers);
    }

    private static class RequestAdapter implements HttpRequest {
        private final Request<?> mRequest;
        private final Map<String, String> mHeaders;

        RequestAdapter(Request<?> request, Map<String, String> headers) {
            mRequest = request;
            mHeaders = headers;
        }

        @Override
        public String getMethod() {
            // Math.max maps DEPRECATED_GET_OR_POST (-1) to index 0, which is "GET".
            return METHODS[Math.max(0, mRequest.getMethod())];
        }

        @Override
        public String getRequestUrl() {
            return mRequest.getUrl();
        }

        @Override
        public void setRequestUrl(String url) {
            // Volley requests have no URL setter, so a strategy that rewrites the URL fails here
            // with that URL as the message.
            throw new UnsupportedOperationException(url);
        }

        @Override
        public void setHeader(String name, String value) {
            // Writes into the copied map, which executeRequest then sends.
            mHeaders.put(name, value);
        }

        @Override
        public String getHeader(String name) {
            return mHeaders.get(name);
        }

        @Override
        public Map<String, String> getAllHeaders() {
            return mHeaders;
        }

        @Override
        public InputStream getMessagePayload() throws IOException {
            try {
                final byte[] body = mRequest.getBody();
                // A null body is signed as an empty stream.
                return new ByteArrayInputStream(body != null ? body : new byte[0]);
            } catch (AuthFailureError e) {
                // Wrapped because this interface method may only throw IOException.
                throw new IOException(e);
            }
        }

        @Override
        public String getContentType() {
            return mRequest.getBodyContentType();
        }

        @Override
        public Object unwrap() {
            return mRequest;
        }
    }
}
