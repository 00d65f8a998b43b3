// Stand-in for the CN card feeds (news, novels, videos), reached through -Dmercury.cards.base = base(): answers from items it holds.
package com.bravavo.mercury.utils.filter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The real host is the first path segment. Zaker news: /iphone.myzaker.com/zaker/apps_telecom.php lists the
 * channels that hold items, each with its api_url (blog.php?app_id=<channel>) that lists the channel's items. Baidu
 * novel rankings: /top.baidu.com/mobile/buzz?b=<board> lists the board's words and descriptions. Youku rankings:
 * /openapi.youku.com/v2/searches/show/top_unite.json?category=<label> lists the category's shows (up to count).
 */
public class CardFeedServer {

    private final HttpServer server;
    /** Items by "news/<channel>", "novel/<board>" and "video/<category label>", in the order added. */
    private final Map<String, List<JSONObject>> items = new LinkedHashMap<>();
    /** Every request's path after the host segment. */
    public final List<String> requests = new ArrayList<>();

    public CardFeedServer() throws IOException {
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

    public void addNews(int channel, String title, String url) throws JSONException {
        add("news/" + channel, new JSONObject().put("title", title).put("url", url).put("author_name", "").put("date", ""));
    }

    public void addNovel(String board, String name, String url, String description) throws JSONException {
        add("novel/" + board, new JSONObject().put("name", name).put("link_url", url).put("description", description));
    }

    public void addShow(String category, String name, String sokuPath, boolean paid) throws JSONException {
        add("video/" + category, new JSONObject().put("name", name).put("detailUrlSoku", sokuPath).put("paid", paid ? 1 : 0));
    }

    private synchronized void add(String key, JSONObject item) {
        items.computeIfAbsent(key, k -> new ArrayList<>()).add(item);
    }

    private synchronized List<JSONObject> held(String key) {
        return new ArrayList<>(items.getOrDefault(key, new ArrayList<>()));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        synchronized (this) {
            requests.add(path);
        }
        JSONObject out = null;
        try {
            if (path.equals("/iphone.myzaker.com/zaker/apps_telecom.php")) {
                JSONArray channels = new JSONArray();
                synchronized (this) {
                    for (String key : items.keySet()) {
                        if (key.startsWith("news/")) {
                            String pk = key.substring(5);
                            channels.put(new JSONObject().put("pk", pk).put("api_url", "http://iphone.myzaker.com/zaker/blog.php?app_id=" + pk));
                        }
                    }
                }
                out = new JSONObject().put("stat", "1").put("data", new JSONObject().put("list", channels));
            } else if (path.equals("/iphone.myzaker.com/zaker/blog.php")) {
                out = new JSONObject().put("stat", "1")
                        .put("data", new JSONObject().put("list", new JSONArray(held("news/" + query(ex, "app_id")))));
            } else if (path.equals("/top.baidu.com/mobile/buzz")) {
                JSONArray words = new JSONArray(), descs = new JSONArray();
                for (JSONObject novel : held("novel/" + query(ex, "b"))) {
                    words.put(new JSONObject().put("keyword", novel.getString("name")));
                    descs.put(new JSONObject().put("content", new JSONObject().put("data", novel)));
                }
                out = new JSONObject().put("success", 1).put("result", new JSONObject().put("topwords", words).put("descs", descs));
            } else if (path.equals("/openapi.youku.com/v2/searches/show/top_unite.json")) {
                List<JSONObject> shows = held("video/" + query(ex, "category"));
                int count = query(ex, "count").isEmpty() ? shows.size() : Integer.parseInt(query(ex, "count"));
                out = new JSONObject().put("data", new JSONArray(shows.subList(0, Math.min(count, shows.size()))));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = (out == null ? "{}" : out.toString()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(out == null ? 404 : 200, body.length);
        try (OutputStream stream = ex.getResponseBody()) {
            stream.write(body);
        }
    }

    private static String query(HttpExchange ex, String name) throws IOException {
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return "";
    }
}
