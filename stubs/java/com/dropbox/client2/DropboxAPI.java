// Stand-in for the Dropbox v1 Android SDK's DropboxAPI (not served by any registry). The transfers are made by the
// served Dropbox Core SDK (DbxClient, same v1 REST API) with the session's token; the answers are turned into Entry.
// Its requests go to the hosts the Core SDK names, or to the same paths under the system property clouddrive.host
// (e.g. http://127.0.0.1:8090) when that is set.
package com.dropbox.client2;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.core.DbxClient;
import com.dropbox.core.DbxEntry;
import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.DbxWriteMode;
import com.dropbox.core.http.HttpRequestor;

import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DropboxAPI<SESS_T extends AndroidAuthSession> {

    public static class Entry {
        public boolean isDir;
        public String modified;
        public String path;
        public String size;
        public List<Entry> contents;

        public String fileName() {
            return path.substring(path.lastIndexOf('/') + 1);
        }
    }

    protected final SESS_T session;

    public DropboxAPI(SESS_T session) {
        this.session = session;
    }

    public SESS_T getSession() {
        return session;
    }

    public Entry putFile(String path, InputStream is, final long length, String parentRev,
            final ProgressListener listener) throws DbxException, IOException {
        DbxWriteMode mode = parentRev == null ? DbxWriteMode.add() : DbxWriteMode.update(parentRev);
        InputStream counted = new FilterInputStream(is) {
            long done;

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                int n = super.read(b, off, len);
                if (n > 0 && listener != null) {
                    listener.onProgress(done += n, length);
                }
                return n;
            }
        };
        return toEntry(client().uploadFile(path, mode, length, counted));
    }

    /**
     * This stub returns an Entry; the Dropbox v1 SDK's getFile returns a DropboxFileInfo.
     */
    public Entry getFile(String path, String rev, OutputStream os, ProgressListener listener)
            throws DbxException, IOException {
        DbxClient.Downloader download = client().startGetFile(path, rev);
        if (download == null) {
            throw new FileNotFoundException(path);
        }
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            for (int n; (n = download.body.read(buffer)) != -1; ) {
                os.write(buffer, 0, n);
                done += n;
                if (listener != null) {
                    listener.onProgress(done, download.metadata.numBytes);
                }
            }
        } finally {
            download.close();
        }
        return toEntry(download.metadata);
    }

    /**
     * This stub ignores fileLimit, hash and rev and always lists the current version. In the
     * Dropbox v1 SDK, fileLimit caps the listing, an unchanged hash is answered with a 304 error,
     * and rev selects an older revision.
     */
    public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev)
            throws DbxException, IOException {
        DbxEntry.WithChildren listing = client().getMetadataWithChildren(path);
        if (listing == null) {
            // A missing path throws FileNotFoundException here, whereas the Dropbox v1 SDK reports
            // it as a DropboxServerException with code 404.
            throw new FileNotFoundException(path);
        }
        Entry entry = toEntry(listing.entry);
        if (list && listing.children != null) {
            entry.contents = new ArrayList<Entry>();
            for (DbxEntry child : listing.children) {
                entry.contents.add(toEntry(child));
            }
        }
        return entry;
    }

    private DbxClient client() {
        DbxRequestConfig config = new DbxRequestConfig("mercury", Locale.getDefault().toString(), new Requestor());
        return new DbxClient(config, session.getOAuth2AccessToken());
    }

    private static Entry toEntry(DbxEntry dbxEntry) {
        Entry entry = new Entry();
        entry.path = dbxEntry.path;
        entry.isDir = dbxEntry.isFolder();
        // A folder carries no date or size here; its empty date is left unparsed by the caller.
        entry.modified = "";
        if (dbxEntry.isFile()) {
            DbxEntry.File file = dbxEntry.asFile();
            entry.size = file.humanSize;
            entry.modified = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(file.lastModified);
        }
        return entry;
    }

    /**
     * Plain HttpURLConnection transport, so that clouddrive.host may name an http address.
     */
    private static final class Requestor extends HttpRequestor {

        @Override
        public Response doGet(String url, Iterable<Header> headers) throws IOException {
            return response(open("GET", url, headers));
        }

        @Override
        public Uploader startPost(String url, Iterable<Header> headers) throws IOException {
            return upload("POST", url, headers);
        }

        @Override
        public Uploader startPut(String url, Iterable<Header> headers) throws IOException {
            return upload("PUT", url, headers);
        }

        private static Uploader upload(String method, String url, Iterable<Header> headers) throws IOException {
            final HttpURLConnection connection = open(method, url, headers);
            connection.setDoOutput(true);
            String length = null;
            for (Header header : headers) {
                if ("Content-Length".equalsIgnoreCase(header.key)) {
                    length = header.value;
                }
            }
            if (length != null) {
                connection.setFixedLengthStreamingMode(Long.parseLong(length));
            } else {
                connection.setChunkedStreamingMode(8192);
            }
            return new Uploader(connection.getOutputStream()) {
                @Override
                public void close() {
                    try {
                        body.close();
                    } catch (IOException ignored) {
                    }
                }

                @Override
                public void abort() {
                    connection.disconnect();
                }

                @Override
                public Response finish() throws IOException {
                    body.close();
                    return response(connection);
                }
            };
        }

        private static HttpURLConnection open(String method, String url, Iterable<Header> headers) throws IOException {
            String host = System.getProperty("clouddrive.host");
            if (host != null) {
                url = host + url.substring(url.indexOf('/', url.indexOf("//") + 2));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            for (Header header : headers) {
                connection.setRequestProperty(header.key, header.value);
            }
            return connection;
        }

        private static Response response(HttpURLConnection connection) throws IOException {
            int code = connection.getResponseCode();
            InputStream body = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // Header names are case-insensitive; the Core SDK looks them up in lower case.
            Map<String, List<String>> fields = new HashMap<String, List<String>>();
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                if (field.getKey() != null) {
                    fields.put(field.getKey().toLowerCase(Locale.US), field.getValue());
                }
            }
            return new Response(code, body, fields);
        }
    }
}
