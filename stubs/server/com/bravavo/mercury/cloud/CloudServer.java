/*
 * Stand-in for the browser's own cloud API (utils/cloud/CloudConfig, -Dmercury.cloud.url = url()):
 * device registration, e-mail sign-up/sign-in, social sign-in (a plain stand-in: the provider's
 * token names the account and, unless the account holds a userName, is its user name),
 * forgot/change password, the user's devices (list, rename, remove),
 * data sync of bookmarks and reading list (userDataSync), user entities (speed dial), the
 * translation sign-up, the balancer (/bln/) that answers the address of its SyncSocketServer, the
 * dashboard parameters (/cparams) for the request's country, the FAQ list (/faq/<app key>) and an
 * FAQ entry's page (/faq/<objectId>).
 * The reader view's /purify fetches the page at the posted url and answers its title and main text.
 * Everything is kept in memory; what is posted is stored and listed back.
 */
package com.bravavo.mercury.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;

public class CloudServer {

    /** Registered devices by id: devId, deviceModel, deviceName and, once signed in, userId. */
    public final Map<String, JSONObject> devices = new LinkedHashMap<>();
    /** Accounts by e-mail (or social key): userId, email, password. */
    public final Map<String, JSONObject> users = new HashMap<>();
    /** Access token -> [userId, deviceId]. */
    final Map<String, String[]> tokens = new HashMap<>();
    /** Sync entities by "userId/schema", each by its id, with the version they were stored at. */
    public final Map<String, Map<String, JSONObject>> syncData = new HashMap<>();
    /** User entities by "userId/name/id" (speed dial: "ts" and "sites"). */
    public final Map<String, JSONObject> entities = new HashMap<>();
    /** E-mail addresses posted to the translation sign-up, and the forgot-password requests. */
    public final List<JSONObject> translationSignups = new ArrayList<>();
    public final List<String> passwordResets = new ArrayList<>();
    /** /cparams: countries offered the card page ("carp"), countries without the navigation page, usage upload. */
    public final List<String> cardCountries = new ArrayList<>();
    public final List<String> noNavigationCountries = new ArrayList<>();
    public boolean usageUpload = true;
    /** The app key /faq answers to, and the FAQ entries: objectId, locale (a language), title, content. */
    public String faqAppKey = "";
    public final List<JSONObject> faqs = new ArrayList<>();
    /** Every request as "METHOD path". */
    public final List<String> requests = new ArrayList<>();

    private final HttpServer http;
    public final SyncSocketServer socket;
    private long version;

