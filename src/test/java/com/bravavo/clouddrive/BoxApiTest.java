package com.bravavo.clouddrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bravavo.clouddrive.box.BoxClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.DateFormat;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lists a Box folder of 150 items (every tenth a folder) served in pages of 100 by a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BoxApiTest {
    private static final int COUNT = 150;
    private static final String MODIFIED = "2015-03-04T10:20:30-08:00";
    private HttpServer server;
    private final List<String> pageOffsets = new ArrayList<String>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/2.0/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    reply(exchange, answer(exchange.getRequestURI().getPath(), exchange.getRequestURI().getQuery()));
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        });
        server.start();
        System.setProperty("clouddrive.host", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty("clouddrive.host");
        server.stop(0);
    }

    private JSONObject answer(String path, String query) throws JSONException {
        if (path.equals("/2.0/folders/0/items")) {
            int offset = Integer.parseInt(query.replaceAll(".*offset=(\\d+).*", "$1"));
            pageOffsets.add(String.valueOf(offset));
            JSONArray entries = new JSONArray();
            for (int i = offset; i < Math.min(offset + 100, COUNT); i++) {
                entries.put(new JSONObject().put("id", String.valueOf(i)).put("type", i % 10 == 0 ? "folder" : "file"));
            }
            return new JSONObject().put("total_count", COUNT).put("entries", entries);
        }
        String id = path.substring(path.lastIndexOf('/') + 1);
        boolean folder = path.startsWith("/2.0/folders/");
        return new JSONObject().put("id", id).put("type", folder ? "folder" : "file")
                .put("name", (folder ? "dir" : "file") + id).put("size", 2048).put("modified_at", MODIFIED);
    }

    private static void reply(HttpExchange exchange, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private List<DriveFile> list(boolean foldersOnly) {
        BoxClient client = new BoxClient(RuntimeEnvironment.getApplication(), "id", "secret");
        return new BoxApiBuilder().setClient(client).build().listFiles("0", foldersOnly).toList().toBlocking().single();
    }

    @Test
    public void listsEveryPageAndMapsEachItem() {
        List<DriveFile> files = list(false);

        assertEquals(COUNT, files.size());
        assertEquals("[0, 100]", pageOffsets.toString());
        DriveFile folder = files.get(10);
        assertTrue(folder.isFolder());
        assertEquals("10", folder.getPath());
        assertEquals("dir10", folder.getName());
        DriveFile file = files.get(11);
        assertEquals(false, file.isFolder());
        assertEquals("2.00 KB", file.getSize());
        long time = OffsetDateTime.parse(MODIFIED).toInstant().toEpochMilli();
        assertEquals(DateFormat.getDateTimeInstance().format(new Date(time)), file.getDate());
    }

    @Test
    public void foldersOnlyKeepsJustTheFolders() {
        List<DriveFile> folders = list(true);

        assertEquals(COUNT / 10, folders.size());
        for (DriveFile folder : folders) {
            assertTrue(folder.isFolder());
        }
    }
}
