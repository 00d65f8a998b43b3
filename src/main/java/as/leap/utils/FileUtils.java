/*
 * Offers static helpers for the caches: checking external storage, deleting trees and copying
 * streams.
 */
package as.leap.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * File helpers for the SDK caches.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void deleteRecursively(File file) {
        // A null or missing file is a silent no-op.
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles gives null for a plain file, so only folders recurse.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because File.delete fails on a folder that is not empty.
                // Failed deletes are not reported.
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    public static void deleteAll(List<File> files) {
        for (File file : files) {
            deleteRecursively(file);
        }
    }

    /**
     * Copies everything and closes the output; the input stays open for the caller.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            // Works in 8192-byte chunks, so streams of any length are copied without holding them
            // whole.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // The output is closed even when reading or writing throws.
            out.close();
        }
    }
}
