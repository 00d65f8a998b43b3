package com.bravavo.mercury.external.wfm.serv;

import android.text.format.Formatter;

import com.bravavo.mercury.MercuryApplication;

import net.asfun.jangod.template.TemplateEngine;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.DefaultBHttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpProcessorBuilder;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;
import org.apache.http.protocol.UriHttpRequestHandlerMapper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Wi-Fi file manager's HTTP server, for a PC's web browser:
 * GET /?path=dir lists a folder (page index.html), GET /download?path=file sends a file, POST
 * /upload?path=dir (multipart/form-data) saves the uploaded files into the folder. Paths are
 * relative to the storage root; one outside it gets 403.html, a missing one 404.html, and with
 * the storage unmounted every request gets 503.html.
 */
public class WebServer implements HttpRequestHandler {

    public static final String INDEX_PAGE = "index.html";

    private final int port;
    private final TemplateEngine engine;
    private final File storageRoot;
    private ServerSocket serverSocket;
    private ExecutorService workers;

    public WebServer(int port, String pagesDir, File storageRoot) {
        this.port = port;
        this.engine = new TemplateEngine(pagesDir);
        this.storageRoot = storageRoot;
    }

    /**
     * Binds the port (a BindException when it is taken) and serves on background threads.
     */
    public void start() throws IOException {
        serverSocket = new ServerSocket();
        // Reuse must be set before bind to take effect; it lets a restarted server bind the port
        // while the old socket is still closing.
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(port));
        // A cached pool gives each open connection its own thread, with no upper limit.
        workers = Executors.newCachedThreadPool();

