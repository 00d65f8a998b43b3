/*
 * Filename filter that accepts names ending with the given suffix; FileCache uses it to find a
 * file by its key.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

class FileSuffixFilter implements FilenameFilter {

  final FileCache cache;
  final String suffix;

  FileSuffixFilter(FileCache cache, String suffix) {
    this.cache = cache;
    this.suffix = suffix;
  }

  @Override
  public boolean accept(File dir, String name) {
    return name.endsWith(suffix);
  }
}
