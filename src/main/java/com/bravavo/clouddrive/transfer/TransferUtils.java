/*
 * Shared, stateless transfer helpers. They name a downloaded file from its response and URL, turn
 * byte counts into display strings, and look up MIME types by extension. They also copy a stream
 * while reporting cumulative progress, open a blocking OkHttp GET, and redirect drive URLs to an
 * override host. resolveFileName is the only caller of the private naming helpers.
 */
package com.bravavo.clouddrive.transfer;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;

public class TransferUtils {

    /**
     * Last-resort name, built from the current time in milliseconds.
     */
    private static String generateUnknownName() {
        return "Unknown" + System.currentTimeMillis();
    }

    /**
     * Returns null if there is no response or no header; a header without '=' is returned
     * unchanged.
     */
    private static String getContentDispositionName(Response response) {
        String header = null;
        if (response != null) {
            header = response.header("Content-Disposition");
            if (header != null && header.contains("=")) {
                // Keeps the text after the last '='; attachment; filename=a.txt gives a.txt, and
                // quotes around the name are removed.
                header = header.substring(header.lastIndexOf("=") + 1);
                // The length check stops a lone quote character from being stripped as both the
                // opening and the closing quote.
                if (header.length() > 1 && header.startsWith("\"") && header.endsWith("\"")) {
                    header = header.substring(1, header.length() - 1);
                }
            }
        }
        return header;
    }

    /**
     * Chooses the unit by powers of 1024 and always prints two decimals; for example, 1536 gives
     * 1.50 KB and 5242880 gives 5.00 MB, while null or negative gives 0 B.
     */
    public static String formatSize(Long size) {
        if (size == null || size < 0) {
            return "0 B";
        }
        String strSize;
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024) {
            strSize = df.format((double) size) + " B";
        } else if (size < 1048576) {
            strSize = df.format((double) size / 1024) + " KB";
        } else if (size < 1073741824) {
            strSize = df.format((double) size / (1024 * 1024)) + " MB";
        } else {
            strSize = df.format((double) size / (1024 * 1024 * 1024)) + " GB";
        }
        return strSize;
    }

    public static String getMimeType(String filename) {
        int dotPos = filename.lastIndexOf(".");
        String mimeType;

        // A name with no dot gets the literal unknown rather than a lookup.
        if (dotPos == -1)
            mimeType = "unknown";
        else {
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            mimeType = mimeTypeMap.getMimeTypeFromExtension(filename.substring(dotPos + 1));
        }

        return mimeType;
    }

    public static String resolveFileName(String url, Response response) {
        String fileName = getContentDispositionName(response);
        // Falls back from the header name to the URL tail, then to a timestamped placeholder, and
        // finally percent-decodes the result, so a%20b.txt becomes a b.txt. A malformed escape
        // leaves the name undecoded.
        if (TextUtils.isEmpty(fileName)) {
            fileName = extractNameFromUrl(url);
            if (TextUtils.isEmpty(fileName)) {
                fileName = generateUnknownName();
            }
        }
        try {
            fileName = URLDecoder.decode(fileName, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return fileName;
    }

    /**
     * Reads up to 4096 bytes at a time and reports the running total after each write; 10000 bytes
     * read in full chunks report 4096, 8192 and 10000. total is passed through unchanged, and
     * neither stream is closed here.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream, long total, ProgressListener2 listener)
            throws IOException {
        byte[] buffer = new byte[4096];
        long transferred = 0;
        int lengthRead = 0;
        while (-1 != (lengthRead = inputStream.read(buffer))) {
            outputStream.write(buffer, 0, lengthRead);
            transferred += lengthRead;
            listener.onProgress(transferred, total);
        }
    }

    public static Response openResponse(String url) throws IOException {
        OkHttpClient client = new OkHttpClient();
        // execute() runs the request synchronously on the calling thread.
        return client.newCall(new Request.Builder().url(url).get().build()).execute();
    }

    /**
     * The URL of a drive's REST call: as written, or, when the system property clouddrive.host is set (e.g.
     * http://127.0.0.1:8090), the same path and query on that host, where stand-in servers answer.
     */
    public static String driveUrl(String url) {
        String host = System.getProperty("clouddrive.host");
        return host == null ? url : host + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    private static String extractNameFromUrl(String url) {
        if (url != null) {
            int slash = url.lastIndexOf("/");
            int equals = url.lastIndexOf("=");
            // Keeps whatever follows the later of the last '/' and the last '=', trimmed, so
            // a/get?name=x.txt gives x.txt and a trailing slash gives an empty name.
            return url.substring(Math.max(slash, equals) + 1).trim();
        }
        return null;
    }

}
