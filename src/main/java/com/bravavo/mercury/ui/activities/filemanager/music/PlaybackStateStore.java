/*
 * Holds the play queue as integer ids from MusicFilePathStore, plus the shuffle history, and saves
 * both with the service's playback settings in SharedPreferences. Ids map to file paths through
 * that store, so lookups, insertions and removals go through it, while the current and next names
 * use the service's indexes into the queue. saveState writes the queue, the card id and, in
 * shuffle mode, the history. restoreState reads them back only when the saved card id matches,
 * then has the service refresh playback before it restores seek, repeat and shuffle.
 */
package com.bravavo.mercury.ui.activities.filemanager.music;

import android.content.SharedPreferences;

import com.bravavo.mercury.preferences.MusicFilePathStore;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.utils.FileUtils;
import com.bravavo.mercury.utils.filecategory.MediaStoreUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Store core playback state in queue, history, restore and save related methods.
 */
class PlaybackStateStore {

    /**
     * Lowercase hex digits that saveState uses to write history entries.
     */
    private final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private ArrayList<Integer> queue;
    Vector<Integer> history;
    private SharedPreferences prefs;
    /**
     * Filesystem id read at construction; a queue saved under a different id is not restored.
     */
    int cardId;
    final MediaPlaybackService service;
    private MusicFilePathStore storage;

    public PlaybackStateStore(MediaPlaybackService service) {
        super();
        this.service = service;
        queue = new ArrayList<Integer>();
        history = new Vector<Integer>(100);
        prefs = PreferenceManager2.getMusicPrefs(service.getApplicationContext()).getPrefs();
        cardId = MediaStoreUtils.getFsId(service);
        storage = PreferenceManager2.getMusicFilePathStore(service.getApplicationContext());
    }

    /**
     * Does nothing until service.ready is set. A full save writes the queue as a list of "id;"
     * entries, so ids 5 and 12 become "5;12;". Every save writes the position and the repeat and
     * shuffle modes, but the seek position only when the engine is prepared.
     */
    void saveState(boolean full) {
        if (service.ready) {
            SharedPreferences.Editor ed = prefs.edit();
            if (full) {
                StringBuilder q = new StringBuilder();

                int len = queue.size();
                for (int i = 0; i < len; i++) {
                    Integer n = queue.get(i);
                    q.append(n + ";");
                }
                ed.putString("queue", q.toString());
                ed.putInt("cardid", cardId);
                if (service.shuffleMode != 0) {
                    // history entries are written as reverse hexadecimal numbers
                    int hlen = history.size();
                    q.setLength(0);
                    for (int i = 0; i < hlen; i++) {
                        int n = history.get(i);
                        if (n == 0) {
                            q.append("0;");
                        } else {
                            // Emits the lowest hex digit first, so 26 (0x1a) becomes "a1;"; the
                            // unsigned shift makes the loop end for any int value.
                            while (n != 0) {
                                int digit = n & 0xf;
                                n >>>= 4;
                                q.append(hexDigits[digit]);
                            }
                            q.append(";");
                        }
                    }
                    ed.putString("history", q.toString());
                }
            }
            ed.putInt("curpos", service.currentIndex);
            if (service.engine.isPrepared()) {
                ed.putLong("seekpos", service.engine.getPosition());
            }
            ed.putInt("repeatmode", service.repeatMode);
            ed.putInt("shufflemode", service.shuffleMode);
            // apply commits asynchronously, so the values may not be on disk when this returns.
            ed.apply();
        }
    }

