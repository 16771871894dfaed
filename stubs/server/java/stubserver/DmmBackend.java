/*
 * Stand-in for the DMM game SDK's backends: the game store (config, User.Check, sandbox login), the
 * OpenSocial gateway (makeRequest, forwarded to the game's callback URL with the viewer's id), a
 * game's callback server, the page-view counter and the store-web usage log. It keeps the accounts,
 * profiles, issued OAuth tokens and logs it is given and answers from them.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class DmmBackend implements StubServer.Backend {
    private static final String STORE = "https://api-gamestore.example/mobile/";
    private static final Pattern OAUTH_TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");

    /** Sandbox accounts: login id -> {password, grade, unique id}. */
    public static final Map<String, String[]> SANDBOX_ACCOUNTS = Collections.synchronizedMap(new HashMap<>());
    /** Unique ids whose profile is registered for the game. */
    public static final Set<String> PROFILES = Collections.synchronizedSet(new HashSet<>());
    /** Unique id -> User.Check error number of a blocked (2001) or withdrawn (2002) member. */
    public static final Map<String, Integer> STATUS = Collections.synchronizedMap(new HashMap<>());
    /** Maintenance message; null when the game is open. */
    public static volatile String maintenance;
    /** Error number config.get refuses with (result "ng"); 0 when it answers ok. */
    public static volatile int configError;
    /** User.Check answers once this is open; a test closes it to hold an answer back. */
    public static volatile CountDownLatch userCheckGate = new CountDownLatch(0);
    /** Usage logs and the bodies posted to the game's callback. */
    public static final List<JSONObject> USAGE_LOGS = Collections.synchronizedList(new ArrayList<>());
    public static final List<Map<String, String>> CALLBACKS = Collections.synchronizedList(new ArrayList<>());

    private static final Map<String, String> USER_IDS = Collections.synchronizedMap(new HashMap<>());
    private static final Map<String, String> TOKENS = Collections.synchronizedMap(new HashMap<>());

    @Override
    public String[] hosts() {
        return new String[] {"api-gamestore.example", "osapi.site.example", "game.site.example", "log.site.example",
                "storeweb.site.example", "stg-storeweb.site.example", "dev-storeweb.site.example"};
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            final String path = ex.getRequestURI().getPath();
            switch (path) {
                case "/mobile/config.env":
                    json(ex, 200, new JSONObject().put("endpoint", new JSONObject().put("get_config", STORE + "config.get")
                            .put("check_user", STORE + "user.check").put("update_security_token", STORE + "user.st")));
                    break;
                case "/mobile/config.get":
                    json(ex, 200, (configError != 0 ? ng(configError, "config refused") : ok()).put("site", "games")
                            .put("webview", new JSONObject().put("profile", "https://api-gamestore.example/profile"))
                            .put("mente", new JSONObject().put("flag", maintenance != null ? "1" : "0").put("message", maintenance))
                            .put("social_api", new JSONObject().put("scheme", "https").put("host", "osapi.site.example")
                                    .put("endpoint", "/social/rest")));
                    break;
                case "/mobile/user.check":
                    userCheckGate.await(10, TimeUnit.SECONDS);
                    userCheck(ex, new JSONObject(StubServer.body(ex)).getJSONObject("params").getString("exploit_id"));
                    break;
                case "/mobile/sandbox/login":
                    sandboxLogin(ex, StubServer.params(ex));
                    break;
                case "/gadgets/makeRequest":
                    makeRequest(ex);
                    break;
                case "/olgid/callback":
                    final Map<String, String> posted = StubServer.params(ex);
                    CALLBACKS.add(posted);
                    final boolean own = String.valueOf(posted.get("user_id")).equals(posted.get("opensocial_viewer_id"));
                    json(ex, own ? 200 : 403, new JSONObject().put("user_id", posted.get("user_id")).put("verified", own));
                    break;
                case "/freegame_app_access.php":
                    StubServer.reply(ex, 200, "1");
                    break;
                case "/api/log/usage":
                    USAGE_LOGS.add(new JSONObject(StubServer.body(ex)));
                    json(ex, 200, ok());
                    break;
                default:
                    StubServer.reply(ex, 404, "not found: " + path);
            }
        } catch (JSONException | InterruptedException e) {
            StubServer.reply(ex, 400, String.valueOf(e));
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("result", "ok").put("error_no", 0);
    }

    private static JSONObject ng(int errorNo, String message) throws JSONException {
        return new JSONObject().put("result", "ng").put("error_no", errorNo).put("error_message", message);
    }

    private static void userCheck(HttpExchange ex, String uniqueId) throws IOException, JSONException {
        if (STATUS.containsKey(uniqueId)) {
            json(ex, 200, ng(STATUS.get(uniqueId), "member status"));
        } else if (!PROFILES.contains(uniqueId)) {
            json(ex, 200, ng(2000, "profile not registered"));
        } else {
            final String userId = USER_IDS.computeIfAbsent(uniqueId, k -> String.valueOf(100000 + USER_IDS.size()));
            final String token = UUID.randomUUID().toString();
            TOKENS.put(token, userId);
            json(ex, 200, ok().put("user_id", userId).put("security_token", UUID.randomUUID().toString())
                    .put("oauth_token", token).put("oauth_token_secret", UUID.randomUUID().toString()));
        }
    }

    private static void sandboxLogin(HttpExchange ex, Map<String, String> form) throws IOException, JSONException {
        final String[] account = SANDBOX_ACCOUNTS.get(form.get("login_id"));
        if (account == null || !account[0].equals(form.get("password"))) {
            json(ex, 400, new JSONObject().put("result", "ng")
                    .put("error", new JSONObject().put("code", 1001).put("message", "wrong id or password")));
            return;
        }
        json(ex, 200, new JSONObject().put("result", "ok").put("grade", account[1]).put("unique_id", account[2])
                .put("secure_id", UUID.randomUUID().toString()));
    }

    /** Forwards the signed user's post to the callback URL and answers its status and body. */
    private static void makeRequest(HttpExchange ex) throws IOException, JSONException {
        final Matcher m = OAUTH_TOKEN.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
        final String viewer = m.find() ? TOKENS.get(m.group(1)) : null;
        if (viewer == null) {
            json(ex, 401, new JSONObject().put("error", "invalid oauth_token"));
            return;
        }
        final JSONObject request = new JSONObject(StubServer.body(ex));
        final HttpURLConnection c = (HttpURLConnection) new URL(request.getString("url")).openConnection();
        c.setRequestMethod(request.optString("httpMethod", "POST"));
        c.setDoOutput(true);
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write((request.optString("postData") + "&opensocial_viewer_id=" + viewer).getBytes(StandardCharsets.UTF_8));
        }
        final int rc = c.getResponseCode();
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = rc < 400 ? c.getInputStream() : c.getErrorStream()) {
            if (in != null) {
                in.transferTo(body);
            }
        }
        json(ex, 200, new JSONObject().put("rc", rc).put("body", body.toString(StandardCharsets.UTF_8)));
    }

    private static void json(HttpExchange ex, int code, JSONObject json) throws IOException {
        StubServer.reply(ex, code, json.toString());
    }
}
