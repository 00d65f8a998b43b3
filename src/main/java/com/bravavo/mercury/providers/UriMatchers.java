/*
 * Builds one UriMatcher per store, once, in a static initialiser, all under the provider
 * authority. Codes are local to each matcher, so code 1 means different things in different
 * matchers and each handler must match against its own.
 */
package com.bravavo.mercury.providers;

import android.content.UriMatcher;

public class UriMatchers {

    /**
     * match returns NO_MATCH for URIs that were never added; no handler's switch lists that value,
     * so such URIs end in the null or zero results.
     */
    static final UriMatcher readingListMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static final UriMatcher downloadMatcher;

    static final UriMatcher bookmarksMatcher;

    static final UriMatcher weatherMatcher;

    static final UriMatcher adblockMatcher;

    static {

        /**
         * uri matchers for reading list content provider
         */
        readingListMatcher.addURI(MercuryProvider.authority, "readinglist", 1);
        readingListMatcher.addURI(MercuryProvider.authority, "readinglist_temp", 2);
        readingListMatcher.addURI(MercuryProvider.authority, "readinglist_article", 3);
        readingListMatcher.addURI(MercuryProvider.authority, "reading_contact", 4);
        readingListMatcher.addURI(MercuryProvider.authority, "pocket_readinglist_temp", 5);
        readingListMatcher.addURI(MercuryProvider.authority, "pocket_table", 6);

        /**
         * uri matchers for download content provider
         */
        downloadMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Download paths share this one matcher and are told apart by codes 1 to 3.
        downloadMatcher.addURI(MercuryProvider.authority, "mercury_download", 1);
        downloadMatcher.addURI(MercuryProvider.authority, "skin", 2);
        downloadMatcher.addURI(MercuryProvider.authority, "search_engine", 3);

        /**
         * uri matchers for bookmark content provider
         */
        bookmarksMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        bookmarksMatcher.addURI(MercuryProvider.authority, "bookmarks", 1);
        // # matches one numeric path segment, so bookmarks/12 gives 2 while bookmarks/abc matches
        // nothing.
        bookmarksMatcher.addURI(MercuryProvider.authority, "bookmarks/#", 2);

        /**
         * uri matcher for weather content provider
         */
        weatherMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Weather uses 0 for its single table path.
        weatherMatcher.addURI(MercuryProvider.authority, "weather_city", 0);

        /**
         * uri matchers for adblock content provider
         */
        adblockMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Adblock uses 100 and 101, which its handler's switches rely on.
        adblockMatcher.addURI(MercuryProvider.authority, "adblock", 100);
        adblockMatcher.addURI(MercuryProvider.authority, "adblock/#", 101);
    }
}
