/*
 * Stand-in for the Box REST API (reached through -Dclouddrive.host): the OAuth token exchange (any code is granted a
 * token: a plain sign-in stand-in), folder listings in pages, item metadata, file content download and the multipart
 * upload. Folders and files live in memory under the root folder "0"; requests need a granted bearer token.
 */
package com.bravavo.clouddrive.box;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoxServer implements HttpHandler {

    /** Items by id: JSON metadata (type, id, name, size, modified_at, parent_id). */
    public final Map<String, JSONObject> items = new LinkedHashMap<>();
    public final Map<String, byte[]> contents = new LinkedHashMap<>();
    private final Set<String> tokens = new HashSet<>();
    private final HttpServer server;
    private int nextId = 1;

    public BoxServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds a folder (content null) or a file to a parent folder and returns its id. */
    public synchronized String add(String parentId, String name, byte[] content) throws JSONException {
        String id = String.valueOf(nextId++);
        items.put(id, new JSONObject().put("type", content == null ? "folder" : "file").put("id", id)
                .put("name", name).put("size", content == null ? 0 : content.length).put("parent_id", parentId)
                .put("modified_at", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(new Date())));
        if (content != null) {
            contents.put(id, content);
        }
        return id;
    }

    /** The id of the item with this name in the folder, or null. */
    public synchronized String find(String parentId, String name) {
        for (JSONObject item : items.values()) {
            if (parentId.equals(item.optString("parent_id")) && name.equals(item.optString("name"))) {
                return item.optString("id");
            }
        }
        return null;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = read(exchange.getRequestBody());
        try {
            // Any non-empty code or refresh token is granted, with no client id or secret check.
            // The same refresh token can be used again, whereas Box refuses a refresh token that
            // was already used.
            if (path.equals("/api/oauth2/token")) {
                Map<String, String> form = new LinkedHashMap<>();
                for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                    String[] kv = pair.split("=", 2);
                    form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                String code = "authorization_code".equals(form.get("grant_type")) ? form.get("code") : form.get("refresh_token");
                if (code == null || code.isEmpty() || "null".equals(code)) {
                    reply(exchange, 400, "{\"error\":\"invalid_grant\"}".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String token = UUID.randomUUID().toString();
                // Granted tokens are never expired or revoked here, though expires_in announces
                // 3600 seconds.
                tokens.add(token);
                reply(exchange, 200, new JSONObject().put("access_token", token).put("expires_in", 3600)
                        .put("refresh_token", UUID.randomUUID().toString()).put("token_type", "bearer").toString()
                        .getBytes(StandardCharsets.UTF_8));
                return;
            }
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !tokens.contains(auth.replace("Bearer ", ""))) {
                reply(exchange, 401, "{\"type\":\"error\",\"status\":401}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String[] parts = path.split("/");
            if (path.equals("/api/2.0/files/content")) {
                upload(exchange, body);
            } else if (parts.length == 5 && parts[2].equals("folders") && parts[4].equals("items")) {
                listing(exchange, parts[3]);
            } else if (parts.length == 5 && parts[2].equals("files") && parts[4].equals("content")
                    && contents.containsKey(parts[3])) {
                // File content is sent directly with status 200, whereas Box answers with a 302
                // redirect to a download location.
                reply(exchange, 200, contents.get(parts[3]));
            } else if (parts.length == 4 && items.containsKey(parts[3])) {
                reply(exchange, 200, items.get(parts[3]).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, 404, "{\"type\":\"error\",\"status\":404}".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            reply(exchange, 500, new byte[0]);
        }
    }

    private void listing(HttpExchange exchange, String folderId) throws IOException, JSONException {
        if (!folderId.equals("0") && !items.containsKey(folderId)) {
            reply(exchange, 404, "{\"type\":\"error\",\"status\":404}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 100;
        JSONArray entries = new JSONArray();
        int total = 0;
        for (JSONObject item : items.values()) {
            if (folderId.equals(item.optString("parent_id"))) {
                if (total >= offset && total < offset + limit) {
                    entries.put(new JSONObject().put("type", item.get("type")).put("id", item.get("id"))
                            .put("name", item.get("name")));
                }
                total++;
            }
        }
        reply(exchange, 200, new JSONObject().put("total_count", total).put("entries", entries)
                .put("offset", offset).put("limit", limit).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A multipart form with the file part (its filename) and the parent_id field. */
    private void upload(HttpExchange exchange, byte[] body) throws IOException, JSONException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String fileName = null;
        String parentId = null;
        byte[] content = null;
        for (String part : text.split(boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String value = part.substring(split + 4, part.length() - 2);
            if (headers.contains("name=\"parent_id\"")) {
                parentId = value;
            } else if (headers.contains("filename=\"")) {
                int start = headers.indexOf("filename=\"") + "filename=\"".length();
                fileName = headers.substring(start, headers.indexOf('"', start));
                content = value.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        if (fileName == null || parentId == null || (!parentId.equals("0") && !items.containsKey(parentId))) {
            reply(exchange, 400, "{\"type\":\"error\",\"status\":400}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // A name already used in the folder is added again as a second item, whereas Box refuses
        // such an upload with 409.
        String id = add(parentId, new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), content);
        reply(exchange, 201, new JSONObject().put("total_count", 1).put("entries", new JSONArray().put(items.get(id)))
                .toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The whole request body (the drive stand-ins beside this one share it). */
    public static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Sends the status and body and closes the exchange. */
    public static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
