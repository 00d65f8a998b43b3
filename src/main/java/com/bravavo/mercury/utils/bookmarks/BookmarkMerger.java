/*
 * Merges a local bookmark snapshot with a remote JSON bookmark list and writes the result back
 * through BookmarkDao and BookmarkManager. All state is static and shared across calls, and
 * reset() must run first because the indexing and merge steps use the collections it creates. The
 * steps depend on each other in this order: loadLocalSnapshot() and parseRemoteItems() fill the
 * two snapshots, indexItems() sorts them, mergeLocalItems() pairs items by id, mergeFolders2() and
 * mergeBookmarks() match the rest by parent and name, remapParents() repoints children of merged
 * folders, and applyChanges() persists localUpdated, addedItems, removedItems and tempSkipped.
 */
package com.bravavo.mercury.utils.bookmarks;

import android.text.TextUtils;

import com.bravavo.mercury.model.items.BookmarkItem;
import com.bravavo.mercury.model.items.OfflineItem;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.utils.MercuryUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkMerger {
    
    /**
     * The two snapshots are not recreated by reset(); loadLocalSnapshot() and parseRemoteItems()
     * clear and refill them.
     */
    private static ArrayList<BookmarkItem> localSnapshot = new ArrayList<BookmarkItem>();
    private static ArrayList<BookmarkItem> remoteSnapshot = new ArrayList<BookmarkItem>();
    /**
     * Ids of every local item, handed to saveOrUpdateBookmarks in commitItems(); applyChanges()
     * drops removed items with an empty tag from it.
     */
    private static Set<String> knownIds;
    /**
     * Ids that may act as a parent; an unsynced remote item with no local match is only added when
     * its parent id is in here.
     */
    private static Set<String> folderIds;
    private static List<BookmarkItem> localFolders;
    private static List<BookmarkItem> localBookmarks;
    public static List<BookmarkItem> tempFolders;
    private static List<BookmarkItem> tempBookmarks;
    public static List<BookmarkItem> tempSkipped;
    private static List<BookmarkItem> pendingRemovals;
    public static List<BookmarkItem> localUpdated;
    public static List<BookmarkItem> removedItems;
    public static List<BookmarkItem> addedItems;
    /**
     * Local items grouped by parent id, so the merge steps only compare items that share a parent.
     */
    private static Map<String, ArrayList<BookmarkItem>> localFoldersByParent;
    private static Map<String, ArrayList<BookmarkItem>> localBookmarksByParent;
    /**
     * Remote folder id to the local folder id that stands for it; remapParents() applies it to the
     * remote lists.
     */
    private static Map<String, String> remappedIds;
    /**
     * Id of a local folder being dropped to the id of the folder that replaces it; remapParents()
     * applies it to the local lists.
     */
    private static Map<String, String> mergedFolderIds;
    /**
     * Remote items by id; when two remote items share an id, the later one wins.
     */
    private static Map<String, BookmarkItem> itemsById;
    /**
     * Folders chosen to be added or kept, keyed by "parentId.note", so a second remote folder with
     * the same note under the same parent is remapped instead of added again.
     */
    private static Map<String, BookmarkItem> foldersByKey;
    /**
     * Bookmarks chosen to be added or kept, keyed by two values joined with a dot;
     * mergeBookmarks() skips a remote bookmark whose key is already present.
     */
    private static Map<String, BookmarkItem> bookmarksByKey;
    public static ArrayList<OfflineItem> dbRecords;
    public static JSONArray remoteJson;
    /**
     * Counts each entry sorted in indexItems().
     */
    public static int itemCount;

    /**
     * Creates fresh collections for a new merge pass; every step after it dereferences these
     * fields, so calling any of them first fails on null.
     */
    public static void reset() {
        knownIds = new HashSet<String>();
        folderIds = new HashSet<String>();
        localFolders = new ArrayList<BookmarkItem>();
        localBookmarks = new ArrayList<BookmarkItem>();
        tempFolders = new ArrayList<BookmarkItem>();
        tempBookmarks = new ArrayList<BookmarkItem>();
        tempSkipped = new ArrayList<BookmarkItem>();
        pendingRemovals = new ArrayList<BookmarkItem>();
        localUpdated = new ArrayList<BookmarkItem>();
        removedItems = new ArrayList<BookmarkItem>();
        addedItems = new ArrayList<BookmarkItem>();
        localFoldersByParent = new HashMap<>();
        localBookmarksByParent = new HashMap<>();
        remappedIds = new HashMap<String, String>();
        mergedFolderIds = new HashMap<>();
        itemsById = new HashMap<>();
        foldersByKey = new HashMap<>();
        bookmarksByKey = new HashMap<>();
        dbRecords = new ArrayList<OfflineItem>();
        remoteJson = new JSONArray();
        itemCount = 0;
    }

    /**
     * Reconciles one local item with one remote item, either updating the local one in place (same
     * id) or swapping it for the remote one (same parent, different id). Results go only into the
     * shared lists and maps; nothing is written until applyChanges().
     */
    public static void mergeItem(BookmarkItem local, BookmarkItem remote) {
        if (local.isSynced()) {
            // For an already synced local item, a remote folder (position 1) is remapped onto the
            // local id and stops counting as a folder.
            if (remote.getPosition() == 1) {
                remappedIds.put(remote.getTitle(), local.getTitle());
                folderIds.remove(remote.getTitle());
            }
            // When the ids differ, the remote item is set to type 0 so updateParentIds() no longer
            // touches it.
            if (!local.getTitle().equals(remote.getTitle())) {
                remote.setType(0);
                pendingRemovals.remove(remote);
                return;
            }
            return;
        }
        // Types 1 and 3 take note, parent uuid and date added from the remote copy before the
        // branches below.
        if (local.getType() == 1 || local.getType() == 3) {
            local.setNote(remote.getNote());
            local.setParentUuid(remote.getParentUuid());
            local.setDateAdded(remote.getDateAdded());
        }
        // Both sides are marked synced before branching, so even the branches that change nothing
        // keep later passes, which test isSynced(), from matching either item again.
        local.setSynced(true);
        remote.setSynced(true);
        if (local.getTitle().equals(remote.getTitle())) {
            local.setTag(remote.getTag());
            // Type 2 is what updateParentIds() sets after a remap; such an item keeps the parent
            // it was remapped to instead of taking the remote one.
            if (local.getType() != 2 && !local.getParentId().equals(remote.getParentId())) {
                local.setParentName(remote.getParentId());
            }
            if (local.getType() == 3) {
                local.setType(1);
            }
            MercuryUtils.logDebug("===== Add to localUpdated ==== " + local.getNote());
            // The ids are equal here, so this lookup finds the remote item indexed under that id
            // and carries its memo over when it has one.
            BookmarkItem indexedItem = itemsById.get(local.getTitle());
            if (!TextUtils.isEmpty(indexedItem.getMemo())) {
                local.setMemo(indexedItem.getMemo());
            }
            localUpdated.add(local);
            return;
        } else if (local.getParentId().equals(remote.getParentId()) || ((local.getParentId().equals("UUID_BAR_ID") && remote.getParentId().equals("BookmarksBar")) || (local.getParentId().equals("UUID_OTHERS_ID") && remote.getParentId().equals("OtherBookmarks")))) {
            if (remote.getType() != 0) {
                // A local folder replaced this way is mapped to the remote id so its children can
                // be moved in remapParents(), and it stops counting as a parent.
                if (local.getPosition() == 1) {
                    mergedFolderIds.put(local.getTitle(), remote.getTitle());
                    MercuryUtils.logDebug("==== allFolderIds remove [209] ====" + local.getNote());
                    folderIds.remove(local.getTitle());
                    foldersByKey.put(String.format("%s.%s", remote.getParentId(), remote.getNote()), remote);
                } else {
                    bookmarksByKey.put(String.format("%s.%s", remote.getTitle(), remote.getParentUuid()), remote);
                }
                removedItems.add(local);
                MercuryUtils.logDebug("===== Add to added [merge] ==== " + local.getNote());
                addedItems.add(remote);
                return;
            }
            return;
        } else if (remote.getPosition() != 1) {
            return;
        } else {
            MercuryUtils.logDebug("==== allFolderIds remove [231] ====" + remote.getNote());
            folderIds.remove(remote.getTitle());
        }
    }

    /**
     * Walks the stored tree depth first, deleting each level's rows by parent id after its
     * children's subtrees are gone. A folder with no children returns at once, so only rows under
     * parentId are deleted, never the row for parentId itself.
     */
    public static void removeFolderTree(String parentId) {
        ArrayList<OfflineItem> children = BookmarkDao
                .getChildren(MainActivity.instance.getContentResolver(), parentId);
        if (children == null || children.size() == 0) {
            return;
        }
        for (OfflineItem offlineItem : children) {
            // The child's getAuthor() value is used as the parent id of the next level.
            removeFolderTree(offlineItem.getAuthor());
        }
        BookmarkDao.deleteByParentId(MainActivity.instance.getContentResolver(), parentId);
    }

    /**
     * Saves the items through BookmarkManager together with the current set of known local ids.
     */
    public static void commitItems(List<BookmarkItem> items) {
        BookmarkManager.getInstance().saveOrUpdateBookmarks(items, knownIds);
    }

    /**
     * Moves each live item (type not 0) whose parent was merged away to the replacement parent,
     * then marks it type 2 and folder-open; the folder-open flag makes later calls skip it. For
     * example, with mergedIds {"a": "b"} an item under "a" ends up under "b". updatedItems may be
     * null when the change needs no separate record.
     */
    public static void updateParentIds(List<BookmarkItem> items, Map<String, String> mergedIds, List<BookmarkItem> updatedItems) {
        if (mergedIds.size() > 0) {
            for (BookmarkItem item : items) {
                if (!item.isFolderOpen() && item.getType() != 0) {
                    String parentId = mergedIds.get(item.getParentId());
                    if (parentId != null) {
                        MercuryUtils.logDebug(" ==== update parent ==== " + item.getNote());
                        item.setParentName(parentId);
                        item.setType(2);
                        item.setFolderOpen(true);
                        if (updatedItems != null) {
                            updatedItems.add(item);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sorts both snapshots into the shared collections: local items into folder and bookmark lists
     * and per-parent maps, remote items into itemsById and the temp lists. Both snapshots must
     * already be loaded, and reset() must have run.
     */
    public static void indexItems() {
        Set<String> uuids = new HashSet<>();
        List<BookmarkItem> localItemsList = localSnapshot;
        // The three root ids are always valid parents, even though loadLocalSnapshot() does not
        // read rows with ids 1 to 3.
        folderIds.add("UUID_ROOT_ID");
        folderIds.add("UUID_BAR_ID");
        folderIds.add("UUID_OTHERS_ID");
        for (BookmarkItem LocalBookmarkItem : localItemsList) {
            // A null, empty or "0" tag is treated as having no tag and is not collected.
            if (!(LocalBookmarkItem.getTag() == null || LocalBookmarkItem.getTag().equals("") || LocalBookmarkItem.getTag().equals("0"))) {
                uuids.add(LocalBookmarkItem.getTag());
            }
            knownIds.add(LocalBookmarkItem.getTitle());
            if (LocalBookmarkItem.getPosition() == 1) {
                localFolders.add(LocalBookmarkItem);
                MercuryUtils.logDebug("==== allFolderIds add [91] ====" + LocalBookmarkItem.getNote());
                folderIds.add(LocalBookmarkItem.getTitle());
                ArrayList<BookmarkItem> list = localFoldersByParent.get(LocalBookmarkItem.getParentId());
                if (list == null) {
                    list = new ArrayList<>();
                    list.add(LocalBookmarkItem);
                    localFoldersByParent.put(LocalBookmarkItem.getParentId(), list);
                } else {
                    list.add(LocalBookmarkItem);
                }
            } else {
                localBookmarks.add(LocalBookmarkItem);
                ArrayList<BookmarkItem> list = localBookmarksByParent.get(LocalBookmarkItem.getParentId());
                if (list == null) {
                    list = new ArrayList<>();
                    list.add(LocalBookmarkItem);
                    localBookmarksByParent.put(LocalBookmarkItem.getParentId(), list);
                } else {
                    list.add(LocalBookmarkItem);
                }
            }
        }
        ArrayList<BookmarkItem> uniqueRemoteItems = remoteSnapshot;
        ArrayList<BookmarkItem> allRemoteItems = new ArrayList<>(uniqueRemoteItems);
        for (BookmarkItem remoteItem : uniqueRemoteItems) {
            if (!uuids.contains(remoteItem.getTag())) {
                allRemoteItems.add(remoteItem);
                uuids.add(remoteItem.getTag());
            }
        }
        // Every remote item is indexed by id, including type 0 ones, which go to tempSkipped and
        // are removed from the store in applyChanges().
        for (BookmarkItem remoteItem : allRemoteItems) {
            itemCount++;
            itemsById.put(remoteItem.getTitle(), remoteItem);
            if (remoteItem.getType() == 0) {
                tempSkipped.add(remoteItem);
            } else if (remoteItem.getPosition() == 1) {
                MercuryUtils.logDebug("===== Add to tempFolders ===== " + remoteItem.getNote());
                tempFolders.add(remoteItem);
            } else {
                MercuryUtils.logDebug("===== Add to tempBookmarks ===== " + remoteItem.getNote());
                tempBookmarks.add(remoteItem);
            }
        }
        // Remote folder ids become valid parents only after the full loop, so a remote bookmark
        // inside a remote folder can be added whatever order the JSON lists them in.
        for (BookmarkItem folder : tempFolders) {
            MercuryUtils.logDebug("==== allFolderIds add [150] ====" + folder.getNote());
            folderIds.add(folder.getTitle());
        }
    }
    
    /**
     * Pairs local items with remote items of the same id, folders first; a missing remote item or
     * one with type 0 leaves the local item unmatched for the name-based passes.
     */
    public static void mergeLocalItems() {
        for (BookmarkItem localItem : localFolders) {
            BookmarkItem remoteItem = itemsById.get(localItem.getTitle());
            if (!(remoteItem == null || remoteItem.getType() == 0)) {
                mergeItem(localItem, remoteItem);
            }
        }
        for (BookmarkItem localItem : localBookmarks) {
            BookmarkItem remoteItem = itemsById.get(localItem.getTitle());
            if (!(remoteItem == null || remoteItem.getType() == 0)) {
                mergeItem(localItem, remoteItem);
            }
        }
    }

    /**
     * Local lists use mergedFolderIds and are recorded in localUpdated so applyChanges() writes
     * their new parents; remote lists use remappedIds and need no record because added remote
     * items are saved from addedItems.
     */
    public static void remapParents() {
        updateParentIds(localFolders, mergedFolderIds, localUpdated);
        updateParentIds(localBookmarks, mergedFolderIds, localUpdated);
        updateParentIds(tempFolders, remappedIds, null);
        updateParentIds(tempBookmarks, remappedIds, null);
    }

    /**
     * Builds the local snapshot from BookmarkManager2's items, leaving out the rows with ids 1, 2
     * and 3. A state of 2 becomes the folder flag 1, the reverse of the mapping in applyChanges().
     */
    public static void loadLocalSnapshot() {
        localSnapshot.clear();
        for (int i = 0; i < BookmarkManager2.getInstance().getAllItems().size(); i++) {
            OfflineItem offlineItem = (OfflineItem) BookmarkManager2.getInstance().getAllItems().get(i);
            String currentTime = String.valueOf(new Date().getTime());
            if (offlineItem.getId() != 1 && offlineItem.getId() != 2 && offlineItem.getId() != 3) {
                localSnapshot.add(new BookmarkItem(offlineItem.getAuthor(), offlineItem.getPriority(), 3, offlineItem.getState() == 2 ? 1 : 0, offlineItem.getUrl(), offlineItem.getSource(), offlineItem.getTimestamp(), currentTime, currentTime, offlineItem.getTitle(), offlineItem.getCategory(), offlineItem.getNote()));
            }
        }
    }

    /**
     * Turns each remoteJson entry into a BookmarkItem in remoteSnapshot. An entry missing a
     * required field throws JSONException and is logged and skipped, so one bad entry does not
     * stop the rest.
     */
    public static void parseRemoteItems() {
        remoteSnapshot.clear();
        String currentTime = String.valueOf(new Date().getTime());
        // Starts as an empty object so the catch log has something to print; if an entry has no
        // "data", the log shows the previous entry's data.
        JSONObject data = new JSONObject();
        for (int i = 0; i < remoteJson.length(); i++) {
            try {
                JSONObject jsonBookmarks = remoteJson.getJSONObject(i);
                data = jsonBookmarks.getJSONObject("data");
                // The three remote root entries are never imported; local items reach them through
                // the aliases in mergeItem().
                if (jsonBookmarks.getString("id").equals("BookmarksRoot")
                        || jsonBookmarks.getString("id").equals("BookmarksBar")
                        || jsonBookmarks.getString("id").equals("OtherBookmarks")) {
                    continue;
                }
                // "isFolder" may arrive either as a boolean or as 0/1
                if (data.get("isFolder").getClass() == Boolean.class) {
                    if (data.getBoolean("isFolder")) {
                        MercuryUtils.logDebug("========= add temp folder ==== " + data.getString("title") + " | " + jsonBookmarks.getString("version") + " | " + (data.has("passcode")? data.getString("passcode"): ""));
                        remoteSnapshot.add(new BookmarkItem(jsonBookmarks.getString("id"), jsonBookmarks.getInt("status"), 3, 1, "", data.getString("pid"), data.getLong("index"), currentTime, currentTime, data.getString("title"), jsonBookmarks.getString("version"), data.has("passcode") ? data.getString("passcode") : ""));
                    } else {
                        // A bookmark without "pid" is placed under "BookmarksBar"; a folder
                        // without "pid" throws and is skipped.
                        BookmarkItem offlineBookmark = new BookmarkItem(jsonBookmarks.getString("id"), jsonBookmarks.getInt("status"), 3, 0, data.getString("url"), data.has("pid")? data.getString("pid"): "BookmarksBar", data.getLong("index"), currentTime, currentTime, data.getString("title"), jsonBookmarks.getString("version"), jsonBookmarks.has("passcode") ? jsonBookmarks.getString("passcode") : "");
                        MercuryUtils.logDebug("========= add temp bookmark ==== " + data.getString("title") + " | " + offlineBookmark.getTag());
                        remoteSnapshot.add(offlineBookmark);
                    }
                } else if (data.get("isFolder").getClass() == Integer.class) {
                    if (data.getInt("isFolder") == 0) {
                        BookmarkItem offlineBookmark = new BookmarkItem(jsonBookmarks.getString("id"), jsonBookmarks.getInt("status"), 3, 0, data.getString("url"), data.has("pid")?data.getString("pid"):"BookmarksBar", data.getLong("index"), currentTime, currentTime, data.getString("title"), jsonBookmarks.getString("version"), jsonBookmarks.has("passcode") ? jsonBookmarks.getString("passcode") : "");
                        MercuryUtils.logDebug("========= add temp bookmark ==== " + data.getString("title") + " | " + offlineBookmark.getTag());
                        remoteSnapshot.add(offlineBookmark);
                    } else if (data.getInt("isFolder") == 1) {
                        MercuryUtils.logDebug("========= add temp folder ==== " + data.getString("title") + " | " + jsonBookmarks.getString("version") + " | " + (data.has("passcode")? data.getString("passcode"): ""));
                        BookmarkItem folderNew = new BookmarkItem(jsonBookmarks.getString("id"), jsonBookmarks.getInt("status"), 3, 1, "", data.getString("pid"), data.getLong("index"), currentTime, currentTime, data.getString("title"), jsonBookmarks.getString("version"), data.has("passcode") ? data.getString("passcode") : "");
                        remoteSnapshot.add(folderNew);
                    }
                }
            } catch (JSONException e) {
                MercuryUtils.logDebug("==== pid ==== " + e.getCause() + " ==== " + data.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Places each remote folder: unsynced folders already covered by a synced id match or by an
     * earlier folder with the same parent and note are only remapped; otherwise they are compared
     * by note with the local folders under the same parent, merged, or added as new.
     */
    public static void mergeFolders2() {
        for (BookmarkItem remoteFolder : tempFolders) {
            MercuryUtils.logDebug("======= mergeFolders() =========== " + remoteFolder.getNote());
            if (!remoteFolder.isSynced()) {
                BookmarkItem localFolder = itemsById.get(remoteFolder.getTitle());
                if (localFolder != null && localFolder.isSynced()) {
                    remappedIds.put(remoteFolder.getTitle(), localFolder.getTitle());
                    continue;
                }
                // A folder added or merged earlier in this pass, or in mergeItem(), with the same
                // parent and note takes this one's place through remappedIds.
                localFolder = foldersByKey.get(String.format("%s.%s", remoteFolder.getParentId(), remoteFolder.getNote()));
                if (localFolder != null) {
                    remappedIds.put(remoteFolder.getTitle(), localFolder.getTitle());
                    continue;
                }
            }
            ArrayList<BookmarkItem> folderMaybe = localFoldersByParent.get(remoteFolder.getParentId());
            if (folderMaybe == null || folderMaybe.size() <= 0) {
                MercuryUtils.logDebug("====== mergeFolders LAST ====== " + remoteFolder.getNote() + " / " + remoteFolder.getParentId());
                // With no local folders under that parent, an unsynced folder is added only when
                // its parent is a known folder; otherwise it is dropped.
                if (!remoteFolder.isSynced() && folderIds.contains(remoteFolder.getParentId())) {
                    MercuryUtils.logDebug("====== Add to added [mergeFolders 2] ====== " + remoteFolder.getNote());
                    BookmarkItem indexedItem = itemsById.get(remoteFolder.getTitle());
                    if (!TextUtils.isEmpty(indexedItem.getMemo())) {
                        remoteFolder.setMemo(indexedItem.getMemo());
                    }
                    addedItems.add(remoteFolder);
                    foldersByKey.put(String.format("%s.%s", remoteFolder.getParentId(), remoteFolder.getNote()), remoteFolder);
                }
            } else {
                BookmarkItem localFolderItem = null;
                ArrayList<BookmarkItem> similarFolders = new ArrayList<>();
                // Among same-note siblings, a synced live folder becomes the keeper (the last such
                // one if there are several); all others are candidates for folding.
                for (BookmarkItem folder : folderMaybe) {
                    if (remoteFolder.getNote().equals(folder.getNote())) {
                        if (folder.isSynced() && folder.getType() != 0) {
                            localFolderItem = folder;
                        } else {
                            similarFolders.add(folder);
                        }
                    }
                }
                // The first live duplicate is kept; the others are folded into it
                for (BookmarkItem folder : similarFolders) {
                    // For each live candidate: if no keeper exists yet, it becomes the keeper and
                    // the test is false; otherwise the test is true and it is folded into the
                    // keeper. Type 0 candidates are ignored. For example, unsynced live folders a,
                    // b and c with no synced keeper leave a kept and b and c mapped to a and
                    // removed.
                    if (folder.getType() != 0 ?
                            localFolderItem == null ?
                                    (localFolderItem = folder) == null : true :
                            false) {
                        mergedFolderIds.put(folder.getTitle(), localFolderItem.getTitle());
                        removedItems.add(folder);
                        MercuryUtils.logDebug("==== allFolderIds remove [408] ====" + folder.getNote());
                        folderIds.remove(folder.getTitle());
                    }
                }
                // A remote folder already synced in mergeLocalItems() absorbs an unsynced keeper,
                // whose children move to the remote id in remapParents().
                if (remoteFolder.isSynced()) {
                    if (!(localFolderItem == null || localFolderItem.isSynced())) {
                        mergedFolderIds.put(remoteFolder.getTitle(), localFolderItem.getTitle());
                        removedItems.add(localFolderItem);
                        MercuryUtils.logDebug("==== allFolderIds remove [423] ====" + localFolderItem.getNote());
                        folderIds.remove(localFolderItem.getTitle());
                    }
                } else if (localFolderItem != null) {
                    MercuryUtils.logDebug("======= merge folder ========== " + remoteFolder.getNote());
                    mergeItem(localFolderItem, remoteFolder);
                } else {
                    MercuryUtils.logDebug("====== Add to added [mergeFolders 1] ====== " + remoteFolder.getNote());
                    BookmarkItem indexedItem = itemsById.get(remoteFolder.getTitle());
                    if (!TextUtils.isEmpty(indexedItem.getMemo())) {
                        remoteFolder.setMemo(indexedItem.getMemo());
                    }
                    addedItems.add(remoteFolder);
                    foldersByKey.put(String.format("%s.%s", remoteFolder.getParentId(), remoteFolder.getNote()), remoteFolder);
                }
            }
        }
    }
    
    /**
     * Same placement as mergeFolders2() for remote bookmarks, except that folding a duplicate only
     * removes it, since bookmarks have no children to remap.
     */
    public static void mergeBookmarks() {
        for (BookmarkItem remoteBookmark : tempBookmarks) {
            if (!remoteBookmark.isSynced()) {
                BookmarkItem indexedItem = itemsById.get(remoteBookmark.getTitle());
                // && binds tighter than ||, so the bookmark is skipped when its indexed item is
                // synced, or when its key is already in bookmarksByKey.
                if (indexedItem != null && indexedItem.isSynced()
                        || bookmarksByKey.get(String.format("%s.%s", remoteBookmark.getParentId(), remoteBookmark.getParentUuid())) != null) {
                    continue;
                }
            }
            ArrayList<BookmarkItem> bookmarksByParent = localBookmarksByParent.get(remoteBookmark.getParentId());
            if (bookmarksByParent == null || bookmarksByParent.size() <= 0) {
                // With no local bookmarks under that parent, an unsynced bookmark is added only
                // under a known folder.
                if (!remoteBookmark.isSynced() && folderIds.contains(remoteBookmark.getParentId())) {
                    addedItems.add(remoteBookmark);
                    bookmarksByKey.put(String.format("%s.%s", remoteBookmark.getParentId(), remoteBookmark.getParentUuid()), remoteBookmark);
                }
            } else {
                BookmarkItem localBookmark = null;
                ArrayList<BookmarkItem> similarBookmarks = new ArrayList<>();
                for (BookmarkItem bookmark : bookmarksByParent) {
                    // Local bookmarks under the same parent match on equal getParentUuid() values;
                    // a synced live one becomes the keeper.
                    if (remoteBookmark.getParentUuid().equals(bookmark.getParentUuid())) {
                        if (bookmark.isSynced() && bookmark.getType() != 0) {
                            localBookmark = bookmark;
                        } else {
                            similarBookmarks.add(bookmark);
                        }
                    }
                }
                // The first live duplicate is kept; the others are removed
                for (BookmarkItem bookmark : similarBookmarks) {
                    // Same keeper rule as in mergeFolders2(): the first live candidate becomes the
                    // keeper if none exists yet, and every later live candidate is removed.
                    if (bookmark.getType() != 0 ?
                            localBookmark == null ?
                                    (localBookmark = bookmark) == null : true :
                            false) {
                        removedItems.add(bookmark);
                    }
                }
                // An already synced remote bookmark replaces an unsynced keeper; otherwise the
                // keeper is merged, or the remote bookmark is added when there is none.
                if (remoteBookmark.isSynced()) {
                    if (!(localBookmark == null || localBookmark.isSynced())) {
                        removedItems.add(localBookmark);
                    }
                } else if (localBookmark != null) {
                    mergeItem(localBookmark, remoteBookmark);
                } else {
                    addedItems.add(remoteBookmark);
                    bookmarksByKey.put(String.format("%s.%s", remoteBookmark.getParentId(), remoteBookmark.getParentUuid()), remoteBookmark);
                }
            }
        }
    }
    
    /**
     * Writes the merge result through the content resolver in this order: updates, then additions,
     * then removals, then skipped remote items. It needs MainActivity.instance to be set.
     */
    public static void applyChanges() {
        for (BookmarkItem bookmarkItem : localUpdated) {
            MercuryUtils.logDebug("===== localUpdated ===== " + bookmarkItem.getNote() + " / " + bookmarkItem.getTag() + " / " + bookmarkItem.getMemo());
            // The folder flag goes back to the stored form: position 1 becomes 2, anything else 1,
            // matching the state test in loadLocalSnapshot().
            BookmarkDao.updateBookmark(MainActivity.instance.getContentResolver(), new OfflineItem(new Date().getTime(), bookmarkItem.getNote(), bookmarkItem.getParentUuid(), bookmarkItem.getDateAdded(), bookmarkItem.getParentId(), bookmarkItem.getPosition() == 1 ?2 : 1, bookmarkItem.getTitle(), bookmarkItem.getType(), bookmarkItem.getTag(), bookmarkItem.getMemo(), 0));
        }
        for (BookmarkItem bookmarkItem : addedItems) {
            // Each added item is set to type 1 before saving, whatever type the merge left on it.
            bookmarkItem.setType(1);
        }
        commitItems(addedItems);
        for (BookmarkItem removedItem : removedItems) {
            // The tag length picks the removal: null or empty gives 0, so the id also leaves
            // knownIds and the row is removed; length 1 also removes the row; a longer tag only
            // marks the row as deleted through markAsDeleteByUUID.
            int size = (removedItem.getTag() == null || removedItem.getTag().equals("")) ? 0 : removedItem.getTag().length();
            if (size == 0) {
                knownIds.remove(removedItem.getTitle());
            }
            if (size > 1) {
                MercuryUtils.logDebug("===== markAsDeleteByUUID  ===== " + removedItem.getNote() + " / " + removedItem.getTag());
                BookmarkDao.markAsDeleteByUUID(MainActivity.instance.getContentResolver(), removedItem.getTitle());
            } else {
                MercuryUtils.logDebug("===== removeBookmarkByUUID ===== " + removedItem.getNote() + " / " + removedItem.getTag());
                BookmarkDao.removeBookmarkByUUID(MainActivity.instance.getContentResolver(), removedItem.getTitle());
            }
        }
        // Remote items of type 0 have their rows removed by id.
        for (BookmarkItem skipItem : tempSkipped) {
            BookmarkDao.removeBookmarkByUUID(MainActivity.instance.getContentResolver(), skipItem.getTitle());
        }
    }

    /**
     * Reads every bookmark row afresh from the content resolver on each call.
     */
    public static ArrayList<OfflineItem> getDbRecords() {
        return BookmarkDao.getAllBookmarks(MainActivity.instance.getContentResolver());
    }
}
