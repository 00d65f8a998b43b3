/*
 * Builds and parses adblock table content URIs under the shared provider authority.
 */
package com.bravavo.mercury.providers;

import android.net.Uri;
import android.provider.BaseColumns;

public class AdblockColumns implements BaseColumns {
    public static final Uri contentUri = Uri.parse("content://" + MercuryProvider.authority).buildUpon().appendPath("adblock").build();

    public static Uri buildUri(String id) {
        return contentUri.buildUpon().appendPath(id).build();
    }

    public static String getId(Uri _uri) {
        return _uri.getPathSegments().get(1);
    }
}
