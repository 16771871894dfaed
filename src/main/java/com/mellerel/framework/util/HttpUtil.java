/*
 * Sends HTTP GET and POST requests through URLConnection and returns the response body as one
 * string, either on the calling thread or on an AsyncTask that hands the result to a callback when
 * it finishes. Both paths pick callHttpGet or callHttpPost by comparing the method against the Get
 * and Post constants, and turn an empty body into null. It also reports the device's IP address,
 * first from the Wi-Fi connection info and otherwise from the first non-loopback address found on
 * any network interface.
 */
package com.mellerel.framework.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Enumeration;

/**
 * <p>
 * Title: HttpUtil.java
 * </p>
 * <p>
 * Description:http请求工具类
 * </p>
 */
public class HttpUtil {
    /**
     * Static so the nested HttpTask can log under the same tag as the outer methods.
     */
    private static String sLogTag = HttpUtil.class.getSimpleName();

    /**
     * <p>
     * Title: HttpUtil.java
     * </p>
     * <p>
     * Description:实现异步请求任务
     * </p>
     */
    static class HttpTask extends AsyncTask<String, String, String> {
        /**
         * Must be non-null, since onPostExecute calls it without a check.
         */
        HttpCallBack callback;

        public HttpTask(HttpCallBack httpCallBack) {
            this.callback = httpCallBack;
        }

        /**
         * 实现http请求后台处理异步请求
         */
        @Override
        protected String doInBackground(String... params) {
            // The order must match the execute call in httpAsynRequest: method, URL, parameters;
            // fewer than three arguments throw ArrayIndexOutOfBoundsException.
            String method = params[0];
            String urlPreFix = params[1];
            String postParams = params[2];
            MelleRelLog.d(sLogTag, "HttpTask： url=" + urlPreFix + " param="
                    + postParams);

            String result = null;
            // The comparison is case-sensitive and method must be non-null; "get" matches neither
            // constant, so result stays null.
            if (method.equals(Get))
                result = callHttpGet(urlPreFix, postParams);
            else if (method.equals(Post))
                result = callHttpPost(urlPreFix, postParams);
            // Empty and failed requests both come back as null, because callHttpGet returns "" on
            // its failures.
            if (result == null || result.equals(""))
                return null;

            return result;
        }

        /**
         * 请求结束回调
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // AsyncTask runs this on the main thread, so the callback may touch the UI.
            callback.httpCallBack(result);
        }
    }

    /**
     * Public and non-final, so reassigning either one changes which method strings both request
     * paths accept.
     */
    public static String Post = "Post";
    public static String Get = "Get";

    /**
     * 异步的http请求
     * 
     * @param method 请求方式 Get 或 Post
     * @param urlPreFix 请求的地址
     * @param postParams 请求参数
     * @param httpCallBack 请求结束后的回调
     */
    public static void httpAsynRequest(String method, String urlPreFix,
            String postParams, HttpCallBack httpCallBack) {
        // Returns at once, and the callback fires later. AsyncTask requires execute to be called
        // from the main thread.
        new HttpTask(httpCallBack).execute(method, urlPreFix, postParams);
    }

    /**
     * 同步的http请求
     * 
     * @param method 请求方式 Get 或 Post
     * @param urlPreFix 请求的地址
     * @param postParams 请求参数
     * @return 返回请求结果，结果为空时返回null
     */
    public static String httpSynRequest(String method, String urlPreFix,
            String postParams) {
        // Blocks on network I/O, so on Android it must not run on the main thread, or the platform
        // throws NetworkOnMainThreadException.
        String result = null;
        if (method.equals(Get))
            result = callHttpGet(urlPreFix, postParams);
        else if (method.equals(Post))
            result = callHttpPost(urlPreFix, postParams);
        if (result == null || result.equals(""))
            return null;

        return result;
    }

