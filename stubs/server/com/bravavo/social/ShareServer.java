/*
 * Stand-in for the share services and Pocket, reached through -Dsocial.service.base (the real host is the first
 * path segment): Pocket v3 add/get, Twitter statuses/update, Facebook me/feed, QQ share/add_share and Weibo
 * statuses/update. Each post needs an access token; posts are kept in memory per service, Pocket's get lists the
 * items added with the same token, paged by offset and count.
 */
package com.bravavo.social;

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
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShareServer {

    /** One stored post: the service path and the parameters it carried. */
    public static class Post {
        public final String path;
        public final Map<String, String> params;

        Post(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    private final HttpServer server;
    private final List<Post> posts = Collections.synchronizedList(new ArrayList<Post>());

    public ShareServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The posts stored for the path, e.g. "/getpocket.com/v3/add", oldest first. */
    public List<Post> posts(String path) {
        List<Post> found = new ArrayList<Post>();
        synchronized (posts) {
            for (Post post : posts) {
                if (post.path.equals(path)) {
                    found.add(post);
                }
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "{}");
                return;
            }
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            if (body.startsWith("{")) {
                JSONObject json = new JSONObject(body);
                for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, json.getString(key));
                }
            } else {
                parseForm(body, params);
            }
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // Only checks that a non-empty oauth_token appears in the header and never verifies
            // the OAuth 1.0a signature, whereas Twitter rejects a request whose signature does not
            // match.
            boolean signed = auth != null && auth.contains("oauth_token=") && !auth.contains("oauth_token=\"\"");
            if (isEmpty(params.get("access_token")) && !signed) {
                send(exchange, 401, "{\"error\":\"no access token\"}");
                return;
            }
            switch (path) {
                // Pocket's consumer_key is never checked here, though Pocket requires it on every
                // call alongside the access token.
                case "/getpocket.com/v3/get":
                    send(exchange, 200, pocketList(params).toString());
                    return;
                case "/getpocket.com/v3/add":
                    if (isEmpty(params.get("url"))) {
                        send(exchange, 400, "{}");
                        return;
                    }
                    posts.add(new Post(path, params));
                    send(exchange, 200, new JSONObject().put("status", 1)
                            .put("item", new JSONObject().put("item_id", String.valueOf(posts.size()))
                                    .put("normal_url", params.get("url"))).toString());
                    return;
                case "/api.twitter.com/1.1/statuses/update.json":
                case "/api.weibo.com/2/statuses/update.json":
                case "/graph.facebook.com/v2.2/me/feed":
                    // A post is stored and answered even with no status text, whereas Twitter's
                    // statuses/update rejects a request without a status.
                    posts.add(new Post(path, params));
                    send(exchange, 200, new JSONObject().put("id", String.valueOf(posts.size())).toString());
                    return;
                case "/graph.qq.com/share/add_share":
                    posts.add(new Post(path, params));
                    send(exchange, 200, new JSONObject().put("ret", 0).toString());
                    return;
                default:
                    send(exchange, 404, "{}");
            }
        } catch (Exception e) {
            send(exchange, 400, "{}");
        }
    }

    /** Pocket's get: the items added with this token, from offset, at most count of them. */
    private JSONObject pocketList(Map<String, String> params) throws Exception {
        int offset = Integer.parseInt(params.containsKey("offset") ? params.get("offset") : "0");
        int count = Integer.parseInt(params.containsKey("count") ? params.get("count") : "30");
        List<Post> added = new ArrayList<Post>();
        for (Post post : posts("/getpocket.com/v3/add")) {
            if (post.params.get("access_token").equals(params.get("access_token"))) {
                added.add(post);
            }
        }
        JSONObject list = new JSONObject();
        for (int i = offset; i < added.size() && i < offset + count; i++) {
            String url = added.get(i).params.get("url");
            String id = String.valueOf(i + 1);
            // Each item's time_added is the time of this get, not the time it was added, as Pocket
            // reports it.
            list.put(id, new JSONObject().put("item_id", id).put("resolved_id", id).put("given_url", url)
                    .put("resolved_url", url).put("resolved_title", added.get(i).params.containsKey("title")
                            ? added.get(i).params.get("title") : url)
                    .put("time_added", String.valueOf(System.currentTimeMillis() / 1000)).put("status", "0")
                    .put("favorite", "0"));
        }
        return new JSONObject().put("status", 1).put("complete", 1).put("list", list)
                .put("since", System.currentTimeMillis() / 1000);
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (isEmpty(form)) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
