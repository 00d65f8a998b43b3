/*
 * Contract each store implements for the provider; returning null, zero or false signals that the
 * request is not this store's, and extending the matcher constants gives implementers the shared
 * matchers unqualified.
 */
package com.bravavo.mercury.providers;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

interface ProviderHandler extends UriMatcherConstants {
    int update(Uri uri, ContentValues values, String selection, String[] selectionArgs);

    int delete(Uri uri, String selection, String[] selectionArgs);

    Cursor query(Uri uri,
                 String[] projection,
                 String selection,
                 String[] selectionArgs,
                 String sortOrder);

    Uri insert(Uri uri, ContentValues values);

    String getType(Uri uri);

    boolean bulkInsert(Uri uri, ContentValues[] values);
}
