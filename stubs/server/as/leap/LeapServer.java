/*
 * Stand-in for the backend SDK's REST API (reached through -Dleap.server): installations (create, update, find by
 * installation id), class objects (create, query with equality and $or where clauses), the remote config entries
 * (cconfigs/keys), analytics uploads (ana/at) and in-app campaigns (marketing/in-app, marketing/stat). Data lives in
 * memory; what is posted is kept and listed.
 */
package as.leap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeapServer implements HttpHandler {

    /** Objects per class name, "_Installation" for installations. */
    public final Map<String, List<JSONObject>> classes = new LinkedHashMap<>();
    /** Config entries: name to value. */
    public final Map<String, Object> config = new LinkedHashMap<>();
    /** Every analytics upload and campaign statistic posted, in order. */
    public final List<JSONObject> analytics = new ArrayList<>();
    public final List<JSONObject> campaigns = new ArrayList<>();
    private final HttpServer server;

    public LeapServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/2.0/", this);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<JSONObject> objects(String className) {
        List<JSONObject> list = classes.get(className);
        if (list == null) {
            list = new ArrayList<>();
            classes.put(className, list);
        }
        return list;
    }

    /** Stores a new object of the class, as a create call does, and returns it with its id. */
    public synchronized JSONObject create(String className, JSONObject object) throws JSONException {
        object.put("objectId", UUID.randomUUID().toString().replace("-", ""));
        object.put("createdAt", now());
        objects(className).add(object);
        return object;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring("/2.0/".length()).split("/");
        String method = exchange.getRequestMethod();
        try {
            JSONObject body = readBody(exchange);
            // No application id or key header is checked, and any request is served. The hosted
            // service rejects requests without the app's keys.
            synchronized (this) {
                if (path[0].equals("installations")) {
                    installations(exchange, method, path, body);
                } else if (path[0].equals("classes") && path.length == 3 && path[2].equals("query")) {
                    JSONArray results = new JSONArray();
                    JSONObject where = body.has("where") ? new JSONObject(body.getString("where")) : new JSONObject();
                    for (JSONObject object : objects(path[1])) {
                        // Only equality and $or are understood. An operator object such as {"$gt":
                        // 5} is compared as text with the field, so it matches nothing. Only limit
                        // is honoured: skip and order are ignored, while the service's query
                        // supports them.
                        if (matches(object, where) && (!body.has("limit") || results.length() < body.getInt("limit"))) {
                            results.put(object);
                        }
                    }
                    reply(exchange, 200, new JSONObject().put("results", results).toString());
                } else if (path[0].equals("classes") && path.length == 2 && method.equals("POST")) {
                    JSONObject created = create(path[1], body);
                    reply(exchange, 201, new JSONObject().put("objectId", created.get("objectId"))
                            .put("createdAt", created.get("createdAt")).toString());
                } else if (path[0].equals("cconfigs")) {
                    JSONArray results = new JSONArray();
                    for (Map.Entry<String, Object> entry : config.entrySet()) {
                        results.put(new JSONObject().put("name", entry.getKey()).put("defaultValue", entry.getValue()));
                    }
                    reply(exchange, 200, new JSONObject().put("results", results).toString());
                } else if (path[0].equals("ana") && path.length == 2 && path[1].equals("at")) {
                    analytics.add(body);
                    reply(exchange, 200, "{}");
                } else if (path[0].equals("marketing") && path.length == 2 && path[1].equals("in-app")) {
                    JSONArray list = new JSONArray();
                    for (JSONObject campaign : objects("Campaign")) {
                        if (campaign.optLong("updatedAt") > body.optLong("lastUpdTime")) {
                            list.put(campaign);
                        }
                    }
                    reply(exchange, 200, list.toString());
                } else if (path[0].equals("marketing") && path.length == 2 && path[1].equals("stat")) {
                    campaigns.add(body);
                    reply(exchange, 200, "{}");
                } else {
                    reply(exchange, 404, "{\"errorCode\":404,\"errorMessage\":\"not found\"}");
                }
            }
        } catch (JSONException e) {
            reply(exchange, 400, "{\"errorCode\":107,\"errorMessage\":\"invalid JSON\"}");
        }
    }

    private void installations(HttpExchange exchange, String method, String[] path, JSONObject body)
            throws IOException, JSONException {
        List<JSONObject> installs = objects("_Installation");
        if (path.length == 1 && method.equals("POST")) {
            JSONObject created = create("_Installation", body);
            reply(exchange, 201, new JSONObject().put("objectId", created.get("objectId"))
                    .put("createdAt", created.get("createdAt")).toString());
            return;
        }
        String key = path.length == 3 && path[1].equals("installId") ? "installationId" : "objectId";
        String id = path[path.length - 1];
        for (JSONObject install : installs) {
            if (id.equals(install.optString(key))) {
                if (method.equals("PUT")) {
                    for (Iterator<String> names = body.keys(); names.hasNext(); ) {
                        String name = names.next();
                        install.put(name, body.get(name));
                    }
                    install.put("updatedAt", now());
                    reply(exchange, 200, new JSONObject().put("number", 1)
                            .put("updatedAt", install.get("updatedAt")).toString());
                } else {
                    reply(exchange, 200, install.toString());
                }
                return;
            }
        }
        reply(exchange, 404, "{\"errorCode\":101,\"errorMessage\":\"installation not found\"}");
    }

    /** The time now as the SDK writes and reads dates: UTC ISO 8601 with milliseconds. */
    private static String now() {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.now());
    }

    /** Equality on each field of the where clause; "$or" holds a list of clauses of which one must match. */
    private static boolean matches(JSONObject object, JSONObject where) throws JSONException {
        for (Iterator<String> names = where.keys(); names.hasNext(); ) {
            String name = names.next();
            if (name.equals("$or")) {
                JSONArray any = where.getJSONArray(name);
                boolean one = false;
                for (int i = 0; i < any.length() && !one; i++) {
                    one = matches(object, any.getJSONObject(i));
                }
                if (!one) {
                    return false;
                }
            } else if (!String.valueOf(where.get(name)).equals(String.valueOf(object.opt(name)))) {
                return false;
            }
        }
        return true;
    }

    private static JSONObject readBody(HttpExchange exchange) throws IOException, JSONException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        String text = out.toString("UTF-8").trim();
        return text.startsWith("{") ? new JSONObject(text) : new JSONObject();
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
