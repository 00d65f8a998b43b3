/*
 * Orders files oldest first by last-modified time, and breaks ties by file name so that equal
 * times still sort in a fixed order.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

class FileAgeComparator implements Comparator {
  final FileCache cache;

  FileAgeComparator(FileCache cache) {
    this.cache = cache;
  }

  public int compareLong(long x, long y) {
    // Returns only -1, 0 or 1.
    return x < y ? -1 : (x == y ? 0 : 1);
  }

  public int compareFiles(File x, File y) {
    int cmp = compareLong(x.lastModified(), y.lastModified());
    return cmp == 0 ? x.getName().compareTo(y.getName()) : cmp;
  }

  @Override
  public int compare(Object lhs, Object rhs) {
    return compareFiles((File) lhs, (File) rhs);
  }
}
