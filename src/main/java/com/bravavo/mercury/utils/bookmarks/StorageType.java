package com.bravavo.mercury.utils.bookmarks;

/**
 * Where bookmarks live: the app's own table, or the system browser's (STOCK), which Android no
 * longer offers to apps, so bookmarks always stay in the app's own table.
 */
public enum StorageType {
    /**
     * BookmarkDao starts with INTERNAL until setStorageType changes it.
     */
    INTERNAL, STOCK
}
