/*
 * Picks a file in a directory, not yet present, for a download URL. The base name comes from the
 * URL's last path segment; on a clash, -1, -2 and so on are added before the extension.
 */
package com.bravavo.mercury.download;

import android.text.TextUtils;

import com.bravavo.mercury.utils.HashUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;

public class DownloadFiles {

    public static File generateUniqueFile(File parentDir, String url, String extension) {
        String ex = TextUtils.isEmpty(extension) ? "" : "." + extension;
        File file = null;
        // A null directory gives a null result.
        if (parentDir != null) {
            File root = new File(parentDir, extractFileName(url) + ex);
            file = new File(parentDir, extractFileName(url) + ex);
            // Example: if report.pdf exists and the extension is pdf, this tries report-1.pdf,
            // then report-2.pdf, until a free name turns up.
            for (int i = 1; file.exists(); i++) {
                String temp = file.getName().contains(".") ? root.getName().substring(0,
                        root.getName().lastIndexOf(".")) : root.getName();
                file = new File(parentDir, temp + "-" + i + ex);
            }
        }
        return file;
    }

    /**
     * Takes the text after the last slash, removes the query string and the last extension,
     * URL-decodes what is left, and falls back to a hash of the current date string when the
     * result is empty.
     */
    private static String extractFileName(String url) {
        String filename = url.substring(url.lastIndexOf("/") + 1);
        // A question mark at position 0 is not stripped, because the check needs an index above
        // zero.
        if (filename.indexOf("?") > 0) {
            filename = filename.substring(0, filename.indexOf("?"));
        }
        if (filename.lastIndexOf(".") > 0) {
            filename = filename.substring(0, filename.lastIndexOf("."));
        }
        if (filename.length() == 0) {
            filename = HashUtils.hash(new Date().toString());
        }
        try {
            // If decoding fails, the stack trace is printed and the undecoded name is kept.
            filename = URLDecoder.decode(filename, "utf-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        // This runs after decoding because an encoded %2F or %5C only turns into a slash or
        // backslash at that point.
        filename = filename.replace('/', '_').replace('\\', '_');
        if (filename.length() == 0 || filename.equals(".") || filename.equals("..")) {
            filename = HashUtils.hash(new Date().toString());
        }
        return filename;
    }
}
