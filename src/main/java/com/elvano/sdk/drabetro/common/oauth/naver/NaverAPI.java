/*
 * Calls Naver's OAuth token endpoint and profile endpoint over plain HttpURLConnection.
 * refreshAccessToken posts a form-encoded refresh grant on the caller's thread and only logs the
 * response length or status code. getProfile starts a thread that sends a bearer-token GET through
 * the private get helper, parses the nested "response" object into a NaverUser and posts the
 * result to the main looper. get, connect and readBody turn I/O errors into RuntimeException so
 * that one catch in getProfile reports every failure. The singleton has no fields, so every caller
 * shares a stateless instance.
 */
package com.elvano.sdk.drabetro.common.oauth.naver;

import android.os.Handler;
import android.os.Looper;

import com.navercorp.nid.NaverIdLoginSDK;
import com.elvano.sdk.drabetro.common.oauth.LoginThirdCallback;
import com.elvano.sdk.drabetro.module.base.GtaLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NaverAPI {

    /**
     * Created lazily by getInstance and never reset.
     */
    private static NaverAPI profileAPI = null;

    /**
     * Synchronized so that two threads making the first call at once still get a single instance.
     */
    public static final synchronized NaverAPI getInstance() {
        if (profileAPI == null) {
            profileAPI = new NaverAPI();
        }
        return profileAPI;
    }

    /**
     * Blocks on network I/O in the calling thread, so it must run off the Android main thread. The
     * refresh token comes from NaverIdLoginSDK and the new token is not stored anywhere.
     */
    public void refreshAccessToken(String clientId, String clientSecret) {
        try {
            String refreshToken = NaverIdLoginSDK.INSTANCE.getRefreshToken();
            // 请求参数
            String urlParameters = "grant_type=refresh_token&client_id=" + URLEncoder.encode(clientId, "UTF-8") +
                    "&client_secret=" + URLEncoder.encode(clientSecret, "UTF-8") +
                    "&refresh_token=" + URLEncoder.encode(refreshToken, "UTF-8");

            // 目标 URL
            URL url = new URL("https://nid.naver.com/oauth2.0/token");

            // 打开连接
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            // 设置请求方法为 POST
            connection.setRequestMethod("POST");

            // 设置请求头
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // 发送请求
            connection.setDoOutput(true);
            // setDoOutput(true) must come before getOutputStream. writeBytes keeps only the low
            // byte of each char, which is enough because URL-encoded parameters are ASCII.
            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.writeBytes(urlParameters);
            outputStream.flush();
            outputStream.close();

            // 获取响应
            int responseCode = connection.getResponseCode();
            // Only an HTTP 200 body is read. Only its length is printed, so the token text never
            // reaches the log, and the result is dropped once the method returns.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                // 响应中含有令牌，只打印长度
                System.out.println("token response length:" + response.length());
            } else {
                System.out.println("API 请求失败，响应代码：" + responseCode);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once. The callback then gets exactly one onSuccess or onFailure on the main
     * thread, because each path through run ends in a single main.post.
     */
    public void getProfile(String accessToken, LoginThirdCallback callback) {

        // Runs the profile request on a new background thread; the callback is posted back to the
        // main thread, where the login screens handle it.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                String authorization = "Bearer " + accessToken;

                Map<String, String> requestHeaders = new HashMap<>();
                requestHeaders.put("Authorization", authorization);
                try {
                    // get returns the error-stream body on a non-200 status, so an HTTP error
                    // shows up here as a JSON error or a missing "response" key and lands in the
                    // catch.
                    String responseBody = get("https://openapi.naver.com/v1/nid/me", requestHeaders);
                    GtaLog.i("responseBody:" + responseBody);
                    JSONObject json = new JSONObject(responseBody);
                    // getString on a nested object returns its JSON text, which is why it can be
                    // parsed again as a JSONObject.
                    JSONObject response = new JSONObject(json.getString("response"));
                    GtaLog.i("getProfile response:" + response.toString());

                    String name = response.getString("name");
                    String id = response.getString("id");

                    NaverUser naverUser = new NaverUser();
                    naverUser.setShowName(name);
                    naverUser.setUserId(id);

                    // The token is passed on wrapped as a JSON string, for example
                    // {"token":"abc"}, not as the raw token.
                    JSONObject tokenJson = new JSONObject();
                    tokenJson.put("token", accessToken);
                    naverUser.setToken(tokenJson.toString());

                    main.post(() -> callback.onSuccess(naverUser));
                } catch (Exception e) {
                    // A failed request (get rethrows it unchecked) or an answer without the
                    // profile is reported as a failure.
                    main.post(() -> callback.onFailure("onFailure" + e));
                }
            }
        }.start();

    }

    /**
     * Sets each header, then reads the body of the success stream or the error stream depending on
     * the status. disconnect in finally runs only after readBody has consumed the stream.
     */
    private static String get(String apiUrl, Map<String, String> requestHeaders) {
        HttpURLConnection con = connect(apiUrl);
        try {
            con.setRequestMethod("GET");
            for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                con.setRequestProperty(header.getKey(), header.getValue());
            }

            int responseCode = con.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) { // 정상 호출
                return readBody(con.getInputStream());
            } else { // 오류 발생
                return readBody(con.getErrorStream());
            }
        } catch (IOException e) {
            throw new RuntimeException("API 请求和响应失败", e);
        } finally {
            con.disconnect();
        }
    }

    /**
     * openConnection does not contact the server yet. The request is sent when get first asks for
     * the response code.
     */
    private static HttpURLConnection connect(String apiUrl) {
        try {
            URL url = new URL(apiUrl);
            return (HttpURLConnection) url.openConnection();
        } catch (MalformedURLException e) {
            throw new RuntimeException("API URL 格式错误。:" + apiUrl, e);
        } catch (IOException e) {
            throw new RuntimeException("连接失败。:" + apiUrl, e);
        }
    }

    /**
     * Lines are joined with no separator, so a multi-line body becomes one line. The platform
     * default charset is used, and try-with-resources closes the reader and the stream under it.
     */
    private static String readBody(InputStream body) {
        InputStreamReader streamReader = new InputStreamReader(body);

        try (BufferedReader lineReader = new BufferedReader(streamReader)) {
            StringBuilder responseBody = new StringBuilder();

            String line;
            while ((line = lineReader.readLine()) != null) {
                responseBody.append(line);
            }

            return responseBody.toString();
        } catch (IOException e) {
            throw new RuntimeException("无法读取 API 响应。", e);
        }
    }
}
