/*
 * Re-exports the shared matchers as interface constants, which are implicitly static and final, so
 * implementing handlers can name them directly.
 */
package com.bravavo.mercury.providers;

import android.content.UriMatcher;

interface UriMatcherConstants {
    UriMatcher readingListMatcher = UriMatchers.readingListMatcher;
    UriMatcher downloadMatcher = UriMatchers.downloadMatcher;
    UriMatcher bookmarksMatcher = UriMatchers.bookmarksMatcher;
    UriMatcher weatherMatcher = UriMatchers.weatherMatcher;
    UriMatcher adblockMatcher = UriMatchers.adblockMatcher;
}
