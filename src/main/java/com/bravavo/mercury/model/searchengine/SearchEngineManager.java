/*
 * Acts as the app-wide access point for stored search engines: it reads and writes rows through
 * the ContentResolver at the search engine URI and maps cursors to items with the loader. Fresh
 * lists come from the bundled asset or the network, and both paths record the payload's version
 * and locale in the search engine preferences. replaceAll then swaps the whole table for a given
 * list. The default engine is the row whose type is 0; it is cached in memory after the first
 * lookup and moved by setDefault. Row-targeted operations act only on items that carry a row id
 * other than -1.
 */
package com.bravavo.mercury.model.searchengine;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.squareup.okhttp.OkHttpClient;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.preferences.SearchEnginePrefs;
import com.bravavo.mercury.providers.MercuryDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchEngineManager {

    /**
     * Created on the first getInstance call; later calls ignore their context argument and return
     * the same object.
     */
    private static SearchEngineManager instance;
    private final Context context;
    private final OkHttpClient client;
    private final SearchEnginePrefs prefs;
    /**
     * Only getDefaultItem and setDefault write this cache, so it keeps its value across
     * replaceAll, updateItem and deleteItem.
     */
    private SearchEngineItem defaultItem;

    public static SearchEngineManager getInstance(Context context) {
        if (instance == null) {
            instance = new SearchEngineManager(context);
        }
        return instance;
    }

    private SearchEngineManager(Context context) {
        // The application context is stored so the long-lived singleton does not hold on to a
        // passed-in activity or service context.
        this.context = context.getApplicationContext();
        this.client = new OkHttpClient();
        this.prefs = PreferenceManager2.getSearchEnginePrefs();
    }

    /**
     * Walks the cursor from its current position to the end, skips rows the builder rejects and
     * closes the cursor afterwards. A null cursor gives an empty list.
     */
    private List<SearchEngineItem> toItems(Cursor data) {
        List<SearchEngineItem> result = new ArrayList<SearchEngineItem>();
        if (data != null) {
            while (data.moveToNext()) {
                SearchEngineItem searchEngine = SearchEngineLoader.fromCursor(data);
                if (searchEngine != null) {
                    result.add(searchEngine);
                }
            }
            data.close();
        }
        return result;
    }

    public int getVersion() {
        // The version is kept in preferences as a string, written by the two load methods, and is
        // parsed back to an int here.
        return Integer.valueOf(prefs.getVersion());
    }

    /**
     * Marking an item as a favorite stamps the current time, which getFavorites sorts by;
     * unmarking resets the time to 0. Returns the number of rows updated, or 0 for a null item or
     * one with no row.
     */
    public int setFavorite(SearchEngineItem searchEngine, boolean favorite) {
        if (searchEngine != null) {
            int rowId = searchEngine.getRowId();
            if (rowId != -1) {
                ContentValues values = new ContentValues();
                values.put("search_engine_fav", favorite ? "1" : "0");
                values.put("search_engine_fav_time", favorite ? System.currentTimeMillis() : 0L);
                return context.getContentResolver().update(MercuryDatabaseHelper.SEARCH_ENGINE_URI, values, "_id=?",
                             new String[] {String.valueOf(rowId)});
            }
        }
        return 0;
    }

    /**
     * Every existing row is deleted before the insert, so afterwards the table holds only the
     * given list. The return value is the count reported by bulkInsert.
     */
    public int replaceAll(List<SearchEngineItem> data) {
        final ContentResolver resolver = context.getContentResolver();
        resolver.delete(MercuryDatabaseHelper.SEARCH_ENGINE_URI, null, null);
        return resolver.bulkInsert(MercuryDatabaseHelper.SEARCH_ENGINE_URI, SearchEngineUtils.toContentValues(data));
    }

    public SearchEngineItem getItemById(int id) {
        SearchEngineItem searchEngine = null;
        Cursor searchEngines = context.getContentResolver()
                .query(MercuryDatabaseHelper.SEARCH_ENGINE_URI, null, "_id=?",
                        new String[]{String.valueOf(id)}, null);
        if (searchEngines != null) {
            if (searchEngines.moveToFirst()) {
                searchEngine = SearchEngineLoader.fromCursor(searchEngines);
            }
            searchEngines.close();
        }
        return searchEngine;
    }

    public void insertItem(SearchEngineItem searchEngine) {
        context.getContentResolver().insert(MercuryDatabaseHelper.SEARCH_ENGINE_URI, searchEngine.toContentValues());
    }

    /**
     * The first row with type 0 is taken as the default and cached. If no such row exists, the
     * result is null and the query runs again on the next call.
     */
    public SearchEngineItem getDefaultItem() {
        if (defaultItem == null) {
            Cursor searchEngines = context.getContentResolver()
                    .query(MercuryDatabaseHelper.SEARCH_ENGINE_URI, null, "search_engine_type=?",
                            new String[]{String.valueOf(0)}, null);
            if (searchEngines != null) {
                if (searchEngines.moveToFirst()) {
                    defaultItem = SearchEngineLoader.fromCursor(searchEngines);
                }
                searchEngines.close();
            }
        }
        return defaultItem;
    }

    public void updateItem(SearchEngineItem searchEngine) {
        if (searchEngine != null) {
            int rowId = searchEngine.getRowId();
            if (rowId != -1) {
                context.getContentResolver().update(MercuryDatabaseHelper.SEARCH_ENGINE_URI, searchEngine.toContentValues(),
                        "_id=?", new String[] {String.valueOf(rowId)});
            }
        }
    }

    /**
     * Writes the payload's version and locale to preferences before returning the items, so the
     * stored version describes the last list that was loaded, not necessarily the one stored in
     * the table.
     */
    public List<SearchEngineItem> loadDefaultFromAssets() {
        SearchEngineData data = SearchEngineLoader.loadFromAssets(context);
        prefs.setVersion(String.valueOf(data.version));
        prefs.setCountry(data.locale);
        return data.items;
    }

    public void deleteItem(SearchEngineItem searchEngine) {
        if (searchEngine != null) {
            final int rowId = searchEngine.getRowId();
            if (rowId != -1) {
                context.getContentResolver().delete(MercuryDatabaseHelper.SEARCH_ENGINE_URI, "_id=?",
                        new String[] {String.valueOf(rowId)});
            }
        }
    }

    /**
     * Has the same preference side effects as loadDefaultFromAssets, but for the network payload.
     */
    public List<SearchEngineItem> loadFromNetwork() {
        SearchEngineData data = SearchEngineLoader.loadFromNetwork(client);
        prefs.setVersion(String.valueOf(data.version));
        prefs.setCountry(data.locale);
        return data.items;
    }

    /**
     * Demotes every current default (type 0) to type 1, then promotes this row; the same
     * ContentValues object is reused and its second put overwrites the type. For example, with A
     * of type 0 and B of type 1, setDefault(B) leaves A at 1 and B at 0. If B's row no longer
     * exists, no row is left as default and the cache stays unchanged.
     */
    public void setDefault(SearchEngineItem searchEngine) {
        if (searchEngine != null) {
            final int rowId = searchEngine.getRowId();
            if (rowId != -1) {
                final ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put("search_engine_type", "1");
                resolver.update(MercuryDatabaseHelper.SEARCH_ENGINE_URI, values, "search_engine_type=?",
                        new String[] {"0"});
                values.put("search_engine_type", "0");
                int updated = resolver.update(MercuryDatabaseHelper.SEARCH_ENGINE_URI, values, "_id=?",
                            new String[] {String.valueOf(rowId)});
                if (updated > 0) {
                    defaultItem = searchEngine;
                }
            }
        }
    }

    /**
     * Favorites come back oldest-marked first, ordered by the time setFavorite stamped.
     */
    public List<SearchEngineItem> getFavorites() {
        Cursor data = context.getContentResolver()
                .query(MercuryDatabaseHelper.SEARCH_ENGINE_URI, null, "search_engine_fav=?",
                        new String[]{"1"}, "search_engine_fav_time ASC");
        return toItems(data);
    }

    public List<SearchEngineItem> getCategories() {
        Cursor data = context.getContentResolver()
                .query(MercuryDatabaseHelper.SEARCH_ENGINE_URI, null, null, null, "search_engine_folder ASC; GROUP BY search_engine_folder");
        return toItems(data);
    }
}
