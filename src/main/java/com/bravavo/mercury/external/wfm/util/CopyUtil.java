/*
 * Copies one asset into a folder on disk. A .zip asset is unpacked entry by entry under that
 * folder; any other asset is written there under its own file name. Failures are logged and
 * reported as false, and files written before the failure stay in place.
 */
package com.bravavo.mercury.external.wfm.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Copies a file of the app's assets into a folder; a .zip asset is unpacked there.
 */
public class CopyUtil {

    private final Context context;

    public CopyUtil(Context context) {
        this.context = context;
    }

    /**
     * Returns false when the asset could not be read or a file not be written.
     */
    public boolean assetsCopy(String assetPath, String dir) {
        File target = new File(dir);
        try {
            // The asset stream is closed by the finally below on success or failure; neither unzip
            // nor write closes it.
            InputStream in = context.getAssets().open(assetPath);
            try {
                if (assetPath.endsWith(".zip")) {
                    unzip(in, target);
                } else {
                    target.mkdirs();
                    // Only the last part of the asset's name is kept; e.g. "web/index.html" copied
                    // into "/x" becomes "/x/index.html".
                    write(in, new File(target, new File(assetPath).getName()));
                }
            } finally {
                in.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void unzip(InputStream in, File target) throws IOException {
        // The trailing separator stops a sibling such as "/data/wwwx" from passing the prefix test
        // for "/data/www".
        String root = target.getCanonicalPath() + File.separator;
        ZipInputStream zip = new ZipInputStream(in);
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            File file = new File(target, entry.getName());
            // entries naming a place outside the folder are skipped
            if (!file.getCanonicalPath().startsWith(root)) {
                continue;
            }
            if (entry.isDirectory()) {
                file.mkdirs();
            } else {
                // Reading the zip stream stops at the end of the current entry, so write copies
                // exactly this entry.
                write(zip, file);
            }
        }
    }

    private static void write(InputStream in, File file) throws IOException {
        // Parent folders are made here because an entry's file may come before its directory
        // entry, or have none at all.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Only the output is closed. The input belongs to the caller, and closing the zip
            // stream here would end the unpacking.
            out.close();
        }
    }
}
