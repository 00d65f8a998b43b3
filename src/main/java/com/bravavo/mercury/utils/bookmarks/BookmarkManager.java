/*
 * Writes bookmark rows through BookmarkDao, each batch on a newly started background thread.
 * saveOrUpdateBookmarks splits incoming bookmarks into inserts and updates by title.
 * createDefaultFolders adds the root, bar and other folders. The singleton holds a context that
 * setContext must set before createDefaultFolders runs, while saveOrUpdateBookmarks uses
 * MainActivity.instance's content resolver instead. Both methods are synchronized, but the lock is
 * held only while the thread is started; the writes run after the method returns.
 */
package com.bravavo.mercury.utils.bookmarks;

import android.content.Context;

import com.bravavo.mercury.model.items.BookmarkItem;
import com.bravavo.mercury.model.items.OfflineItem;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.activities.bookmark.BookmarkPage;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.cloud.SyncUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public final class BookmarkManager {
    private static final BookmarkManager instance = new BookmarkManager();

    private BookmarkManager() {
    }

    public static BookmarkManager getInstance() {
        return instance;
    }

    /**
     * Read only by createDefaultFolders; stays null until setContext is called.
     */
    Context context;

    /**
     * A null runnable starts nothing; a non-null one gets its own new thread on each call.
     */
    private static void runInBackground(final Runnable runnable) {
        if (runnable != null) {
            Thread thread = new Thread(runnable);
            thread.start();
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * A one-millisecond sleep between writes, so consecutive rows in saveOrUpdateBookmarks get
     * distinct new Date().getTime() values as their first OfflineItem argument; an interrupt is
     * only printed.
     */
    public static void pauseBriefly() {
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public synchronized void saveOrUpdateBookmarks(final List<BookmarkItem> bookmarks, final Set<String> keys) {
        runInBackground(new Runnable() {

            @Override
            public void run() {
                List<BookmarkItem> inserts = new ArrayList<BookmarkItem>();
                List<BookmarkItem> updates = new ArrayList<BookmarkItem>();
                // Title is the key: a title already in keys goes to updates, and a new one is
                // added to keys. A second bookmark with the same title in one list therefore
                // becomes an update. The caller's keys set is mutated on the worker thread.
                for (BookmarkItem item : bookmarks) {
                    if (keys.contains(item.getTitle())) {
                        updates.add(item);
                    } else {
                        inserts.add(item);
                        keys.add(item.getTitle());
                    }
                }
                for (BookmarkItem bookmarkItem : inserts) {
                    MercuryUtils.logDebug("===== saveOrUpdateBookmarks inserts ===== " + bookmarkItem.getNote()
                            + " / " + bookmarkItem.getTag());
                    // Position 1 is written as 2 and every other position as 1, e.g. 3 becomes 1;
                    // inserts run before updates.
                    BookmarkDao.insert(MainActivity.instance.getContentResolver(),
                            new OfflineItem(new Date().getTime(), bookmarkItem.getNote(), bookmarkItem.getParentUuid(),
                                    bookmarkItem.getDateAdded(), bookmarkItem.getParentId(),
                                    (bookmarkItem.getPosition() == 1 ? 2 : 1),
                                    bookmarkItem.getTitle(), bookmarkItem.getType(), bookmarkItem.getTag(), bookmarkItem.getMemo(), 0));
                    pauseBriefly();
                }

                for (BookmarkItem bookmarkItem : updates) {
                    MercuryUtils.logDebug("===== saveOrUpdateBookmarks updates ===== " + bookmarkItem.getNote()
                            + " / " + bookmarkItem.getTag());
                    BookmarkDao.update(MainActivity.instance.getContentResolver(),
                            new OfflineItem(new Date().getTime(), bookmarkItem.getNote(), bookmarkItem.getParentUuid(),
                                    bookmarkItem.getDateAdded(), bookmarkItem.getParentId(),
                                    (bookmarkItem.getPosition() == 1 ? 2 : 1),
                                    bookmarkItem.getTitle(), bookmarkItem.getType(), bookmarkItem.getTag(), bookmarkItem.getMemo(), 0));
                    pauseBriefly();
                }
                // the open bookmarks page shows the rows once they are written
                MainActivity.instance.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The page reference may be unset or already cleared, so both are checked
                        // before reloading.
                        if (SyncUtils.bookmarkPageRef != null) {
                            BookmarkPage page = SyncUtils.bookmarkPageRef.get();
                            if (page != null) {
                                page.reloadBookmarks();
                            }
                        }
                    }
                });
            }

        });
    }

    public synchronized void createDefaultFolders() {
        runInBackground(new Runnable() {

            @Override
            public void run() {
                // The three folders sit above the current max under UUID_GOD_ID in steps of
                // OfflineItem.MAX_BYTES: max plus one, two and three times MAX_BYTES for root, bar
                // and others.
                long max = BookmarkManager2.getInstance().maxPosition("UUID_GOD_ID");
                // Insert order is root, bar, then others, each followed by a pause; the bar and
                // others rows refer to "UUID_ROOT_ID", the id the root row carries.
                BookmarkDao.insert(context.getContentResolver(),
                        new OfflineItem(1, "BookmarksRoot", "", max + OfflineItem.MAX_BYTES
                                * 1, "UUID_GOD_ID", 2, "UUID_ROOT_ID", "", 0));
                pauseBriefly();
                BookmarkDao.insert(context.getContentResolver(),
                        new OfflineItem(2, "BookmarksBar", "", max + OfflineItem.MAX_BYTES
                                * 2, "UUID_ROOT_ID", 2, "UUID_BAR_ID", "", 0));
                pauseBriefly();
                BookmarkDao.insert(context.getContentResolver(),
                        new OfflineItem(3, "OtherBookmarks", "", max + OfflineItem.MAX_BYTES
                                * 3, "UUID_ROOT_ID", 2, "UUID_OTHERS_ID", "", 0));
                pauseBriefly();
            }

        });
    }

}
