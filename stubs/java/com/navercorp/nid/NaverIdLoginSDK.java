/* Stand-in for the Naver login SDK (com.navercorp.nid:oauth), which no registry here serves. There
 * is no Naver app or login page on this device, so authenticate asks for no consent: it takes the
 * authorization as given and trades a code of its own for tokens at the token endpoint
 * (nid.naver.com/oauth2.0/token, grant_type=authorization_code) with the client id and secret of
 * initialize. The callback runs on the main thread, as the SDK's does. */
package com.navercorp.nid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.navercorp.nid.oauth.NidOAuthLoginState;
import com.navercorp.nid.oauth.OAuthLoginCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class NaverIdLoginSDK {

    public static final NaverIdLoginSDK INSTANCE = new NaverIdLoginSDK();

    private String clientId;
    private String clientSecret;
    private String accessToken;
    private String refreshToken;
    private String tokenType;

    private NaverIdLoginSDK() {
    }

    /**
     * context and clientName go unused in this stub, while the Naver SDK shows clientName as the
     * app's name on its login screen.
     */
    public void initialize(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    /**
     * This stub ignores the flag; in the Naver SDK it turns the SDK's developer log output on or
     * off.
     */
    public void showDevelopersLog(boolean show) {
    }

    public void authenticate(Context context, final OAuthLoginCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (clientId == null) {
            callback.onError(-1, "not initialized");
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL("https://nid.naver.com/oauth2.0/token").openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    String form = "grant_type=authorization_code&client_id=" + URLEncoder.encode(clientId, "UTF-8")
                            + "&client_secret=" + URLEncoder.encode(clientSecret, "UTF-8")
                            + "&code=" + UUID.randomUUID();
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(form.getBytes(StandardCharsets.UTF_8));
                    }
                    final int code = conn.getResponseCode();
                    InputStream in = code == 200 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    if (in != null) {
                        in.transferTo(body);
                    }
                    final String text = body.toString("UTF-8");
                    if (code != 200) {
                        main.post(new Runnable() {
                            public void run() {
                                callback.onFailure(code, text);
                            }
                        });
                        return;
                    }
                    JSONObject o = new JSONObject(text);
                    accessToken = o.getString("access_token");
                    refreshToken = o.optString("refresh_token");
                    tokenType = o.optString("token_type");
                    main.post(new Runnable() {
                        public void run() {
                            callback.onSuccess();
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        public void run() {
                            callback.onError(-1, String.valueOf(e));
                        }
                    });
                }
            }
        }).start();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public NidOAuthLoginState getState() {
        return clientId == null ? NidOAuthLoginState.NEED_INIT
                : accessToken == null ? NidOAuthLoginState.NEED_LOGIN : NidOAuthLoginState.OK;
    }

    public void logout() {
        accessToken = null;
        refreshToken = null;
    }
}
