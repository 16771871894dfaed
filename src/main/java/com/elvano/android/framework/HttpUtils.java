/*
 * Sends HTTP requests and converts the answer to the type the caller wants. request builds the URL
 * or form body, opens an HttpURLConnection, rejects statuses of 300 and above, and returns the
 * body as UTF-8 text. read passes that text back unchanged for String, or parses it as JSON into
 * the given type. sendSync returns the result on the calling thread. send works on a new thread
 * and reports onSuccess or onFailure through the main looper. Failures come out as HttpException.
 */
package com.elvano.android.framework;

import android.os.Handler;
import android.os.Looper;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP requests with form fields; the answer is read as text (String) or as JSON into the type
 * asked for.
 */
public class HttpUtils {

    /**
     * In milliseconds, applied separately to connecting and to each read.
     */
    private int timeout = 15 * 1000;

    /**
     * Returns this for chaining and affects only requests started afterwards.
     */
    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public <T> T sendSync(HttpMethod method, String url, Class<T> type) throws HttpException {
        return sendSync(method, url, null, type);
    }

    public <T> T sendSync(HttpMethod method, String url, RequestParams params, Class<T> type)
            throws HttpException {
        return read(request(method, url, params), type);
    }

    /** Sends on a background thread and answers on the main thread. */
    public <T> void send(final HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<T> callBack) {
        // onStart runs on the caller's thread before the work starts. Each call starts a new
        // thread of its own.
        final Handler main = new Handler(Looper.getMainLooper());
        callBack.onStart();
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The result type comes from the callback's class, so an anonymous
                    // RequestCallBack<User> gets a User parsed from JSON.
                    final T result = read(request(method, url, params), resultType(callBack));
                    main.post(new Runnable() {
                        public void run() {
                            callBack.onSuccess(result);
                        }
                    });
                } catch (final HttpException e) {
                    main.post(new Runnable() {
                        public void run() {
                            callBack.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    @SuppressWarnings("unchecked")
    private static <T> T read(String body, Type type) throws HttpException {
        // A String result skips JSON parsing and returns the raw body.
        if (type == String.class) {
            return (T) body;
        }
        try {
            return JsonUtils.parseObject(body, type);
        } catch (RuntimeException e) {
            throw new HttpException(e);
        }
    }

    /** The type argument given to RequestCallBack by the callback's class or a superclass. */
    private static Type resultType(RequestCallBack<?> callBack) {
        // Looks at each generic superclass from the callback's class upward. A type variable, as
        // in a generic subclass that passes T on, is skipped. When nothing concrete is found, the
        // body stays a String.
        for (Class<?> c = callBack.getClass(); c != Object.class; c = c.getSuperclass()) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                if (!(arg instanceof java.lang.reflect.TypeVariable)) {
                    return arg;
                }
            }
        }
        return String.class;
    }

    private String request(HttpMethod method, String url, RequestParams params) throws HttpException {
        String form = params == null ? "" : params.toString();
        try {
            if (method == HttpMethod.GET && !form.isEmpty()) {
                url += (url.contains("?") ? "&" : "?") + form;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method.name());
            // Only POST sends a body; other methods send the form in no way other than the GET
            // query above.
            if (method == HttpMethod.POST) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            // Statuses of 300 and above, including any redirect that reaches here, become an
            // HttpException carrying the code.
            if (code >= 300) {
                throw new HttpException(code, conn.getResponseMessage());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                // Reads until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            // Decoded as UTF-8 whatever charset the response declares.
            return body.toString("UTF-8");
        } catch (IOException e) {
            // Network errors carry no status, so their exception code stays 0.
            throw new HttpException(e);
        }
    }
}
