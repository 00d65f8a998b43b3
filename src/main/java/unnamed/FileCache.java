/*
 * Caches event payload text as files in one directory. Each file is named with a timestamp, the
 * wave separator and a key made from session, version and either a URL hash or a running hex
 * sequence. put replaces any file with the same key, then trims the directory to the count and
 * size limits, deleting the least recently modified files first. getIfFresh finds a file by key,
 * judges its age by the timestamp in its name, and refreshes its modification time when it is
 * read, so entries in use survive trimming.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.leap.EventData;
import app.leap.Marker;
import as.leap.utils.FileFactory;
import as.leap.utils.FileUtils;
import as.leap.utils.HashUtils;
import as.leap.utils.Separator;
import as.leap.utils.StorageFile;

public class FileCache implements Marker {

  private static int idCounter = 0;

  private final File directory;
  private final int maxSize;
  private final int maxCount;

  private StorageFile journal;

  public FileCache(StorageFile directory, int maxSize, int maxCount) {
    if (directory == null) {
      throw new NullPointerException("Cache Directory cannot be null.");
    } else {
      this.directory = directory.getFile();
    }
    this.maxSize = maxSize;
    this.maxCount = maxCount;
    this.journal = FileFactory.synchronizedFile(directory);
    this.journal.makeDirs();
  }

  private synchronized File findFileBySuffix(String suffix) {
    // The separator is prepended so that the key must match everything after the timestamp: with S
    // as the separator, key K matches a name of the form T S K, and only the first match is
    // returned.
    suffix = Separator.WAVE.getSymbol() + suffix;
    File[] matches = getDirectory().listFiles(new FileSuffixFilter(this, suffix));
    if(matches != null && matches.length != 0) {
      return matches[0];
    }
    return null;
  }

  private synchronized File createFile(String suffix, EventData payload) {
    long timestamp = payload.timestamp;
    // A zero timestamp means unset. The current time is used and written back into the payload, so
    // the caller sees the stored time.
    if (timestamp == 0) {
      timestamp = new Date().getTime();
      payload.timestamp = timestamp;
    }
    String filePrefix = timestamp + Separator.WAVE.getSymbol() + suffix;
    return new File(getDirectory(), filePrefix);
  }

  private synchronized void trimToLimit() {
    File[] files = getDirectory().listFiles();
    int count = files.length;
    int size = 0;
    for (File file : files) {
      size += file.length();
    }
    // Trimming starts only once either limit is exceeded, and it then deletes the oldest files
    // until both the count and size limits hold again.
    if (count > maxCount || size > maxSize) {
      Arrays.sort(files, new FileAgeComparator(this));
      for (File file : files) {
        count--;
        size -= file.length();
        FileUtils.deleteRecursively(file);
        if (count <= maxCount && size <= maxSize) {
          return;
        }
      }
    }
  }

  private synchronized long parseTimestamp(File file) {
    String filename = file.getName();
    String timestamp = filename.substring(0, filename.indexOf(Separator.WAVE.getSymbol()));
    return Long.parseLong(timestamp);
  }

  private synchronized String nextSequence() {
    String seq = Integer.toHexString(idCounter++);
    // Left-pads to 8 hex digits, so counter 26 gives 0000001a; a value that is already 8 digits or
    // longer is kept as it is.
    if (seq.length() < 8) {
      char[] buffed = new char[8 - seq.length()];
      Arrays.fill(buffed, '0');
      seq = new String(buffed) + seq;
    }
    return seq;
  }

  private String buildKey(EventData event) {
    String url = event.url;
    String key;

    // Without a URL, the key is unique for each call, so such events never replace one another.
    // With a URL, the same URL and referrer in one session and version map to the same file.
    if (TextUtils.isEmpty(url)) {
      key = event.sessionId + Separator.WAVE.getSymbol() + event.version
              + Separator.WAVE.getSymbol() + nextSequence();
    } else {
      String refUrl = !TextUtils.isEmpty(event.referer) ? url + event.referer : url;
      String hashUrl = HashUtils.hash(refUrl);
      key = event.sessionId + Separator.WAVE.getSymbol() + event.version
              + Separator.WAVE.getSymbol() + hashUrl;
    }
    return key;
  }

  private File getDirectory() {
    return this.directory;
  }

  public synchronized EventData getIfFresh(EventData payload, long ttl) {
    String suffix = buildKey(payload);
    File matched = findFileBySuffix(suffix);
    if (matched == null) {
      payload.action = null;
    } else {
      Date now = new Date();
      long expired = now.getTime() - ttl;
      // Freshness is judged by the name's timestamp, not by lastModified: with ttl 60000 at now
      // 100000, any file stamped before 40000 is treated as missing.
      if (parseTimestamp(matched) < expired) {
        payload.action = null;
      } else {
        matched.setLastModified(now.getTime());
        StorageFile storageFile = FileFactory.fromFile(matched);
        payload.action = storageFile.readText();
      }
    }
    return payload;
  }

  public synchronized File put(EventData payload) {
    String suffix = buildKey(payload);
    File existing = findFileBySuffix(suffix);
    if (existing != null && existing.exists()) {
      existing.delete();
    }
    File created = createFile(suffix, payload);
    StorageFile storageFile = FileFactory.fromFile(created);
    if (!TextUtils.isEmpty(payload.action)) {
      storageFile.writeText(payload.action);
    } else {
      storageFile.createFile();
    }
    trimToLimit();
    return created;
  }

  public synchronized List<File> listFirst(int count) {
    File[] files = getDirectory().listFiles();
    List<File> results = new ArrayList<File>();
    if (files != null && files.length > 0) {
      // Takes the first count entries in listFiles order, which is unsorted, and returns null when
      // the directory lists nothing.
      int limit = files.length < count ? files.length : count;
      results.addAll(Arrays.asList(files).subList(0, limit));
    } else {
      results = null;
    }
    return results;
  }

  public synchronized void deleteFile(File file) {
    FileUtils.deleteRecursively(file);
  }

  public synchronized void deleteFiles(List<File> files) {
    FileUtils.deleteAll(files);
  }
}