    public CloudServer() throws IOException {
        socket = new SyncSocketServer(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/1.0";
    }

    public void stop() {
        http.stop(0);
        socket.stop();
    }

    synchronized String nextVersion() {
        return String.valueOf(++version);
    }

    /** The user of a valid access token, else null. */
    synchronized String[] session(String accessToken) {
        return accessToken == null ? null : tokens.get(accessToken);
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().replaceFirst("^/1\\.0", "");
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        String body = read(ex.getRequestBody());
        String[] p = path.substring(1).split("/");
        synchronized (this) {
            requests.add(method + " " + path);
        }
        try {
            Object out;
            synchronized (this) {
                out = route(method, p, query, body);
            }
            System.out.println("cloud stand-in: " + method + " " + path + " -> " + (out == null ? 404 : out instanceof Integer ? out : 200));
            if (out == null) {
                send(ex, 404, error("not found"));
            } else if (out instanceof Integer) {
                send(ex, (Integer) out, error(out.equals(401) ? "wrong e-mail, password or access token" : "already registered"));
            } else {
                send(ex, 200, out.toString());
            }
        } catch (JSONException e) {
            send(ex, 400, error(e.getMessage()));
        }
    }

    private Object route(String method, String[] p, Map<String, String> q, String body) throws JSONException {
        String[] session = session(q.get("accessToken"));
        switch (p[0]) {
            case "bln": // /bln/<clientId>: the socket address for that client
                return p.length == 2 ? socket.url() : null;
            case "purify": // POST /purify {url, article_id}: the article of the page at url
                return "POST".equals(method) ? purify(new JSONObject(body)) : null;
            case "device": // POST /device/<app>/register
                if ("POST".equals(method) && p.length == 3 && "register".equals(p[2])) {
                    JSONObject in = new JSONObject(body);
                    JSONObject device = device(in.getString("deviceId"));
                    device.put("deviceModel", in.optString("deviceModel")).put("deviceName", in.optString("deviceName"));
                    return new JSONObject().put("deviceId", device.getString("devId")).put("accessToken", issueToken(null, device.getString("devId")));
                }
                return null;
            case "user":
                return p.length == 3 ? user(method, p[2], q, body) : null;
            case "devices": // /devices/<app>/<userId>[/<deviceId>]
                if (session == null || p.length < 3 || !p[2].equals(session[0])) {
                    return 401;
                }
                if ("GET".equals(method) && p.length == 3) {
                    JSONArray list = new JSONArray();
                    for (JSONObject device : devices.values()) {
                        if (p[2].equals(device.optString("userId"))) {
                            list.put(device);
                        }
                    }
                    return list;
                }
                if ("POST".equals(method) && p.length == 3) {
                    JSONObject in = new JSONObject(body);
                    JSONObject device = devices.get(in.getString("deviceId"));
                    if (device == null || !p[2].equals(device.optString("userId"))) {
                        return null;
                    }
                    device.put("deviceName", in.getString("name"));
                    return new JSONObject().put("code", 0);
                }
                if ("DELETE".equals(method) && p.length == 4) {
                    JSONObject device = devices.get(p[3]);
                    if (device == null || !p[2].equals(device.optString("userId"))) {
                        return null;
                    }
                    device.remove("userId");
                    return new JSONObject().put("code", 0);
                }
                return null;
            case "userDataSync": // /userDataSync/<app>/<schema>/<userId>
                if (session == null || p.length != 4 || !p[3].equals(session[0])) {
                    return 401;
                }
                return "GET".equals(method) ? pull(p[3] + "/" + p[2], q)
                        : push(p[3], p[2], session[1], new JSONObject(body));
            case "userEntity": // /userEntity/<app>/userEntities/<name>/<userId>[/<id>]
                if (session == null || p.length < 5 || !p[4].equals(session[0])) {
                    return 401;
                }
                if ("GET".equals(method) && p.length == 6) {
                    // an entity not stored yet is answered without "ts": the client then creates it
                    JSONObject stored = entities.get(p[4] + "/" + p[3] + "/" + p[5]);
                    return stored != null ? stored : new JSONObject().put("code", 404);
                }
                if ("POST".equals(method) && p.length == 5) {
                    JSONObject in = new JSONObject(body);
                    JSONObject stored = new JSONObject(body).put("ts", nextVersion());
                    entities.put(p[4] + "/" + p[3] + "/" + in.getString("id"), stored);
                    notifyUser(p[4], session[1], p[3], "sync");
                    return new JSONObject().put("code", 0).put("id", in.getString("id")).put("ts", stored.getString("ts"));
                }
                return null;
            case "checkData": // POST /checkData/<app>/<name>/<userId>/: the entities whose ts differs
                if (session == null || p.length != 4 || !p[3].equals(session[0])) {
                    return 401;
                }
                JSONArray keys = new JSONArray(body);
                JSONArray changed = new JSONArray();
                for (int i = 0; i < keys.length(); i++) {
                    JSONObject key = keys.getJSONObject(i);
                    JSONObject stored = entities.get(p[3] + "/" + p[2] + "/" + key.getString("key"));
                    if (stored != null && !stored.getString("ts").equals(key.optString("ts"))) {
                        changed.put(stored);
                    }
                }
                return changed;
            case "translation": // POST /translation/<app>/signup
                if ("POST".equals(method) && p.length == 3 && "signup".equals(p[2])) {
                    translationSignups.add(new JSONObject(body));
                    return new JSONObject().put("code", 0);
                }
                return null;
            case "cparams": // GET /cparams?accessToken=..&appId=..&locale=<country>
                return cparams(String.valueOf(q.get("locale")));
            case "faq": // GET /faq/<app key>?locale=<locale>, or GET /faq/<objectId>: that entry's page
                return p.length == 2 ? faq(p[1], String.valueOf(q.get("locale"))) : null;
            default:
                return null;
        }
    }

    private Object user(String method, String action, Map<String, String> q, String body) throws JSONException {
        switch (action) {
            case "register":
            case "login": {
                JSONObject in = new JSONObject(body);
                String email = in.getString("email").trim().toLowerCase();
                JSONObject user = users.get(email);
                if ("register".equals(action)) {
                    if (user != null) {
                        return 409;
                    }
                    user = new JSONObject().put("userId", UUID.randomUUID().toString()).put("email", email)
                            .put("password", in.getString("password"));
                    users.put(email, user);
                } else if (user == null || !user.getString("password").equals(in.getString("password"))) {
                    return 401;
                }
                return signedIn(user, in.optString("deviceId"));
            }
            case "oauth": { // social sign-in stand-in: the provider token names the account
                String key = "social:" + q.get("type") + ":" + q.get("token");
                JSONObject user = users.get(key);
                if (user == null) {
                    user = new JSONObject().put("userId", UUID.randomUUID().toString()).put("userName", q.get("token"));
                    users.put(key, user);
                }
                return signedIn(user, q.get("deviceId")).put("userName", user.optString("userName"));
            }
            case "forgotPassword":
                if (!users.containsKey(String.valueOf(q.get("email")).trim().toLowerCase())) {
                    return null;
                }
                passwordResets.add(q.get("email"));
                return new JSONObject().put("code", 0);
            case "changePassword": {
                String[] session = session(q.get("accessToken"));
                JSONObject in = new JSONObject(body);
                for (JSONObject user : users.values()) {
                    if (session != null && user.getString("userId").equals(session[0])
                            && user.optString("password").equals(in.getString("oldPassword"))) {
                        user.put("password", in.getString("newPassword"));
                        return new JSONObject().put("code", 0);
                    }
                }
                return 401;
            }
            default:
                return null;
        }
    }

    private JSONObject cparams(String country) throws JSONException {
        return new JSONObject().put("navp", noNavigationCountries.contains(country) ? 0 : 1).put("fle", usageUpload ? 1 : 0)
                .put("carp", String.join(",", cardCountries));
    }

    /**
     * The FAQ entries in the language of the request's locale ("en_US" reads "en"); a wrong app key is refused.
     * The objectId of a held entry answers that entry's title and text as an HTML page ("More details").
     */
    private Object faq(String appKey, String locale) throws JSONException {
        for (JSONObject entry : faqs) {
            if (appKey.equals(entry.optString("objectId"))) { // the segment names an entry, not an app key
                String title = Entities.escape(entry.getString("title"));
                return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>"
                        + Entities.escape(entry.getString("content")) + "</p></body></html>";
            }
        }
        if (!appKey.equals(faqAppKey)) {
            return 401;
        }
        JSONArray list = new JSONArray();
        for (JSONObject entry : faqs) {
            if (locale.split("_")[0].equals(entry.getString("locale"))) {
                list.put(entry);
            }
        }
        return new JSONObject().put("faq", list);
    }

    /** What POST /user/<app>/login answers for an account of this e-mail, created if new (for tests' setup). */
    public synchronized JSONObject signIn(String email, String deviceId) throws JSONException {
        JSONObject user = users.get(email);
        if (user == null) {
            user = new JSONObject().put("userId", UUID.randomUUID().toString()).put("email", email).put("password", "secret1");
            users.put(email, user);
        }
        return signedIn(user, deviceId);
    }

    private JSONObject signedIn(JSONObject user, String deviceId) throws JSONException {
        String userId = user.getString("userId");
        if (deviceId != null && !deviceId.isEmpty()) {
            device(deviceId).put("userId", userId);
        }
        return new JSONObject().put("userId", userId).put("loginId", userId).put("email", user.optString("email"))
                .put("accessToken", issueToken(userId, deviceId))
                .put("expiration", String.valueOf(System.currentTimeMillis() / 1000 + 30 * 24 * 3600));
    }

    private JSONObject device(String deviceId) throws JSONException {
        JSONObject device = devices.get(deviceId);
        if (device == null) {
            device = new JSONObject().put("devId", deviceId).put("deviceModel", "").put("deviceName", "");
            devices.put(deviceId, device);
        }
        return device;
    }

    private String issueToken(String userId, String deviceId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, new String[] {userId, deviceId});
        return token;
    }

