/*
 * Saves, finds, loads and deletes WebView web archives in the storage cache directory, each named
 * by the url's hash plus a suffix ending in _18 or _19 that records which loading path applies.
 * Every method first gets the cache directory and does nothing, or reports no archive, when it is
 * null. getArchiveVersion checks the _18 file before the _19 one, and deleteArchives and
 * loadArchive act on whichever it reports. _18 archives are parsed and injected through a
 * ReadabilityHandler, while _19 archives are decoded by MimeDecoder and loaded as a file url.
 */
package com.bravavo.mercury.utils.db;

import android.annotation.SuppressLint;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.bravavo.mercury.ui.activities.readability.ReadabilityHandler;
import com.bravavo.mercury.utils.HashUtils;
import com.bravavo.mercury.utils.MercuryStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class WebArchiveManager {
    /**
     * Removes only the one file getArchiveVersion reports, and nothing when no archive exists.
     */
    public static void deleteArchives(String url) {
        File archiveDir = MercuryStorage.getWebArchiveCacheDir();
        String articleId;

        if (null != archiveDir) {
            ArchiveVersion version = getArchiveVersion(url);
            articleId = HashUtils.hash(url);
            switch (version) {
                case VERSION_18:
                    deleteFile(archiveDir, articleId, "com.bravavo.mercury_18");
                    break;
                case VERSION_19:
                    deleteFile(archiveDir, articleId, "com.bravavo.mercury_19");
                    break;
            }
        }
    }

    private static boolean loadArchiveStream(final WebView webView, final PageLoadListener listener,
                                             InputStream stream) {
        // Returns false only when the handler cannot parse the stream; the listener, if non-null,
        // is called from the handler's onWebViewReady.
        boolean ret = true;
        ReadabilityHandler readabilityHandler = new ReadabilityHandler() {
            @Override
            public void onWebViewReady(WebView webView) {
                if (null != listener) {
                    listener.onWebViewReady(webView);
                }
            }
        };

        if (readabilityHandler.parse(stream)) {
            readabilityHandler.inject(webView);
        } else{
            ret=false;
        }

        return ret;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private static boolean loadFileUrl(WebView webView, final PageLoadListener listener, final String url){
        try {
            // Any exception from decoding or loading is printed and reported as false instead of
            // propagating.
            webView.loadUrl("file://"+MimeDecoder.decodeFile(url));
            return true;
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static boolean saveWebArchive(WebView view, String url, ValueCallback<String> callback) {
        String articleId;
        String archiveLocation;
        boolean ret = false;

        File archiveDir = MercuryStorage.getWebArchiveCacheDir();
        if (null != archiveDir) {
            articleId = HashUtils.hash(url);
            archiveLocation = archiveDir.getAbsolutePath() + File.separator + articleId;
            // API 10 and below save nothing and return false; 11 to 18 use the _18 suffix and 19
            // upward use _19, matching the ArchiveVersion values. The suffix is appended to the
            // hash with no separator. A true result means only that the save was requested, since
            // WebView writes the file asynchronously and reports through callback.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2){
                    archiveLocation += "com.bravavo.mercury_18";
                    view.saveWebArchive(archiveLocation, false, callback);
                    ret = true;
                }else{
                    archiveLocation += "com.bravavo.mercury_19";
                    view.saveWebArchive(archiveLocation, false, callback);
                    ret = true;
                }
            }
        }

        return ret;
    }

    public static boolean loadArchive(WebView webView, final String url,
                                      final PageLoadListener listener) {
        File archiveDir;
        String articleId;
        FileInputStream input = null;
        boolean ret = false;

        archiveDir = MercuryStorage.getWebArchiveCacheDir();
        if (null != archiveDir) {
            ArchiveVersion version = getArchiveVersion(url);
            articleId = HashUtils.hash(url);
            try {
                switch (version) {
                    case VERSION_18:
                        // The stream is closed in the finally block as soon as loadArchiveStream
                        // returns, so the handler has to read it during parse.
                        File archiveFile18 = new File(archiveDir, articleId + "com.bravavo.mercury_18");
                        input = new FileInputStream(archiveFile18);
                        ret = loadArchiveStream(webView, listener, input);
                        break;
                    case VERSION_19:
                        File archiveFile19 = new File(archiveDir, articleId + "com.bravavo.mercury_19");
                        String path = archiveFile19.getAbsolutePath();
                        ret = loadFileUrl(webView, listener, path);
                        break;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (null != input) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return ret;
    }

    private static boolean archiveExists(File archiveDir, String articleId, String version) {
        return new File(archiveDir, articleId + version).exists();
    }

    public static ArchiveVersion getArchiveVersion(String url) {
        File archiveDir = MercuryStorage.getWebArchiveCacheDir();
        if (null != archiveDir) {
            String articleId = HashUtils.hash(url);
            // _18 is checked first, so when both files exist the url reports VERSION_18.
            if (archiveExists(archiveDir, articleId, "com.bravavo.mercury_18")) {
                return ArchiveVersion.VERSION_18;
            } else if (archiveExists(archiveDir, articleId, "com.bravavo.mercury_19")) {
                return ArchiveVersion.VERSION_19;
            }
        }
        return ArchiveVersion.Version_NotE;
    }

    private static void deleteFile(File archiveDir, String articleId, String version){
        File dataArchive = new File(archiveDir, articleId + version);

        dataArchive.delete();
    }

    /**
     * Same checks as getArchiveVersion, returning true when either suffix file exists.
     */
    public static boolean hasArchive(String url) {
        File archiveDir = MercuryStorage.getWebArchiveCacheDir();
        if (null != archiveDir) {
            String articleId = HashUtils.hash(url);

            if (archiveExists(archiveDir, articleId, "com.bravavo.mercury_18")) {
                return true;
            } else if (archiveExists(archiveDir, articleId, "com.bravavo.mercury_19")) {
                return true;
            }
        }
        return false;
    }
}
