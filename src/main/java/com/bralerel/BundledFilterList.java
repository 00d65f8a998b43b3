/*
 * Filter list whose reader opens the app asset adblock/easylist.txt, so its rules come from the
 * app's assets.
 */
package com.bralerel;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

class BundledFilterList extends FilterList {
    BundledFilterList(Context context, File dir) {
        super(context, dir);
        
    }

    @Override
    protected BufferedReader openReader() throws IOException {
        AssetManager assetsManager = context.getAssets();
        // Each call opens a new asset stream, decoded with the platform default charset; the
        // caller closes it.
        return new BufferedReader(new InputStreamReader(assetsManager.open("adblock/easylist.txt")));
    }
}
