// Stand-in for the Microsoft Live SDK (not served by any registry): the OneDrive REST client. It sends each call with
// the session's bearer token to https://apis.live.net/v5.0/, or to the same paths under the system property
// clouddrive.host (e.g. http://127.0.0.1:8090) when that is set.
package com.microsoft.live;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class LiveConnectClient {
    private final LiveConnectSession session;

    public LiveConnectClient(LiveConnectSession session) {
        this.session = session;
    }

    public LiveOperation get(String path) throws LiveOperationException {
        try {
            return new LiveOperation(readJson(open("GET", path)));
        } catch (IOException | JSONException e) {
            throw new LiveOperationException("get " + path + " failed", e);
        }
    }

    public LiveDownloadOperation download(String path) throws LiveOperationException {
        try {
            return new LiveDownloadOperation(body(open("GET", path)));
        } catch (IOException e) {
            throw new LiveOperationException("download " + path + " failed", e);
        }
    }

    public LiveOperation upload(String path, String filename, InputStream input, OverwriteOption option)
            throws LiveOperationException {
        try {
            String name = URLEncoder.encode(filename, "UTF-8").replace("+", "%20");
            // The option argument is ignored here, so every upload is sent with overwrite=true;
            // the Live SDK instead turns the OverwriteOption it is given into the request's
            // overwrite setting.
            HttpURLConnection connection = open("PUT", path + "/files/" + name + "?overwrite=true");
            connection.setDoOutput(true);
            connection.setChunkedStreamingMode(8192);
            OutputStream out = connection.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            return new LiveOperation(readJson(connection));
        } catch (IOException | JSONException e) {
            throw new LiveOperationException("upload " + filename + " failed", e);
        }
    }

    public LiveOperation upload(String path, String filename, File file, OverwriteOption option)
            throws LiveOperationException {
        try (InputStream in = new FileInputStream(file)) {
            return upload(path, filename, in, option);
        } catch (IOException e) {
            throw new LiveOperationException("upload " + filename + " failed", e);
        }
    }

    private HttpURLConnection open(String method, String path) throws IOException {
        String host = System.getProperty("clouddrive.host");
        String base = (host != null ? host : "https://apis.live.net") + "/v5.0/";
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path.replaceFirst("^/", "")).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Authorization", "Bearer " + session.getAccessToken());
        return connection;
    }

    private static InputStream body(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        if (code >= 400) {
            throw new IOException("HTTP " + code + " from " + connection.getURL());
        }
        return connection.getInputStream();
    }

    private static JSONObject readJson(HttpURLConnection connection) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = body(connection)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return new JSONObject(bytes.toString("UTF-8"));
    }
}
