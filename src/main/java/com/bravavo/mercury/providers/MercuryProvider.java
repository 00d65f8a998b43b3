/*
 * Exposes several SQLite-backed stores through one content provider authority by delegating each
 * call to a list of handlers. onCreate builds the list, and every operation wraps the handler
 * method in a callback that reports whether the handler claimed the request. queryHandlers walks
 * the list in order and returns the first claimed result. A handler claims a request by returning
 * non-null, a positive count or true, so list order decides which store wins when more than one
 * could.
 */
package com.bravavo.mercury.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import java.util.Arrays;
import java.util.List;

public class MercuryProvider extends ContentProvider {

    /**
     * Package-visible so the column and matcher classes build URIs under the same authority.
     */
    static final String authority = "com.bravavo.mercury.providers.mercuryprovider";

    /**
     * Assigned in onCreate; every operation relies on it being set first.
     */
    private List<? extends ProviderHandler> handlers;

    // Returns the result of the first handler that claims the request, else the default value
    private <T> T queryHandlers(QueryCallback<T> callback, T defaultVal) {

        for (ProviderHandler handler : handlers) {
            Pair<Boolean, T> pair = callback.execute(handler);
            if (pair.first) {
                return pair.second;
            }
        }

        return defaultVal;
    }

    @Override
    public int bulkInsert(final Uri uri, @NonNull final ContentValues[] values) {
        // A handler's bulkInsert reports only true or false, so the whole array length is returned
        // when one accepts, for example 5 for five rows, and 0 otherwise.
        final int count = values.length;

        return queryHandlers(new QueryCallback<Integer>() {
            @Override
            public Pair<Boolean, Integer> execute(ProviderHandler handler) {
                return Pair.create(handler.bulkInsert(uri, values), count);
            }
        }, 0);
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return queryHandlers(new QueryCallback<Integer>() {
            @Override
            public Pair<Boolean, Integer> execute(ProviderHandler handler) {
                int count = handler.delete(uri, selection, selectionArgs);
                // A handler that matches but deletes zero rows does not claim the call, so later
                // handlers are still asked and the default 0 comes back if none delete anything.
                return Pair.create(count > 0, count);
            }
        }, 0);
    }

    @Override
    public String getType(final Uri uri) {
        return queryHandlers(new QueryCallback<String>() {
            @Override
            public Pair<Boolean, String> execute(ProviderHandler handler) {
                String typeStr = handler.getType(uri);
                return Pair.create(typeStr != null, typeStr);
            }
        }, null);
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return queryHandlers(new QueryCallback<Uri>() {
            @Override
            public Pair<Boolean, Uri> execute(ProviderHandler handler) {
                Uri insertUri = handler.insert(uri, values);
                return Pair.create(insertUri != null, insertUri);
            }
        }, null);
    }

    @Override
    public boolean onCreate() {

        Context context = getContext();

        // Order matters: the first handler whose result counts as claimed ends the search.
        handlers = Arrays.asList(new ReadingListDatabaseHelper(context),
                                 new MercuryDatabaseHelper(context),
                                 new BookmarksDbHelper(context),
                                 new WeatherCityDbHelper(context),
                                 new AdblockDbHelper(context));

        return true;
    }

    @Override
    public Cursor query(final Uri uri,
                        final String[] projection,
                        final String selection,
                        final String[] selectionArgs,
                        final String sortOrder) {

        return queryHandlers(new QueryCallback<Cursor>() {
            @Override
            public Pair<Boolean, Cursor> execute(ProviderHandler handler) {
                // A null cursor means the handler did not recognise the URI.
                Cursor cursor = handler.query(uri, projection, selection, selectionArgs, sortOrder);
                return Pair.create(cursor != null, cursor);
            }
        }, null);
    }

    @Override
    public int update(final Uri uri,
                      final ContentValues values,
                      final String selection,
                      final String[] selectionArgs) {

        return queryHandlers(new QueryCallback<Integer>() {
            @Override
            public Pair<Boolean, Integer> execute(ProviderHandler handler) {
                int count = handler.update(uri, values, selection, selectionArgs);
                // Same rule as delete: only a positive count stops the search.
                return Pair.create(count > 0, count);
            }
        }, 0);
    }
}
