/*
 * Holds the speed-dial list as one static in-memory list that is loaded lazily from a JSON string
 * in speed-dial preferences and shared by every caller. Edits call ensureLoaded first, change the
 * list, usually broadcast action_speed_dial_updated, and then call scheduleSave. scheduleSave can
 * call SpeedDialSync.createSpeedDial and starts a SaveSpeedDialTask, which serializes whatever the
 * list holds when it runs. A per-item flag, stored as upload, is set or cleared around syncing;
 * importItems merges a downloaded list keyed by a sync key, and reloadFromPrefs moves numbered
 * legacy slots into the list.
 */
package com.bravavo.mercury.utils.icon;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bravavo.mercury.R;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.model.items.SpeedDialItem;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.cloud.SpeedDialSync;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeedDialManager {
    /**
     * Null until first access; after that it is the single list every method reads and changes,
     * and importItems may swap in the caller's own list.
     */
    private static List<SpeedDialItem> items;
    /**
     * Most recent save task, kept so a newer save can cancel it.
     */
    private static SaveSpeedDialTask saveTask;
    private static RequestQueue requestQueue;

    /**
     * Matches by hash. Items whose hash is null never match, and a null target hash finds nothing,
     * so such items are never treated as duplicates.
     */
    private static int indexOfItem(List<SpeedDialItem> items, SpeedDialItem item) {
        String targetHash = item.getHash();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            String otherHash = items.get(i).getHash();
            if (otherHash != null && otherHash.equals(targetHash)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Created once and reused; if none exists yet and context is null, null is returned.
     */
    public static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null && context != null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    /**
     * A forced refresh starts a sync through SpeedDialSync but returns the list as it is now.
     */
    public static List<SpeedDialItem> getItems(Context context, boolean forceRefresh) {
        if (items == null) {
            items = loadStoredItems();
        }
        if (forceRefresh) {
            refreshThumbnails(context);
        }
        return items;
    }

    public static void markAllForUpload() {
        // With a null context nothing is broadcast, and the save runs without the SpeedDialSync
        // step.
        ensureLoaded(null);
        setItemsUploadFlag(items, true);
        scheduleSave(null, false);
    }

    private static void clearStoredSlots(int maxSize) {
        try {
            // Runs asynchronously; if the executor rejects the task, the legacy slots stay filled.
            new ClearSpeedDialTask().execute(14, maxSize);
        } catch (RejectedExecutionException e) {
        }
    }

    public static void removeItem(Context context, int index) {
        ensureLoaded(context);
        // Indices at or past the end are ignored.
        if (index < items.size()) {
            items.remove(index);
            notifyItemsChanged(context);
            scheduleSave(context, true);
        }
    }

    public static void moveItem(Context context, int fromIndex, int toIndex) {
        ensureLoaded(context);
        if (fromIndex >= 0 && fromIndex < items.size() && toIndex >= 0 && toIndex < items.size()) {
            SpeedDialItem moved = items.get(fromIndex);
            // Removing first shifts the later items, so toIndex is the item's final position after
            // the move.
            items.remove(fromIndex);
            items.add(toIndex, moved);
            // subList excludes its upper bound: moving from 4 to 1 clears the flag on positions 1,
            // 2 and 3 but not on 4. No broadcast is sent for a move.
            setItemsUploadFlag(items.subList(Math.min(fromIndex, toIndex), Math.max(fromIndex, toIndex)), false);
            scheduleSave(context, true);
        }
    }

    public static void replaceItem(Context context, int index, SpeedDialItem newItem) {
        ensureLoaded(context);
        // The flag is cleared before the range check, so an appended item also enters with the
        // flag off.
        newItem.setDirty(false);
        // An out-of-range index becomes an append, which still refuses an item whose hash is
        // already present.
        if (index < 0 || index >= items.size()) {
            addItem(context, newItem);
        } else {
            items.set(index, newItem);
            notifyItemsChanged(context);
            scheduleSave(context, true);
        }
    }

    public static void addItem(Context context, SpeedDialItem item) {
        ensureLoaded(context);
        item.setDirty(false);
        // A hash already in the list leaves the list unchanged and shows a toast instead.
        if (indexOfItem(items, item) == -1) {
            items.add(item);
            notifyItemsChanged(context);
            scheduleSave(context, true);
        } else {
            MercuryUtils.showToastId(R.string.speed_dial_toast_exist);
        }
    }

    /**
     * Two cases. If the key matches the stored one, the incoming list is adopted only when local
     * items with a cleared flag exist: incoming items get the flag set, and local cleared items
     * whose hash is absent are appended. Otherwise nothing changes. A new key is stored, and the
     * incoming list is flagged, merged the same way and adopted. In both cases the save cleans
     * only if something was appended.
     */
    public static void importItems(Context context, List<SpeedDialItem> incoming, String syncKey) {
        // A key made only of zeros is treated as no key.
        if (!TextUtils.isEmpty(syncKey) && !TextUtils.isEmpty(syncKey.replace("0", ""))) {
            ensureLoaded(context);
            // Snapshot of items whose flag is false, taken before the list may be replaced.
            List<SpeedDialItem> dirtyItems = getPendingItems();
            if (syncKey.equals(getSyncKey())) {
                if (dirtyItems.size() != 0) {
                    setItemsUploadFlag(incoming, true);
                    boolean merged = mergeMissing(incoming, dirtyItems);
                    // The caller's list object itself becomes the shared list, including any
                    // appended local items.
                    items = incoming;
                    notifyItemsChanged(context);
                    if (merged) {
                        scheduleSave(context, true);
                    } else {
                        scheduleSave(context, false);
                    }
                }
            } else {
                setSyncKey(syncKey);
                setItemsUploadFlag(incoming, true);
                if (dirtyItems.size() != 0) {
                    boolean merged = mergeMissing(incoming, dirtyItems);
                    items = incoming;
                    if (merged) {
                        scheduleSave(context, true);
                    } else {
                        scheduleSave(context, false);
                    }
                } else {
                    items = incoming;
                    scheduleSave(context, false);
                }
                notifyItemsChanged(context);
            }
        }
    }

    public static void appendItems(Context context, List<SpeedDialItem> newItems, boolean generateThumbnails) {
        ensureLoaded(context);
        // No duplicate check here, unlike addItem, and the save always runs the SpeedDialSync
        // step.
        items.addAll(newItems);
        if (generateThumbnails) {
            notifyItemsChanged(context);
        }
        scheduleSave(context, true);
    }

    public static void saveLocalKey(String key) {
        PreferenceManager2.getSpeedDialPrefs().setHotApps(key);
    }

    /**
     * A null list is ignored; flags are set in place on the shared item objects.
     */
    private static void setItemsUploadFlag(List<SpeedDialItem> items, boolean flag) {
        if (items != null) {
            for (SpeedDialItem item : items) {
                item.setDirty(flag);
            }
        }
    }

    /**
     * Appends to incoming each existing item whose hash it lacks, keeping the existing order, and
     * returns true if at least one was appended.
     */
    private static boolean mergeMissing(List<SpeedDialItem> incoming, List<SpeedDialItem> existing) {
        boolean changed = false;
        for (SpeedDialItem existItem : existing) {
            if (indexOfItem(incoming, existItem) == -1) {
                incoming.add(existItem);
                changed = true;
            }
        }
        return changed;
    }

    public static void clearSyncKey() {
        setSyncKey("");
    }

    /**
     * An empty sync key leads to a full pull; otherwise the stored key is passed to a check.
     */
    public static void refreshThumbnails(Context context) {
        String syncKey = getSyncKey();
        if (TextUtils.isEmpty(syncKey)) {
            SpeedDialSync.pullSpeedDial(context);
        } else {
            SpeedDialSync.checkSpeedDial(context, syncKey);
        }
    }

    public static void reloadFromPrefs(Context context, boolean reloadThumbnails) {
        // Legacy layout: max holds the slot count and slot i has id, title and url keys suffixed
        // with i; slots with an empty id are skipped. With max 3 and only id1 empty, slots 0 and 2
        // become items.
        String maxStr = readPref("max");
        int maxSize = TextUtils.isEmpty(maxStr) ? 0 : Integer.parseInt(maxStr);
        List<SpeedDialItem> newItems = new LinkedList<SpeedDialItem>();
        for (int i = 0; i < maxSize; i++) {
            String id = readPref("id" + i);
            if (!TextUtils.isEmpty(id)) {
                String title = readPref("title" + i);
                String url = readPref("url" + i);
                newItems.add(new SpeedDialItem(title, url));
            }
        }
        // Slots are cleared only after their items are in the list and a save is scheduled; the
        // clear task also blanks each slot's background value and max.
        appendItems(context, newItems, reloadThumbnails);
        clearStoredSlots(maxSize);
    }

    /**
     * The sync key lives in the speed-dial preferences' timestamp field, which getSyncKey reads
     * back.
     */
    public static void setSyncKey(String key) {
        PreferenceManager2.getSpeedDialPrefs().setTimestamp(key);
    }

    /**
     * Package-private so ClearSpeedDialTask can write through it.
     */
    static void savePrefValue(String key, String value) {
        PreferenceManager2.getSpeedDialPrefs().putValue(key, value);
    }

    public static String getSyncVersion() {
        return PreferenceManager2.getSpeedDialPrefs().getHotApps();
    }

    private static String readPref(String key) {
        return PreferenceManager2.getSpeedDialPrefs().getLegacyValue(key);
    }

    private static void cleanThumbnails(Context context) {
        SpeedDialSync.createSpeedDial(context);
    }

    /**
     * A previous save is cancelled, possibly while running, before the new one starts; every task
     * serializes the live list, so the newest task writes the current state. A rejected execution
     * skips this save.
     */
    private static void scheduleSave(Context context, boolean clean) {
        if (clean) {
            cleanThumbnails(context);
        }
        if (saveTask != null) {
            saveTask.cancel(true);
        }
        saveTask = new SaveSpeedDialTask();
        try {
            saveTask.execute();
        } catch (RejectedExecutionException e) {
        }
    }

    public static String getSyncKey() {
        return PreferenceManager2.getSpeedDialPrefs().getTimestamp();
    }

    /**
     * Every object must carry all seven keys; one missing key throws, and loadStoredItems then
     * starts from an empty list rather than a partial one.
     */
    private static List<SpeedDialItem> parseStoredItems(String json) throws JSONException {
        List<SpeedDialItem> newItems = new LinkedList<SpeedDialItem>();
        JSONArray arr = new JSONArray(json);
        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.getJSONObject(i);
            String title = obj.getString("title");
            String url = obj.getString("url");
            String folder = obj.getString("favouriteIconUrl");
            String thumb = obj.getString("touchIconUrl");
            String bg = obj.getString("backgroundColorRGBA");
            String text = obj.getString("backgroundColorRGBA2");
            boolean dirty = obj.getBoolean("upload");
            SpeedDialItem item = new SpeedDialItem(title, url, thumb, folder, bg, text);
            item.setDirty(dirty);
            newItems.add(item);
        }
        return newItems;
    }

    /**
     * The broadcast is skipped when context is null.
     */
    private static void notifyItemsChanged(Context context) {
        if (context != null) {
            Intent intent = new Intent("action_speed_dial_updated");
            context.sendBroadcast(intent);
        }
    }

    private static void ensureLoaded(Context context) {
        getItems(context, false);
    }

    /**
     * Collects the items whose flag is false, in list order, into a new list.
     */
    private static List<SpeedDialItem> getPendingItems() {
        List<SpeedDialItem> dirty = new LinkedList<SpeedDialItem>();
        for (SpeedDialItem item : items) {
            if (!item.isDirty()) {
                dirty.add(item);
            }
        }
        return dirty;
    }

    /**
     * The stored value is expected to be a JSON array; an empty or malformed string gives an empty
     * list.
     */
    private static List<SpeedDialItem> loadStoredItems() {
        String stored = PreferenceManager2.getSpeedDialPrefs().getItems();
        List<SpeedDialItem> result;
        try {
            result = parseStoredItems(stored);
        } catch (JSONException e) {
            result = new LinkedList<SpeedDialItem>();
        }
        return result;
    }

    static void saveItemsToPrefs() {
        try {
            String json = serializeItems();
            PreferenceManager2.getSpeedDialPrefs().setItems(json);
        } catch (JSONException e) {
        }
    }

    private static String serializeItems() throws JSONException {
        // An unloaded list saves an empty string, which loads back as an empty list.
        if (items == null) {
            return "";
        }
        JSONArray arr = new JSONArray();
        for (int i = 0; i < items.size(); i++) {
            JSONObject obj = new JSONObject();
            SpeedDialItem item = items.get(i);
            // The keys mirror those read by parseStoredItems, so a saved list loads back with the
            // same fields and flag.
            obj.put("title", item.getTitle());
            obj.put("url", item.getUrl());
            obj.put("favouriteIconUrl", item.getFolder());
            obj.put("touchIconUrl", item.getThumbnailPath());
            obj.put("backgroundColorRGBA", item.getBackgroundColorHex());
            obj.put("backgroundColorRGBA2", item.getTextColorHex());
            obj.put("upload", item.isDirty());
            arr.put(obj);
        }
        return arr.toString();
    }
}
