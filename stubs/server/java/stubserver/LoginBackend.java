/*
 * Stand-in for the login SDK's servers (config, country, accounts, sessions, third-party login and
 * link, failure reports), its analytics collector, and the Naver login API the SDK calls (token,
 * profile). It keeps the accounts, sessions, links, tokens and reports it is sent and answers from
 * them; answers are {"status":0,...} on success, another status with a "desc" otherwise.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoginBackend implements StubServer.Backend {

    /** An account: name, password (MD5 as sent), uuid, type (0 guest, 1 account, 2.. third party). */
    public static final class Account {
        public final String uuid = UUID.randomUUID().toString();
        public String username;
        public String password;
        public int type;
        /** Third-party logins linked to it, "open_name:open_id". */
        public final List<String> links = new ArrayList<>();
        /** The email bound to it; whether its activation code was taken. */
        public String email;
        public boolean activated;
        /** Set while the account is deleted and can still be restored (until endTime). */
        public String restoreToken;
        public String endTime;
        /** Wrong passwords in a row; from 3 on, a login needs a captcha. */
        public int failures;
        /** Closed for good: a guest login is refused (298). */
        public boolean closed;
    }

    /** A session: its account, key and token. */
    public static final class Session {
        public final String sessionId = UUID.randomUUID().toString();
        public final String sessionKey = UUID.randomUUID().toString();
        public final String token = UUID.randomUUID().toString();
        public final Account account;

        Session(Account account) {
            this.account = account;
        }
    }

    /** Accounts by uuid. */
    public static final Map<String, Account> ACCOUNTS = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Sessions by session id. */
    public static final Map<String, Session> SESSIONS = Collections.synchronizedMap(new HashMap<>());
    /** The init config the server hands out: key -> value. */
    public static final Map<String, String> CONFIG = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Country answered to getCountry, and whether it is in the EU. */
    public static volatile String country = "JP";
    public static volatile boolean eu;
    /** Failure reports (monitor) as sent. */
    public static final List<Map<String, String>> MONITOR = Collections.synchronizedList(new ArrayList<>());
    /** Analytics events received, and the code the collector answers a batch with (0 = taken). */
    public static final List<JSONObject> ANALYTICS = Collections.synchronizedList(new ArrayList<>());
    public static volatile int analyticsCode;
    /** Naver access and refresh tokens -> {id, name} of the Naver user they were issued for. */
    public static final Map<String, String[]> NAVER_TOKENS = Collections.synchronizedMap(new HashMap<>());

    /** Codes mailed to an email (bind, forgotten password): email -> code. */
    public static final Map<String, String> CODES = Collections.synchronizedMap(new HashMap<>());
    /** Device ids bound to a guest: device id -> uuid. */
    public static final Map<String, String> DEVICES = Collections.synchronizedMap(new HashMap<>());
    /** Activation codes not yet used. */
    public static final Set<String> ACTIVATION_CODES = Collections.synchronizedSet(new HashSet<>());
    /** Devices under risk control: a guest registration from one is refused (312). */
    public static final Set<String> RISKY_DEVICES = Collections.synchronizedSet(new HashSet<>());

    static {
        CONFIG.put("LoginMethodOrder", "drabetro,facebook,google,guest,dmm,naver,huawei");
    }

    @Override
    public String[] hosts() {
        return new String[] {"sdk.game-platform.example", "sdk.gameportal.example", "sdk.vendor.example",
                "sdk.platform.example", "sdk.drabetro.com", "sdk.service.example", "collect.analytics.example",
                "nid.naver.com", "openapi.naver.com"};
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/") && "POST".equals(ex.getRequestMethod())) {
                collect(ex);
                return;
            }
            Map<String, String> p = StubServer.params(ex);
            switch (path) {
                case "/sdk/v4/config":
                    JSONArray config = new JSONArray();
                    synchronized (CONFIG) {
                        for (Map.Entry<String, String> e : CONFIG.entrySet()) {
                            config.put(new JSONObject().put("key", e.getKey()).put("value", e.getValue()).put("menu", false));
                        }
                    }
                    reply(ex, ok().put("config", config));
                    break;
                case "/sdk/v4/getCountry":
                    reply(ex, ok().put("data", new JSONObject().put("country", country).put("eu", eu)));
                    break;
                case "/sdk/v6/otherAuth":
                    otherAuth(ex, p);
                    break;
                case "/sdk/v4/otherAccountUpgrade":
                    link(ex, p);
                    break;
                case "/api/monitor/failedreport":
                    MONITOR.add(p);
                    reply(ex, ok());
                    break;
                case "/oauth2.0/token":
                    naverToken(ex, p);
                    break;
                case "/v1/nid/me":
                    naverProfile(ex);
                    break;
                default:
                    if (!account(ex, path, p)) {
                        StubServer.reply(ex, 404, "no route " + path);
                    }
            }
        } catch (JSONException e) {
            StubServer.reply(ex, 400, String.valueOf(e));
        }
    }

    public static JSONObject ok() throws JSONException {
        return status(0, "success");
    }

    public static JSONObject status(int status, String desc) throws JSONException {
        return new JSONObject().put("status", status).put("desc", desc);
    }

    public static void reply(HttpExchange ex, JSONObject body) throws IOException {
        StubServer.reply(ex, 200, body.toString());
    }

    /** A new session for the account, answered as the SDK's SessionResponse. */
    public static JSONObject login(Account account) throws JSONException {
        Session s = new Session(account);
        SESSIONS.put(s.sessionId, s);
        return ok().put("session", new JSONObject().put("sessionId", s.sessionId).put("sessionKey", s.sessionKey)
                .put("token", s.token).put("uuid", account.uuid).put("userName", account.username)
                .put("loginTs", System.currentTimeMillis() / 1000).put("sequence", 0));
    }

    /** The account a third-party login (open_name:open_id) is linked to, or null. */
    public static Account linked(String link) {
        synchronized (ACCOUNTS) {
            for (Account a : ACCOUNTS.values()) {
                if (a.links.contains(link)) {
                    return a;
                }
            }
        }
        return null;
    }

    private static String token(String otherExt) {
        try {
            JSONObject o = new JSONObject(otherExt);
            return o.has("token") ? o.getString("token") : o.optString("code");
        } catch (Exception e) {
            return "";
        }
    }

    /** Third-party login: the account linked to it, made on its first login. A Naver token must be one issued here. */
    private static void otherAuth(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        String openName = p.get("open_name");
        String token = token(p.get("other_ext"));
        if (token.isEmpty() || p.get("open_id") == null || "naver".equals(openName) && !NAVER_TOKENS.containsKey(token)) {
            reply(ex, status(401, "third-party authorization refused"));
            return;
        }
        String link = openName + ":" + p.get("open_id");
        Account account = linked(link);
        if (account == null) {
            account = new Account();
            account.username = link;
            account.type = 4;
            account.links.add(link);
            ACCOUNTS.put(account.uuid, account);
        }
        reply(ex, login(account));
    }

    /** Links a third-party login to the session's account, unless it is linked to another. */
    private static void link(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        Session s = SESSIONS.get(p.get("sessionId"));
        if (s == null) {
            reply(ex, status(298, "session expired"));
            return;
        }
        String link = p.get("open_name") + ":" + p.get("open_id");
        Account other = linked(link);
        if (token(p.get("other_ext")).isEmpty()) {
            reply(ex, status(401, "third-party authorization refused"));
        } else if (other != null && other != s.account) {
            reply(ex, status(231, "this login is linked to another account"));
        } else {
            if (other == null) {
                s.account.links.add(link);
            }
            reply(ex, ok());
        }
    }

    /** The analytics collector: a JSON array of events; answers {"code","msg"}, keeping the batch only when code is 0. */
    private static void collect(HttpExchange ex) throws IOException, JSONException {
        JSONArray events = new JSONArray(StubServer.body(ex));
        if (analyticsCode == 0) {
            for (int i = 0; i < events.length(); i++) {
                ANALYTICS.add(events.getJSONObject(i));
            }
        }
        reply(ex, new JSONObject().put("code", analyticsCode).put("msg", analyticsCode == 0 ? "ok" : "refused"));
    }

    /** Naver token endpoint: an authorization code gets a new Naver user and tokens; a refresh token new tokens. */
    private static void naverToken(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        String[] user;
        // A refresh token alone is enough in this stub. Naver's token endpoint also requires
        // client_id and client_secret on a refresh_token grant.
        if ("refresh_token".equals(p.get("grant_type"))) {
            user = NAVER_TOKENS.get(p.get("refresh_token"));
        } else if (p.get("client_id") != null && p.get("client_secret") != null && p.get("code") != null) {
            user = new String[] {"nv" + UUID.randomUUID().toString().substring(0, 8), "Naver user"};
        } else {
            user = null;
        }
        if (user == null) {
            StubServer.reply(ex, 400, new JSONObject().put("error", "invalid_request").toString());
            return;
        }
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        NAVER_TOKENS.put(access, user);
        NAVER_TOKENS.put(refresh, user);
        reply(ex, new JSONObject().put("access_token", access).put("refresh_token", refresh)
                .put("token_type", "bearer").put("expires_in", "3600"));
    }

    private static void naverProfile(HttpExchange ex) throws IOException, JSONException {
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        String[] user = NAVER_TOKENS.get(auth.replaceFirst("^Bearer ", ""));
        if (user == null) {
            StubServer.reply(ex, 401, new JSONObject().put("resultcode", "024").put("message", "Authentication failed").toString());
            return;
        }
        reply(ex, new JSONObject().put("resultcode", "00").put("message", "success")
                .put("response", new JSONObject().put("id", user[0]).put("name", user[1])));
    }

    /** The account by its name, or null. */
    public static Account named(String username) {
        synchronized (ACCOUNTS) {
            for (Account a : ACCOUNTS.values()) {
                if (a.username != null && a.username.equals(username)) {
                    return a;
                }
            }
        }
        return null;
    }

    /** A new account, kept. */
    public static Account add(int type, String username, String password) {
        Account a = new Account();
        a.type = type;
        a.username = username;
        a.password = password;
        ACCOUNTS.put(a.uuid, a);
        return a;
    }

    /** Logs in, unless the account is deleted: then its restore token comes back instead. */
    private static JSONObject loginOrDeleted(Account a) throws JSONException {
        if (a.restoreToken == null) {
            return login(a);
        }
        return status(240, "account deleted").put("session",
                new JSONObject().put("restoreToken", a.restoreToken).put("endTime", a.endTime));
    }

    /** A code mailed to the email, kept until used. */
    private static void mail(String email) {
        CODES.put(email, String.valueOf(100000 + new java.util.Random().nextInt(900000)));
    }

    private static boolean codeMatches(String email, String code) {
        return code != null && code.equals(CODES.get(email)) && CODES.remove(email) != null;
    }

    /** Guest, account, session, bind, activation, restore and password requests; false for another path. */
    private static boolean account(HttpExchange ex, String path, Map<String, String> p) throws IOException, JSONException {
        Account a;
        switch (path) {
            case "/sdk/v6/register":
                if (RISKY_DEVICES.contains(p.get("device_id"))) {
                    reply(ex, status(312, "guest registration restricted on this device"));
                    return true;
                }
                a = add(0, "guest" + UUID.randomUUID().toString().substring(0, 8), UUID.randomUUID().toString());
                reply(ex, ok().put("user", new JSONObject().put("username", a.username).put("password", a.password)));
                return true;
            case "/sdk/v6/tLogin":
                a = named(p.get("username"));
                reply(ex, a == null || a.type != 0 || !a.password.equals(p.get("password"))
                        ? status(201, "guest account does not exist")
                        : a.closed ? status(298, "account closed") : loginOrDeleted(a));
                return true;
            case "/sdk/v6/deviceLogin":
                a = ACCOUNTS.get(DEVICES.get(p.get("third_device_id")));
                reply(ex, a == null ? status(201, "no guest for this device") : loginOrDeleted(a));
                return true;
            case "/sdk/v6/deviceGuest":
                a = named(p.get("username"));
                if (a == null || !a.password.equals(p.get("password"))) {
                    reply(ex, status(201, "guest account does not exist"));
                } else {
                    DEVICES.put(p.get("third_device_id"), a.uuid);
                    reply(ex, ok());
                }
                return true;
            case "/sdk/v7/login":
                a = named(p.get("username"));
                if (a != null && a.failures >= 3 && (p.get("captcha") == null || p.get("captcha").isEmpty())) {
                    reply(ex, status(15, "please enter the captcha"));
                } else if (a == null || a.type != 1 || !a.password.equals(p.get("password"))) {
                    if (a != null) {
                        a.failures++;
                    }
                    reply(ex, status(3, "wrong account or password"));
                } else {
                    a.failures = 0;
                    reply(ex, loginOrDeleted(a));
                }
                return true;
            case "/sdk/v4/checkAccount":
                reply(ex, ok().put("accountStatus", new JSONObject().put("exist", named(p.get("username")) != null)));
                return true;
            case "/sdk/v4/register":
                if (named(p.get("username")) != null) {
                    reply(ex, status(4, "account exists"));
                } else {
                    add(1, p.get("username"), p.get("password"));
                    reply(ex, ok());
                }
                return true;
            case "/sdk/v6/accountRestore":
                a = null;
                synchronized (ACCOUNTS) {
                    for (Account each : ACCOUNTS.values()) {
                        if (each.restoreToken != null && each.restoreToken.equals(p.get("restore_token"))) {
                            a = each;
                        }
                    }
                }
                if (a == null) {
                    reply(ex, status(9, "nothing to restore"));
                } else {
                    a.restoreToken = null;
                    JSONObject session = login(a).getJSONObject("session");
                    session.put("username", a.username);
                    reply(ex, ok().put("data", new JSONObject().put("login_data", session)));
                }
                return true;
            case "/sdk/v6/sendEmailCode":
                a = named(p.get("email"));
                if (a == null) {
                    reply(ex, status(9, "no account with this email"));
                } else {
                    mail(p.get("email"));
                    reply(ex, ok());
                }
                return true;
            case "/sdk/v6/checkEmailCode":
                String code = p.get("code");
                reply(ex, code != null && code.equals(CODES.get(p.get("email"))) ? ok() : status(8, "wrong code"));
                return true;
            case "/sdk/v6/resetPwd":
                a = named(p.get("email"));
                if (a == null || !codeMatches(p.get("email"), p.get("code"))) {
                    reply(ex, status(8, "wrong code"));
                } else {
                    a.password = p.get("password");
                    reply(ex, ok());
                }
                return true;
            default:
                break;
        }
        Session s = SESSIONS.get(p.get("sessionId"));
        if (s == null) {
            boolean needsSession = java.util.Arrays.asList("/sdk/v6/verify", "/sdk/v6/checkActivation",
                    "/sdk/v6/useActivationCode", "/sdk/v4/checkEmailBinds", "/sdk/v4/send", "/sdk/v4/bind",
                    "/sdk/v6/checkAccountBind", "/sdk/v5/changeAccount").contains(path);
            if (needsSession) {
                reply(ex, status(210, "session expired"));
            }
            return needsSession;
        }
        a = s.account;
        switch (path) {
            case "/sdk/v6/verify":
                reply(ex, loginOrDeleted(a));
                return true;
            case "/sdk/v6/checkActivation":
                reply(ex, ok().put("data", new JSONObject().put("ok", a.activated)));
                return true;
            case "/sdk/v6/useActivationCode":
                a.activated |= ACTIVATION_CODES.remove(p.get("code"));
                reply(ex, ok().put("data", new JSONObject().put("ok", a.activated)));
                return true;
            case "/sdk/v4/checkEmailBinds":
                reply(ex, a.email == null ? ok() : ok().put("bindInfo",
                        new JSONObject().put("uuid", a.uuid).put("type", "2").put("email", a.email)));
                return true;
            case "/sdk/v4/send":
                mail(p.get("bind_info"));
                reply(ex, ok());
                return true;
            case "/sdk/v4/bind":
                if (codeMatches(p.get("bind_info"), p.get("bind_code"))) {
                    a.email = p.get("bind_info");
                    reply(ex, ok());
                } else {
                    reply(ex, status(8, "wrong code"));
                }
                return true;
            case "/sdk/v6/checkAccountBind":
                JSONObject links = new JSONObject().put("gta", a.type == 1 ? "1" : "0");
                for (String[] name : new String[][] {{"facebook", "facebook"}, {"twitter", "twitter"},
                        {"google", "googlenew"}, {"dmm", "dmm"}}) {
                    boolean linked = false;
                    for (String l : a.links) {
                        linked |= l.startsWith(name[1] + ":");
                    }
                    links.put(name[0], linked ? "1" : "0");
                }
                reply(ex, ok().put("data", links));
                return true;
            case "/sdk/v5/changeAccount":
                if (a.type != 0) {
                    reply(ex, status(5, "not a guest account"));
                } else if (named(p.get("username")) != null) {
                    reply(ex, status(4, "account exists"));
                } else {
                    a.username = p.get("username");
                    a.password = p.get("password");
                    a.type = 1;
                    reply(ex, ok());
                }
                return true;
            default:
                return false;
        }
    }
}
