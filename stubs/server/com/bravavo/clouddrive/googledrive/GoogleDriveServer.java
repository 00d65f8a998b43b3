// Stand-in for the Google Drive v2 REST API of www.googleapis.com (reached through -Dclouddrive.host).
package com.bravavo.clouddrive.googledrive;

import static com.bravavo.clouddrive.box.BoxServer.read;

import com.bravavo.clouddrive.box.BoxServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Folder children (GET /drive/v2/files/ID/children), file metadata (GET /drive/v2/files/ID), download (its
 * downloadUrl, GET /drive/v2/files/ID?alt=media) and the resumable insert (POST /upload/drive/v2/files with the
 * metadata opens a session at the Location it answers; PUTs there send the content, in Content-Range pieces). Folders
 * and files live in memory under the folder "root"; requests need a bearer token.
 */
public class GoogleDriveServer implements HttpHandler {

    public static final String FOLDER = "application/vnd.google-apps.folder";

    /** Files by id: JSON metadata (id, title, mimeType, fileSize, modifiedDate, parents, downloadUrl). */
    public final Map<String, JSONObject> files = new LinkedHashMap<>();
    public final Map<String, byte[]> contents = new LinkedHashMap<>();
    private final Map<String, JSONObject> uploads = new LinkedHashMap<>();
    private final Map<String, ByteArrayOutputStream> uploaded = new LinkedHashMap<>();
    private final HttpServer server;
    private int nextId = 1;

    public GoogleDriveServer() throws IOException, JSONException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        add(null, "My Drive", FOLDER, null);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds a folder (content null) or a file to a parent folder (null: the root itself) and returns its id. */
    public synchronized String add(String parentId, String title, String mimeType, byte[] content) throws JSONException {
        // The root folder's metadata carries the id "root" itself in this stub, whereas Drive
        // treats "root" only as an alias and answers the folder's own id.
        String id = parentId == null ? "root" : "id" + nextId++;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONObject file = new JSONObject().put("kind", "drive#file").put("id", id).put("title", title)
                .put("mimeType", mimeType).put("modifiedDate", format.format(new Date())).put("parents", new JSONArray());
        if (parentId != null) {
            file.getJSONArray("parents").put(new JSONObject().put("id", parentId).put("isRoot", parentId.equals("root")));
        }
        if (content != null) {
            file.put("fileSize", String.valueOf(content.length)).put("downloadUrl", url() + "/drive/v2/files/" + id + "?alt=media");
            contents.put(id, content);
        }
        files.put(id, file);
        return id;
    }

    private static String parentOf(JSONObject file) {
        JSONArray parents = file.optJSONArray("parents");
        return parents == null || parents.length() == 0 ? null : parents.optJSONObject(0).optString("id");
    }

    /** The id of the file with this title in the folder, or null. */
    public synchronized String find(String parentId, String title) throws JSONException {
        for (JSONObject file : files.values()) {
            if (parentId.equals(parentOf(file)) && title.equals(file.getString("title"))) {
                return file.getString("id");
            }
        }
        return null;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        byte[] body = read(in);
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // Any non-empty bearer token is accepted here, whereas Google Drive checks the token
            // and answers 401 for one that is not valid.
            if (auth == null || !auth.startsWith("Bearer ") || auth.length() == "Bearer ".length()) {
                error(exchange, 401, "Invalid Credentials");
                return;
            }
            String[] parts = path.split("/");
            JSONObject file = parts.length > 4 && path.startsWith("/drive/v2/files/") ? files.get(parts[4]) : null;
            if (path.equals("/upload/drive/v2/files") && "resumable".equals(query.get("uploadType"))) {
                upload(exchange, query.get("upload_id"), body);
            } else if (file == null) {
                error(exchange, 404, "File not found: " + (parts.length > 4 ? parts[4] : path));
            } else if (parts.length == 6 && parts[5].equals("children") && FOLDER.equals(file.getString("mimeType"))) {
                // Every child is listed in one answer; the q, maxResults and pageToken parameters
                // that Drive honours are ignored, and no nextPageToken is given.
                JSONArray items = new JSONArray();
                for (JSONObject child : files.values()) {
                    if (parts[4].equals(parentOf(child))) {
                        items.put(new JSONObject().put("kind", "drive#childReference").put("id", child.getString("id"))
                                .put("childLink", url() + "/drive/v2/files/" + child.getString("id")));
                    }
                }
                reply(exchange, 200, new JSONObject().put("kind", "drive#childList").put("items", items));
            } else if (parts.length == 5 && "media".equals(query.get("alt")) && contents.containsKey(parts[4])) {
                exchange.getResponseHeaders().set("Content-Type", file.getString("mimeType"));
                BoxServer.reply(exchange, 200, contents.get(parts[4]));
            } else if (parts.length == 5) {
                reply(exchange, 200, file);
            } else {
                error(exchange, 400, "Bad Request");
            }
        } catch (JSONException e) {
            BoxServer.reply(exchange, 500, new byte[0]);
        }
    }

    /** Without upload_id, opens a session for the metadata sent; with it, takes the next piece of the content. */
    private void upload(HttpExchange exchange, String uploadId, byte[] body) throws IOException, JSONException {
        if (uploadId == null) {
            JSONObject meta = new JSONObject(new String(body, StandardCharsets.UTF_8));
            String parentId = parentOf(meta) == null ? "root" : parentOf(meta);
            if (!files.containsKey(parentId) || !FOLDER.equals(files.get(parentId).getString("mimeType"))) {
                error(exchange, 404, "File not found: " + parentId);
                return;
            }
            uploadId = "u" + nextId++;
            uploads.put(uploadId, meta.put("parents", new JSONArray().put(new JSONObject().put("id", parentId))));
            uploaded.put(uploadId, new ByteArrayOutputStream());
            exchange.getResponseHeaders().set("Location", url() + "/upload/drive/v2/files?uploadType=resumable&upload_id=" + uploadId);
            BoxServer.reply(exchange, 200, new byte[0]);
            return;
        }
        JSONObject meta = uploads.get(uploadId);
        if (meta == null) {
            error(exchange, 404, "Upload session not found");
            return;
        }
        ByteArrayOutputStream content = uploaded.get(uploadId);
        // The start offset in Content-Range is ignored: each PUT body is simply appended, so a
        // resent or overlapping piece is stored twice, unlike Drive, which places bytes at the
        // stated offset.
        content.write(body);
        String range = exchange.getRequestHeaders().getFirst("Content-Range");
        String total = range == null ? String.valueOf(content.size()) : range.substring(range.indexOf('/') + 1);
        if (!total.equals(String.valueOf(content.size()))) {
            if (content.size() > 0) {
                exchange.getResponseHeaders().set("Range", "bytes=0-" + (content.size() - 1));
            }
            BoxServer.reply(exchange, 308, new byte[0]);
            return;
        }
        uploads.remove(uploadId);
        uploaded.remove(uploadId);
        String id = add(parentOf(meta), meta.optString("title", "Untitled"), meta.optString("mimeType",
                exchange.getRequestHeaders().getFirst("Content-Type")), content.toByteArray());
        reply(exchange, 200, files.get(id));
    }

    private static void error(HttpExchange exchange, int status, String message) throws IOException, JSONException {
        reply(exchange, status, new JSONObject().put("error", new JSONObject().put("code", status).put("message", message)
                .put("errors", new JSONArray().put(new JSONObject().put("message", message)))));
    }

    private static void reply(HttpExchange exchange, int status, JSONObject json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        BoxServer.reply(exchange, status, json.toString().getBytes(StandardCharsets.UTF_8));
    }
}