    final void restoreState() {
        String q = null;
        int id = cardId;
        int qlen = 0;
        if (prefs.contains("cardid")) {
            id = prefs.getInt("cardid", ~cardId);
        }
        // With no cardid key stored, id stays equal to cardId, so the saved queue is still
        // restored.
        if (id == cardId) {
            // Only restore the saved playlist if the card is still
            // the same one as when the playlist was saved
            q = prefs.getString("queue", "");
            qlen = q != null ? q.length() : 0;
        }
        // The queue string needs at least two characters, as in "5;"; an empty or one-character
        // string leaves the queue untouched.
        if (qlen > 1) {
            String[] ids = q.split(";");
            queue.clear();
            // A malformed entry stops parsing, and the ids read before it remain in the queue.
            try {
                for (String s : ids) {
                    int n = Integer.valueOf(s);
                    queue.add(n);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            int pos = prefs.getInt("curpos", 0);
            // An out-of-range position returns before any service state is touched, although the
            // queue has already been replaced.
            if (pos < 0 || pos >= queue.size()) {
                // The saved position is out of range
                return;
            }

            service.currentIndex = pos;
            service.pendingSkips = 20;
            // restoring is true only while refreshPlayback runs.
            service.restoring = true;
            service.refreshPlayback();
            service.restoring = false;

            // Seek, repeat and shuffle are restored only if refreshPlayback left the engine
            // prepared.
            if (service.engine.isPrepared()) {
                long seekpos = prefs.getLong("seekpos", 0);
                // A saved position outside 0 up to the duration, such as 9000 ms for a 5000 ms
                // track, falls back to 0.
                service.seekTo(seekpos >= 0 && seekpos < service.getDuration() ? seekpos : 0);
                int repmode = prefs.getInt("repeatmode", 0);
                // Repeat mode is limited to 0, 1 or 2 and shuffle mode to 0 or 1; any other stored
                // value becomes 0.
                if (repmode != 2 && repmode != 1) {
                    repmode = 0;
                }
                service.repeatMode = repmode;
                int shufmode = prefs.getInt("shufflemode", 0);
                if (shufmode != 1) {
                    shufmode = 0;
                }
                if (shufmode != 0) {
                    // in shuffle mode we need to restore the history too
                    q = prefs.getString("history", "");
                    qlen = q != null ? q.length() : 0;
                    if (qlen > 1) {
                        history.clear();
                        ids = q.split(";");
                        try {
                            for (String s : ids) {
                                // entries are stored as reverse hexadecimal numbers
                                int n = Integer.parseInt(new StringBuilder(s).reverse().toString(), 16);
                                history.add(n);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    // make sure the history list is not longer than the queue is
                    int hlen = history.size();
                    int qsize = queue.size();
                    // A history longer than the queue is discarded entirely rather than trimmed.
                    if (hlen > qsize) {
                        history.clear();
                    }
                }
                service.shuffleMode = shufmode;
            }
        }
    }

    public int getQueueSize() {
        int size = queue.size();
        return size;
    }

    /**
     * Returns every queue index holding the path's id, in ascending order, or an empty list when
     * there is none.
     */
    public ArrayList<Integer> indexesOf(String filePath) {
        ArrayList<Integer> result = new ArrayList<Integer>();
        int id = idOf(filePath);
        for (int i = 0; i < queue.size(); i++) {
            if (id == queue.get(i)) {
                result.add(i);
            }
        }
        return result;

    }

    public ArrayList<String> namesOf(ArrayList<Integer> ids) {
        return storage.getPathsByIndexes(ids);
    }

    public ArrayList<Integer> idsOf(String[] files) {
        return storage.getIndexesByPaths(files);
    }

    /**
     * A negative pos replaces the whole queue, and a pos past the end appends, so pos 7 on a
     * 3-item queue inserts at 3; the method always returns true.
     */
    public boolean insert(String[] files, int pos) {
        if (pos < 0) {
            queue.clear();
            pos = 0;
        }
        if (pos > getQueueSize()) {
            pos = getQueueSize();
        }
        queue.addAll(pos, idsOf(files));
        return true;
    }

    public int getHistorySize() {
        return history.size();
    }

    public int idOf(String filePath) {
        return storage.getOrAddIndex(filePath);
    }

    /**
     * Reports a change when the counts differ or when any non-null new id differs from the queue
     * id at the same index; null ids are skipped.
     */
    public boolean hasChanged(String[] files) {
        ArrayList<Integer> newIds = idsOf(files);
        if (newIds.size() != getQueueSize()) {
            return true;
        }

        for (int i = 0; i < newIds.size(); i++) {
            if (newIds.get(i) != null && !newIds.get(i).equals(queue.get(i))) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<String> getQueueNames() {
        return namesOf(queue);
    }

    public Iterator<Integer> iterator() {
        return queue.iterator();
    }

    /**
     * Returns an empty string when service.nextIndex falls outside the queue; getCurrentName does
     * the same with currentIndex.
     */
    public String getNextName() {
        String nextTrackName = "";
        if (service.nextIndex >= 0 && service.nextIndex < queue.size()) {
            int extId = queue.get(service.nextIndex);
            nextTrackName = storage.getPathByIndex(extId);
        }
        return nextTrackName;
    }

    /**
     * Drops each queue entry whose file no longer exists, also removing its path from the store,
     * and returns how many entries were dropped.
     */
    public int removeMissing() {
        int removedSongCount = 0;
        Iterator<Integer> it = iterator();
        while (it.hasNext()) {
            Integer index = it.next();
            String fileName = storage.getPathByIndex(index);
            if (!FileUtils.fileExists(fileName)) {
                it.remove();
                storage.removeIndex(fileName);
                removedSongCount++;
            }
        }

        return removedSongCount;
    }

    public String getCurrentName() {
        String currentTrackName = "";
        if (service.currentIndex >= 0 && service.currentIndex < queue.size()) {
            int extId = queue.get(service.currentIndex);
            currentTrackName = storage.getPathByIndex(extId);
        }

        return currentTrackName;
    }

}
