/*
 * Stand-in for the auth library's backends: the accounts site (login and e-mail sign-up pages, which
 * send the browser to the client's redirect URI with an authorization code) and the open API gateway
 * (token by code, refresh and extension, revoke, session id). Clients are registered with addClient,
 * as on a developer console. It keeps the accounts, codes, tokens and sessions it issues and answers
 * from them; expires_in is the expiry as UNIX seconds, as the library stores and compares it.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public final class DmmAuthBackend implements StubServer.Backend {
    private static final long TOKEN_SECONDS = 3 * 3600;
    private static final long EXTENDED_SECONDS = 30 * 24 * 3600;
    private static final String LOGIN = "/app/service/login/password";
    private static final String SIGNUP = "/app/welcome/signup/email";

    /** Client id -> {secret, ID token key, redirect URI}. */
    private static final Map<String, String[]> CLIENTS = Collections.synchronizedMap(new HashMap<>());
    /** Login id (e-mail) -> {password, user id}. */
    public static final Map<String, String[]> ACCOUNTS = Collections.synchronizedMap(new HashMap<>());
    private static final AtomicInteger USER_IDS = new AtomicInteger(10000000);
    /** Code -> {client id, user id}. */
    private static final Map<String, String[]> CODES = Collections.synchronizedMap(new HashMap<>());
    /** Access token -> {client id, user id, expiry}; refresh token -> {client id, user id}. */
    public static final Map<String, String[]> ACCESS = Collections.synchronizedMap(new HashMap<>());
    public static final Map<String, String[]> REFRESH = Collections.synchronizedMap(new HashMap<>());
    /** Unique id -> {secure id, user id}. */
    public static final Map<String, String[]> SESSIONS = Collections.synchronizedMap(new HashMap<>());

    public static void addClient(String id, String secret, String key, String redirectUri) {
        CLIENTS.put(id, new String[] {secret, key, redirectUri});
    }

    @Override
    public String[] hosts() {
        return new String[] {"accounts.general.example", "accounts.jp.example", "gw.dmmapis.com"};
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals(LOGIN) || path.equals(SIGNUP)) {
                page(ex, path);
            } else if (path.equals("/connect/v1/token")) {
                token(ex, new JSONObject(StubServer.body(ex)));
            } else if (path.equals("/authorization/v1/token/revoke")) {
                String token = StubServer.params(ex).get("token");
                ACCESS.remove(token);
                REFRESH.remove(token);
                reply(ex, null);
            } else if (path.equals("/connect/v1/issueSessionId")) {
                session(ex);
            } else {
                StubServer.reply(ex, 404, "");
            }
        } catch (JSONException | java.security.GeneralSecurityException e) {
            StubServer.reply(ex, 400, String.valueOf(e));
        }
    }

    /** GET shows the form; POST logs in (or signs up) and redirects with a code. */
    private static void page(HttpExchange ex, String path) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        String[] client = CLIENTS.get(p.get("client_id"));
        if (client == null) {
            StubServer.reply(ex, 400, "unknown client");
            return;
        }
        if (ex.getRequestMethod().equals("GET")) {
            StubServer.reply(ex, 200, "<html><body><form method=\"post\"><input name=\"client_id\" type=\"hidden\" value=\""
                    + p.get("client_id") + "\"><input name=\"login_id\"><input name=\"password\" type=\"password\">"
                    + "<button>" + (path.equals(LOGIN) ? "Log in" : "Sign up") + "</button></form></body></html>");
            return;
        }
        String loginId = p.get("login_id");
        String[] account = ACCOUNTS.get(loginId);
        if (path.equals(SIGNUP)) {
            if (account != null || loginId == null || !loginId.contains("@")) {
                StubServer.reply(ex, 200, "<html><body>Cannot register this address.</body></html>");
                return;
            }
            account = new String[] {p.get("password"), String.valueOf(USER_IDS.incrementAndGet())};
            ACCOUNTS.put(loginId, account);
        } else if (account == null || !account[0].equals(p.get("password"))) {
            StubServer.reply(ex, 200, "<html><body>Wrong login id or password.</body></html>");
            return;
        }
        String code = UUID.randomUUID().toString();
        CODES.put(code, new String[] {p.get("client_id"), account[1]});
        ex.getResponseHeaders().set("Location", client[2] + "?code=" + code);
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    private static void token(HttpExchange ex, JSONObject req) throws IOException, JSONException,
            java.security.GeneralSecurityException {
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        String[] pair = auth.startsWith("Basic ")
                ? new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2)
                : new String[] {"", ""};
        String[] client = CLIENTS.get(pair[0]);
        if (client == null || pair.length < 2 || !client[0].equals(pair[1])) {
            error(ex, "invalid_client");
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        String[] grant;
        switch (req.optString("grant_type")) {
            case "authorization_code":
                grant = CODES.remove(req.optString("code"));
                if (grant == null || !client[2].equals(req.optString("redirect_uri"))) {
                    grant = null;
                }
                break;
            case "refresh_token":
                grant = REFRESH.remove(req.optString("refresh_token"));
                break;
            case "exchange_token":
                grant = ACCESS.remove(req.optString("access_token"));
                if (grant != null && Long.parseLong(grant[2]) < now) {
                    grant = null;
                }
                break;
            default:
                grant = null;
        }
        if (grant == null || !grant[0].equals(pair[0])) {
            error(ex, "invalid_grant");
            return;
        }
        boolean extend = req.optString("grant_type").equals("exchange_token");
        long expire = now + (extend ? EXTENDED_SECONDS : TOKEN_SECONDS);
        String access = UUID.randomUUID().toString();
        ACCESS.put(access, new String[] {pair[0], grant[1], String.valueOf(expire)});
        JSONObject body = new JSONObject().put("access_token", access).put("token_type", "Bearer")
                .put("expires_in", expire).put("scope", "openid");
        if (!extend) {
            String refresh = UUID.randomUUID().toString();
            REFRESH.put(refresh, new String[] {pair[0], grant[1]});
            body.put("refresh_token", refresh).put("id_token", idToken(pair[0], client[1], grant[1], now));
        }
        reply(ex, body);
    }

    private static void session(HttpExchange ex) throws IOException, JSONException {
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        String[] token = ACCESS.get(auth.replaceFirst("^Bearer ", ""));
        String userId = new JSONObject(StubServer.body(ex)).optString("user_id");
        if (token == null || Long.parseLong(token[2]) < System.currentTimeMillis() / 1000 || !token[1].equals(userId)) {
            error(ex, "invalid_token");
            return;
        }
        String uniqueId = UUID.randomUUID().toString().replace("-", "");
        String secureId = UUID.randomUUID().toString().replace("-", "");
        SESSIONS.put(uniqueId, new String[] {secureId, userId});
        reply(ex, new JSONObject().put("unique_id", uniqueId).put("secure_id", secureId));
    }

    /** HS512 JWT signed with the client's key, as the library checks it. */
    private static String idToken(String clientId, String key, String userId, long now)
            throws JSONException, java.security.GeneralSecurityException {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String signed = b64.encodeToString("{\"alg\":\"HS512\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(new JSONObject().put("iss", "https://gw.dmmapis.com").put("user_id", userId)
                .put("aud", clientId).put("exp", now + EXTENDED_SECONDS).put("iat", now).toString()
                .getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA512");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA512"));
        return signed + "." + b64.encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)));
    }

    private static void reply(HttpExchange ex, JSONObject body) throws IOException {
        reply(ex, 0, body);
    }

    /** The gateway answers its own errors with HTTP 200 and a non-zero result code. */
    private static void error(HttpExchange ex, String reason) throws IOException {
        try {
            reply(ex, 1, new JSONObject().put("code", "E210001").put("reason", reason));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void reply(HttpExchange ex, int result, JSONObject body) throws IOException {
        try {
            JSONObject json = new JSONObject().put("header", new JSONObject().put("result_code", result)
                    .put("response_id", UUID.randomUUID().toString()));
            StubServer.reply(ex, 200, (body == null ? json : json.put("body", body)).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