        UriHttpRequestHandlerMapper mapper = new UriHttpRequestHandlerMapper();
        // "*" sends every path to handle, which chooses the action by path itself.
        mapper.register("*", this);
        final HttpService httpService = new HttpService(HttpProcessorBuilder.create()
                .add(new ResponseDate()).add(new ResponseServer("Mercury")).add(new ResponseContent())
                .add(new ResponseConnControl()).build(), mapper);
        // The accept thread keeps using this run's socket and pool, even if the fields are later
        // replaced.
        final ServerSocket socket = serverSocket;
        final ExecutorService pool = workers;
        new Thread("wfm-server") {
            @Override
            public void run() {
                // stop closes the socket; accept then throws, and this check ends the loop.
                while (!socket.isClosed()) {
                    try {
                        final Socket client = socket.accept();
                        final DefaultBHttpServerConnection connection = new DefaultBHttpServerConnection(8 * 1024);
                        // Binding happens on the accept thread; requests are read on a worker.
                        connection.bind(client);
                        pool.execute(new Runnable() {
                            @Override
                            public void run() {
                                serve(httpService, connection);
                            }
                        });
                    } catch (IOException e) {
                        // the socket was closed by stop()
                    }
                }
            }
        }.start();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Workers that are still serving are interrupted but not waited for.
        workers.shutdownNow();
    }

    private static void serve(HttpService httpService, DefaultBHttpServerConnection connection) {
        try {
            // One connection can carry several requests until either side closes it.
            while (connection.isOpen()) {
                httpService.handleRequest(connection, new BasicHttpContext());
            }
        } catch (ConnectionClosedException e) {
            // the browser closed the connection
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        } finally {
            try {
                // shutdown closes the socket at once, whether or not the request finished.
                connection.shutdown();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
        URI uri;
        try {
            uri = new URI(request.getRequestLine().getUri());
        } catch (URISyntaxException e) {
            // A request URI that does not parse is answered as not found.
            page(response, HttpStatus.SC_NOT_FOUND, "404.html", null);
            return;
        }
        // This is checked before the path, so with the storage unmounted every request gets 503.
        if (!storageRoot.isDirectory()) {
            page(response, HttpStatus.SC_SERVICE_UNAVAILABLE, "503.html", null);
            return;
        }
        String path = query(uri.getRawQuery()).get("path");
        // A missing path means the storage root itself.
        File file = new File(storageRoot, path == null ? "" : path);
        // Canonical paths resolve "..", so "?path=../x" leaves the root and is refused here.
        if (!isInside(file)) {
            page(response, HttpStatus.SC_FORBIDDEN, "403.html", null);
            return;
        }

        String action = uri.getPath();
        String method = request.getRequestLine().getMethod().toUpperCase(Locale.US);
        // Uploads go only into an existing folder; any other combination falls through to 404 at
        // the end.
        if ("/upload".equals(action) && "POST".equals(method) && file.isDirectory()
                && request instanceof HttpEntityEnclosingRequest) {
            HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
            String boundary = boundary(entity.getContentType() == null ? null : entity.getContentType().getValue());
            if (boundary == null) {
                page(response, HttpStatus.SC_NOT_FOUND, "404.html", null);
                return;
            }
            saveUploads(entity.getContent(), boundary, file);
            // back to the folder's listing
            response.setStatusCode(HttpStatus.SC_SEE_OTHER);
            response.setHeader("Location", folderLink(file));
        } else if ("/download".equals(action) && file.isFile()) {
            response.setStatusCode(HttpStatus.SC_OK);
            // filename* carries the name in UTF-8, percent-encoded, so non-ASCII names keep their
            // characters.
            response.setHeader("Content-Disposition", "attachment; filename*=UTF-8''" + encode(file.getName()));
            response.setEntity(new FileEntity(file, ContentType.APPLICATION_OCTET_STREAM));
        } else if ("/".equals(action) && file.isDirectory()) {
            page(response, HttpStatus.SC_OK, INDEX_PAGE, listing(file));
        } else {
            page(response, HttpStatus.SC_NOT_FOUND, "404.html", null);
        }
    }

    private boolean isInside(File file) throws IOException {
        String root = storageRoot.getCanonicalPath();
        String path = file.getCanonicalPath();
        // The separator check stops a sibling such as "/sdcard2" from passing as inside "/sdcard";
        // the root itself counts as inside.
        return path.equals(root) || path.startsWith(root + File.separator);
    }

    private String relative(File file) throws IOException {
        // Only for files inside the root: with root /sdcard, /sdcard/DCIM/a.jpg gives
        // "/DCIM/a.jpg" and the root itself gives "".
        return file.getCanonicalPath().substring(storageRoot.getCanonicalPath().length());
    }

    private String folderLink(File dir) throws IOException {
        return "/?path=" + encode(relative(dir));
    }

    private Map<String, Object> listing(File dir) throws IOException {
        File[] children = dir.listFiles();
        // listFiles returns null for an unreadable folder; that folder is listed as empty.
        if (children == null) {
            children = new File[0];
        }
        // folders first, then by name
        Arrays.sort(children, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                // Names are compared ignoring case, so "b.txt" and "B.txt" sort together.
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
        for (File child : children) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("name", child.getName());
            item.put("dir", child.isDirectory());
            item.put("href", child.isDirectory() ? folderLink(child) : "/download?path=" + encode(relative(child)));
            item.put("size", child.isDirectory() ? "" : Formatter.formatFileSize(MercuryApplication.getAppContext(), child.length()));
            item.put("date", dateFormat.format(new Date(child.lastModified())));
            files.add(item);
        }
        Map<String, Object> bindings = new HashMap<String, Object>();
        String path = relative(dir);
        // The root's relative path is "", which is shown as "/".
        bindings.put("path", path.length() == 0 ? "/" : path);
        // A null parent at the root lets the page leave out the link up.
        bindings.put("parent", path.length() == 0 ? null : folderLink(dir.getParentFile()));
        // The upload form posts back into the folder being listed.
        bindings.put("upload", "/upload?path=" + encode(path));
        bindings.put("files", files);
        return bindings;
    }

    private void page(HttpResponse response, int status, String template, Map<String, Object> bindings) throws IOException {
        // Once a page is cached, later bindings are ignored, so only templates rendered without
        // bindings belong in the cache.
        String html = TempCacheFilter.get(template);
        if (html == null) {
            html = engine.process(template, bindings == null ? new HashMap<String, Object>() : bindings);
            TempCacheFilter.put(template, html);
        }
        response.setStatusCode(status);
        response.setEntity(new StringEntity(html, ContentType.create("text/html", "UTF-8")));
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                // Pairs without '=' or with an empty name are dropped, and a repeated name keeps
                // its last value; "path=%2FDCIM&x" gives {path=/DCIM}.
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static String encode(String text) throws UnsupportedEncodingException {
        // URLEncoder writes a space as '+', which means space only in a query; %20 means space in
        // both the query and filename*, so "my file.txt" becomes "my%20file.txt".
        return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
    }

    // The boundary of a "multipart/form-data; boundary=..." content type, or null
    static String boundary(String contentType) {
        // The type is matched without regard to case.
        if (contentType == null || !contentType.toLowerCase(Locale.US).startsWith("multipart/form-data")) {
            return null;
        }
        for (String param : contentType.split(";")) {
            param = param.trim();
            if (param.toLowerCase(Locale.US).startsWith("boundary=")) {
                String value = param.substring("boundary=".length());
                // Quotes around the boundary are removed; length > 1 keeps a lone '"' from being
                // cut to nothing.
                return value.startsWith("\"") && value.endsWith("\"") && value.length() > 1
                        ? value.substring(1, value.length() - 1) : value;
            }
        }
        return null;
    }

    /**
     * Writes each file part of a multipart body into dir under the name the browser gives (its
     * last path segment); other parts are skipped.
     */
    static void saveUploads(InputStream body, String boundary, File dir) throws IOException {
        InputStream in = new BufferedInputStream(body);
        // Between parts the delimiter is CRLF plus "--boundary". The CRLF belongs to the
        // delimiter, so it is not written into the file.
        byte[] delimiter = ("\r\n--" + boundary).getBytes("ISO-8859-1");
        // a preamble may come before the first boundary line
        String line = readLine(in);
        while (line != null && !line.startsWith("--" + boundary)) {
            line = readLine(in);
        }
        // A body whose first boundary line is the closing one holds no parts.
        if (line == null || line.equals("--" + boundary + "--")) {
            return;
        }
        while (true) {
            String fileName = null;
            // The part's headers end at the first empty line; if Content-Disposition appears
            // twice, the later one wins.
            while ((line = readLine(in)) != null && line.length() > 0) {
                if (line.toLowerCase(Locale.US).startsWith("content-disposition:")) {
                    fileName = fileName(line);
                }
            }
            OutputStream out = null;
            // A part without a file name (a form field) or with an empty one (no file chosen) is
            // read through but not saved.
            if (fileName != null && fileName.length() > 0) {
                // A file of the same name in dir is overwritten.
                out = new FileOutputStream(new File(dir, fileName));
            }
            try {
                // A body that ends inside a part stops here; the bytes already written stay in the
                // file.
                if (!copyUntil(in, delimiter, out)) {
                    return;
                }
            } finally {
                if (out != null) {
                    out.close();
                }
            }
            // "--" after a boundary ends the body
            line = readLine(in);
            if (line == null || line.startsWith("--")) {
                return;
            }
        }
    }

    // The file name of a part's Content-Disposition line without any folders, or null
    private static String fileName(String disposition) throws UnsupportedEncodingException {
        int start = disposition.indexOf("filename=\"");
        if (start == -1) {
            return null;
        }
        start += "filename=\"".length();
        // If the closing quote is missing, the name runs to the end of the line.
        int end = disposition.indexOf('"', start);
        // the header bytes were read as ISO-8859-1; browsers send the name in UTF-8
        String name = new String(disposition.substring(start, end == -1 ? disposition.length() : end).getBytes("ISO-8859-1"), "UTF-8");
        // Only the last segment is kept, whichever separator is used: "C:\docs\a.txt" and
        // "dir/a.txt" both give "a.txt".
        name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        // "." and ".." would name the folder or its parent, so the part is skipped.
        return ".".equals(name) || "..".equals(name) ? null : name;
    }

    /**
     * Either CRLF or a bare LF ends a line. null comes only at the end of the stream with nothing
     * read, so an empty line gives "".
     */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                int length = line.length();
                return length > 0 && line.charAt(length - 1) == '\r' ? line.substring(0, length - 1) : line.toString();
            }
            // Each byte becomes one char from 0 to 255, the ISO-8859-1 mapping that fileName
            // reverses.
            line.append((char) b);
        }
        return line.length() > 0 ? line.toString() : null;
    }

    /**
     * Copies bytes to out (when not null) up to the delimiter, which is read but not copied.
     * Returns false when the stream ends first. The delimiter holds '\r' only as its first byte,
     * so after a mismatch the match can only restart at the current byte.
     */
    private static boolean copyUntil(InputStream in, byte[] delimiter, OutputStream out) throws IOException {
        // matched counts how many delimiter bytes have been seen in a row.
        int matched = 0;
        int b;
        while ((b = in.read()) != -1) {
            // read returns 0 to 255, while Java bytes are signed, so the delimiter byte is masked
            // before comparing.
            if (b == (delimiter[matched] & 0xff)) {
                if (++matched == delimiter.length) {
                    return true;
                }
                continue;
            }
            if (matched > 0) {
                if (out != null) {
                    // The partly matched bytes were data after all, so they are written before the
                    // current byte.
                    out.write(delimiter, 0, matched);
                }
                matched = 0;
                // The current byte may start a new delimiter: in "\r\r\n--b", the second '\r'
                // breaks the first match and begins the next.
                if (b == (delimiter[0] & 0xff)) {
                    matched = 1;
                    continue;
                }
            }
            if (out != null) {
                out.write(b);
            }
        }
        return false;
    }
}
