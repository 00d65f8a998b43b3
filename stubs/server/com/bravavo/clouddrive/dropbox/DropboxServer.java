// Stand-in for the Dropbox v1 REST API (api.dropbox.com, api-content.dropbox.com; reached through -Dclouddrive.host).
package com.bravavo.clouddrive.dropbox;

import static com.bravavo.clouddrive.box.BoxServer.read;
import static com.bravavo.clouddrive.box.BoxServer.reply;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Folder metadata with its listing (GET /1/metadata/auto/PATH?list=true), file download with its metadata in the
 * x-dropbox-metadata header (GET /1/files/auto/PATH) and upload (PUT /1/files_put/auto/PATH, with overwrite or
 * parent_rev; a clash without them keeps both, the new one as "name (1).ext"). Folders and files live in memory under
 * "/", keyed by their lower-case path; requests need a bearer token.
 */
public class DropboxServer implements HttpHandler {

    /** Entries by lower-case path: JSON metadata as Dropbox sends it (path, is_dir, bytes, rev, ...). */
    public final Map<String, JSONObject> entries = new LinkedHashMap<>();
    public final Map<String, byte[]> contents = new LinkedHashMap<>();
    private final HttpServer server;
    private int nextRev = 1;

    public DropboxServer() throws IOException, JSONException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        add("/", null);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds a folder (content null) or a file at this path and returns its metadata. */
    public synchronized JSONObject add(String path, byte[] content) throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String now = format.format(new Date());
        long bytes = content == null ? 0 : content.length;
        JSONObject entry = new JSONObject().put("path", path).put("is_dir", content == null).put("bytes", bytes)
                .put("size", bytes < 1024 ? bytes + " bytes" : String.format(Locale.US, "%.1f KB", bytes / 1024.0))
                .put("rev", Integer.toHexString(nextRev++)).put("thumb_exists", false).put("root", "dropbox")
                .put("icon", content == null ? "folder" : "page_white").put("modified", now).put("client_mtime", now);
        entries.put(path.toLowerCase(Locale.US), entry);
        if (content != null) {
            contents.put(path.toLowerCase(Locale.US), content);
        }
        return entry;
    }

    private static String parent(String key) {
        String parent = key.substring(0, key.lastIndexOf('/'));
        return parent.isEmpty() ? "/" : parent;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = read(exchange.getRequestBody());
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // Any non-empty bearer token is accepted, unlike Dropbox, which rejects tokens it did
            // not issue.
            if (auth == null || !auth.startsWith("Bearer ") || auth.length() == "Bearer ".length()) {
                error(exchange, 401, "The given OAuth 2 access token doesn't exist or has expired.");
                return;
            }
            String[] parts = path.split("/auto", 2);
            String target = parts.length < 2 || parts[1].isEmpty() ? "/" : parts[1];
            String key = target.toLowerCase(Locale.US);
            JSONObject entry = entries.get(key);
            if (parts[0].equals("/1/metadata") && entry != null) {
                JSONObject reply = new JSONObject(entry.toString());
                // A hash query parameter is ignored and the full listing is always sent, whereas
                // Dropbox v1 answers 304 when the hash is unchanged.
                if (entry.getBoolean("is_dir") && "true".equals(query.get("list"))) {
                    JSONArray children = new JSONArray();
                    for (Map.Entry<String, JSONObject> child : entries.entrySet()) {
                        if (!child.getKey().equals("/") && parent(child.getKey()).equals(key)) {
                            children.put(child.getValue());
                        }
                    }
                    reply.put("contents", children).put("hash", Integer.toHexString(children.toString().hashCode()));
                }
                reply(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (parts[0].equals("/1/files") && contents.containsKey(key)) {
                exchange.getResponseHeaders().set("x-dropbox-metadata", entry.toString());
                reply(exchange, 200, contents.get(key));
            } else if (parts[0].equals("/1/files_put") && exchange.getRequestMethod().equals("PUT")) {
                JSONObject folder = entries.get(parent(key));
                if (folder == null || !folder.getBoolean("is_dir") || (entry != null && entry.getBoolean("is_dir"))) {
                    error(exchange, 403, "Cannot upload to " + target);
                    return;
                }
                // A missing overwrite parameter means no overwrite here, whereas Dropbox v1
                // files_put defaults overwrite to true. So a plain re-upload of the same path
                // keeps both files, the new one as "name (1).ext".
                boolean replace = "true".equals(query.get("overwrite"))
                        || (entry != null && entry.getString("rev").equals(query.get("parent_rev")));
                String name = target;
                int dot = target.lastIndexOf('.') > target.lastIndexOf('/') ? target.lastIndexOf('.') : target.length();
                for (int n = 1; entries.containsKey(name.toLowerCase(Locale.US)) && !replace; n++) {
                    name = target.substring(0, dot) + " (" + n + ")" + target.substring(dot);
                }
                reply(exchange, 200, add(name, body).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                error(exchange, 404, "Path '" + target + "' not found");
            }
        } catch (JSONException e) {
            reply(exchange, 500, new byte[0]);
        }
    }

    private static void error(HttpExchange exchange, int status, String message) throws IOException, JSONException {
        reply(exchange, status, new JSONObject().put("error", message).toString().getBytes(StandardCharsets.UTF_8));
    }
}
