/*
 * Filter list that reads the cache file named after its subscription from the inherited
 * cacheDirectory.
 */
package com.bralerel;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;

class CachedFilterList extends FilterList {

    CachedFilterList(Context context, File dir) {
        super(context, dir);
    }

    @Override
    protected BufferedReader openReader() throws FileNotFoundException {
        // Returns null instead of throwing when no subscription is set or the file is missing or
        // empty, so callers must expect a null reader.
        BufferedReader reader = null;
        if (getSettings() != null) {
            File cachefile = new File(cacheDirectory, getSettings().getFileName());
            if (cachefile.exists() && cachefile.length() > 0) {
                reader = new BufferedReader(
                        new FileReader(cachefile));
            }
        }
        return reader;
    }

   

    
}
