// Stand-in for the OneDrive (Live Connect v5.0) REST API of apis.live.net (reached through -Dclouddrive.host).
package com.bravavo.clouddrive.onedrive;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Folder listing (GET /v5.0/ID/files), item metadata (GET /v5.0/ID), download (GET /v5.0/ID/content) and upload
 * (PUT /v5.0/ID/files/NAME, replacing a file of that name unless overwrite=false). Folders and files live in memory
 * under the root folder, which "me/skydrive" names; requests need a bearer token.
 */
public class OneDriveServer implements HttpHandler {

    public static final String ROOT = "folder.root";

    /** Items by id: JSON metadata (id, name, type, size, updated_time, parent_id). */
    public final Map<String, JSONObject> items = new LinkedHashMap<>();
    public final Map<String, byte[]> contents = new LinkedHashMap<>();
    private final HttpServer server;
    private int nextId = 1;

    public OneDriveServer() throws IOException, JSONException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        items.put(ROOT, new JSONObject().put("id", ROOT).put("name", "SkyDrive").put("type", "folder").put("size", 0)
                .put("updated_time", now()).put("parent_id", JSONObject.NULL));
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date());
    }

    /** Adds a folder (content null) or a file to a parent folder and returns its id. */
    public synchronized String add(String parentId, String name, byte[] content) throws JSONException {
        String id = (content == null ? "folder." : "file.") + nextId++;
        items.put(id, new JSONObject().put("id", id).put("name", name).put("type", content == null ? "folder" : "file")
                .put("size", content == null ? 0 : content.length).put("updated_time", now()).put("parent_id", parentId));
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
        String path = exchange.getRequestURI().getPath().replaceFirst("^/v5\\.0/me/skydrive", "/v5.0/" + ROOT);
        byte[] body = read(exchange.getRequestBody());
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // Only the presence of a non-empty bearer token is checked here; the real service
            // rejects tokens that are not valid.
            if (auth == null || !auth.startsWith("Bearer ") || auth.length() == "Bearer ".length()) {
                error(exchange, 401, "request_token_missing");
                return;
            }
            String[] parts = path.split("/", 5);
            JSONObject item = parts.length > 2 ? items.get(parts[2]) : null;
            boolean folder = item != null && item.getString("type").equals("folder");
            if (item == null) {
                error(exchange, 404, "resource_not_found");
            } else if (parts.length == 3) {
                reply(exchange, 200, item.toString().getBytes(StandardCharsets.UTF_8));
            } else if (parts.length == 4 && folder && parts[3].equals("files")) {
                // All children come in one answer; the limit and offset parameters of the real
                // listing are ignored.
                JSONArray data = new JSONArray();
                for (JSONObject child : items.values()) {
                    if (parts[2].equals(child.optString("parent_id"))) {
                        data.put(child);
                    }
                }
                reply(exchange, 200, new JSONObject().put("data", data).toString().getBytes(StandardCharsets.UTF_8));
            } else if (parts.length == 4 && parts[3].equals("content") && contents.containsKey(parts[2])) {
                reply(exchange, 200, contents.get(parts[2]));
            } else if (parts.length == 5 && folder && parts[3].equals("files") && exchange.getRequestMethod().equals("PUT")) {
                String existing = find(parts[2], parts[4]);
                // Only overwrite=false is told apart here; every other value, including
                // ChooseNewName, replaces the existing file instead of picking a new name.
                String query = "&" + exchange.getRequestURI().getQuery() + "&";
                if (existing != null && query.contains("&overwrite=false&")) {
                    error(exchange, 409, "resource_already_exists");
                    return;
                }
                items.remove(existing);
                contents.remove(existing);
                String id = add(parts[2], parts[4], body);
                reply(exchange, 201, new JSONObject().put("id", id).put("name", parts[4])
                        .put("source", url() + "/v5.0/" + id + "/content").toString().getBytes(StandardCharsets.UTF_8));
            } else {
                error(exchange, 400, "request_url_invalid");
            }
        } catch (JSONException e) {
            reply(exchange, 500, new byte[0]);
        }
    }

    private static void error(HttpExchange exchange, int status, String code) throws IOException, JSONException {
        reply(exchange, status, new JSONObject().put("error", new JSONObject().put("code", code).put("message", code))
                .toString().getBytes(StandardCharsets.UTF_8));
    }
}
