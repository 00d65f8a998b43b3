package as.leap.utils;

import android.os.Environment;

import java.io.File;

/**
 * Makes the StorageFile handles of the SDK caches.
 */
public final class FileFactory {

    private FileFactory() {
    }

    public static StorageFile fromFile(File file) {
        // Passing no lock makes the handle lock on itself, so two such handles to one path do not
        // exclude each other.
        return new StorageFile(file, null);
    }

    public static StorageFile fromParent(StorageFile parent, String name) {
        // The parent's lock and Base64 flags are not carried over.
        return new StorageFile(new File(parent.getFile(), name), null);
    }

    public static StorageFile fromSdcard(String name) {
        return fromFile(new File(Environment.getExternalStorageDirectory(), name));
    }

    /**
     * The same file whose reads and writes take one process-wide lock per path.
     */
    public static StorageFile synchronizedFile(StorageFile file) {
        // intern yields one String object per path text, so every synchronized handle for that
        // path shares one lock. The absolute path must match exactly.
        StorageFile synced = new StorageFile(file.getFile(), file.getFile().getAbsolutePath().intern());
        // Copied so the synced handle reads and writes the same encoding.
        synced.setBase64Flags(file.getBase64Flags());
        return synced;
    }
}
