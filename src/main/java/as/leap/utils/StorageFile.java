/*
 * Wraps one file or folder of the SDK caches. Reads, writes, creation and deletion run under one
 * lock. Text is UTF-8 and optionally Base64-encoded on disk, and readJson and readLines build on
 * readText. Read failures give null and write failures are silently dropped.
 */
package as.leap.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A file or folder of the SDK caches. With Base64 flags set, the content is kept Base64-encoded.
 * Read failures give null; write failures are dropped.
 */
public class StorageFile {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final File file;
    /**
     * Defaults to this instance. Two StorageFile objects for one path then lock apart, unless both
     * come from synchronizedFile, which locks on the interned path.
     */
    private final Object lock;
    /**
     * -1 means plain text. Any value of 0 or more is passed as the Base64 flags.
     */
    private int base64Flags = -1;

    StorageFile(File file, Object lock) {
        this.file = file;
        this.lock = lock != null ? lock : this;
    }

    public File getFile() {
        return file;
    }

    int getBase64Flags() {
        return base64Flags;
    }

    public void setBase64Flags(int flags) {
        this.base64Flags = flags;
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean makeDirs() {
        // An existing folder counts as success, so repeated calls stay true.
        return file.isDirectory() || file.mkdirs();
    }

    public boolean mkdirs() {
        return makeDirs();
    }

    public boolean delete() {
        synchronized (lock) {
            FileUtils.deleteRecursively(file);
            // Reports whether the path is gone afterward, which also holds when it never existed.
            return !file.exists();
        }
    }

    /**
     * Empties a folder but keeps it.
     */
    public void clearContents() {
        synchronized (lock) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    FileUtils.deleteRecursively(child);
                }
            }
        }
    }

    public boolean createFile() {
        synchronized (lock) {
            try {
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                // An existing file counts as created. An IOException gives false.
                return file.exists() || file.createNewFile();
            } catch (IOException e) {
                return false;
            }
        }
    }

    /**
     * Opened outside the lock. A caller streaming directly is not serialized with readText or
     * writeText.
     */
    public InputStream openInputStream() throws IOException {
        return new FileInputStream(file);
    }

    public OutputStream openOutputStream() throws IOException {
        // Missing parent folders are made first. FileOutputStream then truncates an existing file.
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return new FileOutputStream(file);
    }

    public String read() {
        return readText();
    }

    public String readText() {
        synchronized (lock) {
            if (!file.isFile()) {
                return null;
            }
            try {
                InputStream in = openInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    // copy closes out, and in is closed here. A ByteArrayOutputStream stays
                    // readable after close.
                    FileUtils.copy(in, out);
                } finally {
                    in.close();
                }
                byte[] bytes = out.toByteArray();
                if (base64Flags >= 0) {
                    // A file not written with the same Base64 setting fails to decode with
                    // IllegalArgumentException, which the catch turns into null.
                    bytes = Base64.decode(bytes, base64Flags);
                }
                return new String(bytes, UTF8);
            } catch (IOException | IllegalArgumentException e) {
                return null;
            }
        }
    }

    public void writeText(String text) {
        synchronized (lock) {
            byte[] bytes = text.getBytes(UTF8);
            if (base64Flags >= 0) {
                // Encodes the bytes after UTF-8, which is the exact reverse of readText's order.
                bytes = Base64.encode(bytes, base64Flags);
            }
            try {
                OutputStream out = openOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                // the cache is best effort
            }
        }
    }

    public JSONObject readJson() {
        String text = readText();
        if (text == null) {
            return null;
        }
        try {
            // A missing, unreadable or malformed file all give null, so callers cannot tell them
            // apart.
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public void writeJson(JSONObject json) {
        writeText(json.toString());
    }

    /**
     * Each non-empty line split by the separator; null when the file cannot be read.
     */
    public List<String[]> readLines(String separator) {
        String text = readText();
        if (text == null) {
            return null;
        }
        List<String[]> lines = new ArrayList<>();
        // Handles both \n and \r\n endings. The separator is a regular expression, so "a~b\n\nc~d"
        // with "~" gives [[a,b],[c,d]].
        for (String line : text.split("\r?\n")) {
            if (!line.trim().isEmpty()) {
                lines.add(line.split(separator));
            }
        }
        return lines;
    }
}