    /** Entities stored after the given version, oldest first, at most limit of them. */
    private JSONObject pull(String key, Map<String, String> q) throws JSONException {
        long after = q.get("version") == null || q.get("version").isEmpty() ? 0 : Long.parseLong(q.get("version"));
        int limit = q.get("limit") == null ? Integer.MAX_VALUE : Integer.parseInt(q.get("limit"));
        List<JSONObject> newer = new ArrayList<>();
        for (JSONObject entity : syncData.getOrDefault(key, new HashMap<>()).values()) {
            if (Long.parseLong(entity.getString("version")) > after) {
                newer.add(entity);
            }
        }
        newer.sort((a, b) -> Long.compare(Long.parseLong(a.optString("version")), Long.parseLong(b.optString("version"))));
        JSONArray out = new JSONArray();
        String last = "";
        for (JSONObject entity : newer.subList(0, Math.min(limit, newer.size()))) {
            out.put(entity);
            last = entity.getString("version");
        }
        return new JSONObject().put("code", 0).put("lastVersion", last).put("entities", out);
    }

    /** Stores the posted entities; those that changed get a new version and the user's other devices a notice. */
    private JSONObject push(String userId, String schema, String deviceId, JSONObject in) throws JSONException {
        Map<String, JSONObject> stored = syncData.computeIfAbsent(userId + "/" + schema, k -> new LinkedHashMap<>());
        JSONArray posted = in.optJSONArray("entities");
        JSONArray results = new JSONArray();
        boolean changed = false;
        String last = "";
        for (int i = 0; posted != null && i < posted.length(); i++) {
            JSONObject entity = new JSONObject(posted.getJSONObject(i).toString());
            String id = entity.getString("id");
            JSONObject old = stored.get(id);
            entity.remove("version");
            if (old == null || !same(old, entity)) {
                entity.put("version", nextVersion());
                stored.put(id, entity);
                changed = true;
            } else {
                entity = old;
            }
            last = entity.getString("version");
            results.put(new JSONObject().put("msg", "success").put("entity", entity));
        }
        if (changed) {
            notifyUser(userId, deviceId, schema, "sync");
        }
        return new JSONObject().put("code", 0).put("lastVersion", last).put("entities", results);
    }