    /**
     * get请求
     * 
     * @param urlPreFix 请求的地址
     * @param postParams 请求参数
     * @return 返回请求结果
     */
    public static final String callHttpGet(String urlPreFix, String postParams) {
        StringBuilder sb = new StringBuilder(urlPreFix);
        sb.append("?");
        sb.append(postParams);

        URL url = null;
        StringBuilder result = new StringBuilder("");
        try {
            url = new URL(sb.toString());
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            // Failures return "" instead of null; the request wrappers treat both the same way.
            return "";
        }

        URLConnection connection = null;
        try {
            connection = url.openConnection();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        if (connection == null) {
            MelleRelLog.d(sLogTag, "callHttpGet： connection is null");
            return "";
        }

        // Request properties must be set before connect; setting them afterwards throws
        // IllegalStateException.
        connection.setRequestProperty("accept", "*/*");
        connection.setRequestProperty("connection", "Keep-Alive");
        connection.setRequestProperty("user-agent",
                "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
        try {
            // A connect failure is only logged; getInputStream then fails too, in stays null, and
            // the result is "".
            connection.connect();
            MelleRelLog.d(sLogTag,
                    "callHttpGet： " + connection.toString());
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(connection
                    .getInputStream()));
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (in != null) {
            String line;
            try {
                // readLine drops line terminators, so a body "a\nb" comes back as "ab".
                while ((line = in.readLine()) != null) {
                    result.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // If reading fails midway, the lines read so far are returned.
        return result.toString();
    }

    /**
     * post请求
     * 
     * @param urlPreFix 请求的地址
     * @param postParams 请求参数
     * @return 返回请求结果
     */
    public static final String callHttpPost(String urlPreFix, String postParams) {

        StringBuilder result = new StringBuilder();
        URL url = null;
        URLConnection connection = null;
        PrintWriter out = null;
        BufferedReader in = null;
        try {
            // Unlike GET, the URL is used unchanged and the parameters go in the request body.
            url = new URL(urlPreFix);
            connection = url.openConnection();
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");

            // setDoOutput must be true before getOutputStream; for an HTTP connection this also
            // makes the request a POST.
            connection.setDoOutput(true);
            connection.setDoInput(true);

            // PrintWriter encodes the body with the platform default charset.
            out = new PrintWriter(connection.getOutputStream());

            out.print(postParams);
            // Flushing sends the whole body before the response is requested.
            out.flush();
            in = new BufferedReader(new InputStreamReader(connection
                    .getInputStream()));

            String line;
            while ((line = in.readLine()) != null) {
                result.append(line);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();
                if (in != null)
                    in.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    /**
     * 获取ip地址
     * 
     * @param context
     * @return ip地址
     */
    public static String getIP(Context context) {
        try {
            String localip = getLocalIpAddress(context);
            if (!localip.equals("0.0.0.0")) {
                return localip;
            }
        } catch (UnknownHostException e) {
        }
        String ipAddress = null;
        try {
            // Returns the first non-loopback address in enumeration order, which may be IPv6. It
            // returns null if none exists or a SocketException occurs.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        MelleRelLog
                                .d(sLogTag,
                                        "getIP: WifiPreference IpAddress="
                                                + inetAddress.getHostAddress()
                                                        .toString());
                        ipAddress = inetAddress.getHostAddress().toString();
                        return ipAddress;
                    }
                }
            }
        } catch (SocketException ex) {
            MelleRelLog.d(sLogTag, "getIP: WifiPreference IpAddress="
                    + ex.toString());
        }
        return ipAddress;
    }

    /**
     * 获取本地ip地址
     *
     * @param context 上下文
     * @return 返回本机ip地址
     */
    private static String getLocalIpAddress(Context context)
            throws UnknownHostException {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int i = wifiInfo.getIpAddress();
        // The int holds the first octet in its low byte. For example, i = 0x0101A8C0 gives
        // 192.168.1.1. The & 0xff mask removes the sign bits that >> copies in.
        String ip = String.format("%d.%d.%d.%d", (i & 0xff), (i >> 8 & 0xff),
                (i >> 16 & 0xff), (i >> 24 & 0xff));
        MelleRelLog.d(sLogTag, "getLocalIpAddress: localip=" + ip);
        return ip;
    }

}