    private static boolean same(JSONObject old, JSONObject entity) throws JSONException {
        JSONObject copy = new JSONObject(old.toString());
        copy.remove("version");
        return copy.toString().equals(entity.toString());
    }

    /** Tells the user's connected devices other than the sender's that schema changed. */
    void notifyUser(String userId, String exceptDeviceId, String schema, String type) throws JSONException {
        JSONObject notice = new JSONObject().put("protocol", 1).put("code", 0).put("from", "server")
                .put("time", System.currentTimeMillis())
                .put("body", new JSONObject().put("schema", schema).put("type", type));
        socket.sendToUser(userId, exceptDeviceId, notice.toString());
    }

    /**
     * The article of the page at the posted url: its title (og:title, else the document's title) and, as its
     * text, the element whose own paragraphs hold the most text, without scripts, forms and page chrome.
     */
    private static JSONObject purify(JSONObject in) throws JSONException {
        Document page;
        try {
            page = Jsoup.connect(in.getString("url")).get();
        } catch (IOException e) {
            return new JSONObject().put("success", false).put("errorMessage", e.toString());
        }
        page.select("script, style, noscript, nav, header, footer, aside, form, iframe").remove();
        Map<Element, Integer> scores = new HashMap<>();
        Element best = null;
        for (Element paragraph : page.select("p")) {
            Element parent = paragraph.parent();
            int score = scores.getOrDefault(parent, 0) + paragraph.text().length();
            scores.put(parent, score);
            if (best == null || score > scores.get(best)) {
                best = parent;
            }
        }
        if (best == null) {
            return new JSONObject().put("success", false).put("errorMessage", "no article text");
        }
        String title = page.select("meta[property=og:title]").attr("content");
        return new JSONObject().put("success", true).put("article_id", in.optString("article_id"))
                .put("title", title.isEmpty() ? page.title() : title).put("result", best.html())
                .put("dir", "rtl".equalsIgnoreCase(page.select("html").attr("dir")) ? "rtl" : "ltr");
    }

    private static String error(String message) {
        return "{\"errorMessage\":" + JSONObject.quote(message) + "}";
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", text.startsWith("{") || text.startsWith("[")
                ? "application/json; charset=utf-8" : text.startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString("UTF-8");
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> out = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return out;
    }
}
