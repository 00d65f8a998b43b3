/*
 * Builds the per-source lists of search suggestions shown while the user types. Each public method
 * takes candidates from one source (reading lists, bookmarks, history, speed dials, files, keyword
 * data, video or photo results), keeps at most resultLimit of them and wraps them in Suggestion
 * objects. Most methods then put a SearchTag header at index 0 when anything was kept, so a
 * returned list can hold resultLimit + 1 entries. Bookmark, history and speed-dial lookups share a
 * caller-owned urlSet: they skip URLs already in it and add the URLs they keep.
 */
package com.bravavo.mercury.search;

import android.content.Context;
import android.net.Uri;

import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.model.items.ReadingItem;
import com.bravavo.mercury.model.items.SpeedDialItem;
import com.bravavo.mercury.suggestion.model.DataSuggestion;
import com.bravavo.mercury.suggestion.model.FileSuggestion;
import com.bravavo.mercury.suggestion.model.Intelli500pxSuggestion;
import com.bravavo.mercury.suggestion.model.ItemSuggestion;
import com.bravavo.mercury.suggestion.model.ReadingListSuggestion;
import com.bravavo.mercury.suggestion.model.SearchTag;
import com.bravavo.mercury.suggestion.model.SpeedDialSuggestion;
import com.bravavo.mercury.suggestion.model.Suggestion;
import com.bravavo.mercury.suggestion.model.SuggestionData;
import com.bravavo.mercury.suggestion.model.YoukuSuggestion;
import com.bravavo.mercury.suggestion.model.YoutubeSuggestion;
import com.bravavo.mercury.parser.Photo;
import com.bravavo.mercury.parser.Video;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.bookmarks.BookmarkDao;
import com.bravavo.mercury.utils.db.ItemDao;
import com.bravavo.mercury.utils.db.ItemQueries;
import com.bravavo.mercury.utils.db.PatternUtils;
import com.bravavo.mercury.utils.filecategory.FileCategoryManager;
import com.bravavo.mercury.utils.filter.VideoResult;
import com.bravavo.mercury.utils.icon.SpeedDialManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SearchItemFactory {

    /**
     * Fills up to resultLimit reading-list matches from the default item store first, and asks the
     * alternate store only for the slots still open. For example, with resultLimit 7 and four
     * matches in the default store, the alternate store is asked for at most 3, and the header
     * then makes 8 entries. Both stores are read in full through queryAll and matched in memory.
     */
    public static ArrayList<Suggestion> getReadingListItems(Context context, String query, int resultLimit) {
        ItemDao itemDao = ItemDao.createDefault();
        ArrayList<ReadingItem> items = ItemQueries.readItems(context, itemDao.queryAll(context));
        ArrayList<Suggestion> bookmarks = getLocalReadingListItems(itemDao.getTableUri(), items, query, resultLimit);

        int resultNum = bookmarks.size();
        if (resultNum < resultLimit) {
            itemDao = ItemDao.createAlternate();
            items = ItemQueries.readItems(context, itemDao.queryAll(context));
            bookmarks.addAll(getLocalReadingListItems(itemDao.getTableUri(), items, query, resultLimit - resultNum));
        }

        // The header is added only after both stores are merged, so it appears once at the top
        // rather than once per store.
        if (bookmarks.size() > 0) {
            bookmarks.add(0, SearchTag.createReadingListSearchTag(context));
        }

        MercuryUtils.logDebug("getReadinglistSearchItems---->" + bookmarks.size());
        return bookmarks;
    }

    /**
     * Wraps the first resultLimit entries in their given order, with no matching against query. A
     * null or empty dataList returns an empty list with no header and no log line.
     */
    public static ArrayList<Suggestion> getNetworkItems(Context context, ArrayList<SuggestionData> dataList, String query, int resultLimit) {
        ArrayList<Suggestion> keywords = new ArrayList<Suggestion>();
        if (dataList != null && !dataList.isEmpty()) {
            int i = 0;
            Iterator<SuggestionData> iterator = dataList.iterator();
            while (iterator.hasNext() && i < resultLimit) {
                keywords.add(new DataSuggestion(query, iterator.next()));
                ++i;
            }

            if (keywords.size() > 0) {
                keywords.add(0, SearchTag.createKeyWordSearchTag(context));
            }

            MercuryUtils.logDebug("getNetworkSearchItems---->" + keywords.size());
        }
        return keywords;
    }

    /**
     * Keeps the items whose share string passes PatternUtils.containsIgnoreCase with query, and
     * stops once resultLimit items are kept; non-matches do not count toward the limit. Each
     * suggestion keeps tableUri, so items from each store point back to the store they came from.
     * A resultLimit of zero or less returns an empty list.
     */
    private static ArrayList<Suggestion> getLocalReadingListItems(Uri tableUri, ArrayList<ReadingItem> readingItemArrayList, String query, int resultLimit) {
        ArrayList<Suggestion> readings = new ArrayList<Suggestion>();
        int i = 0;
        for (ReadingItem data : readingItemArrayList) {
            if (i >= resultLimit) {
                break;
            }
            if (PatternUtils.containsIgnoreCase(query, data.toShareString())) {
                readings.add(new ReadingListSuggestion(query, data, tableUri));
                ++i;
            }
        }
        MercuryUtils.logDebug("getReadinglistSearchItems---->" + readings.size());
        return readings;
    }

    /**
     * Wraps up to resultLimit videos unfiltered and adds no header. The presenter passes a limit
     * of 1, so only the first result is used.
     */
    public static ArrayList<Suggestion> getYoukuItems(ArrayList<VideoResult> videoResultArrayList, String query, int resultLimit) {
        ArrayList<Suggestion> youkuItems = new ArrayList<Suggestion>();
        if (videoResultArrayList != null && !videoResultArrayList.isEmpty()) {
            int i = 0;
            Iterator<VideoResult> iterator = videoResultArrayList.iterator();
            while (iterator.hasNext() && i < resultLimit) {
                youkuItems.add(new YoukuSuggestion(query, iterator.next()));
                ++i;
            }
            MercuryUtils.logDebug("getYoukuSearchItems---->" + youkuItems.size());
        }
        return youkuItems;
    }

    public static ArrayList<Suggestion> getBookmarkItems(HashSet<String> urlSet, Context context, String query, int resultLimit) {
        List<SuggestionData> dataList = BookmarkDao.queryBookmarks(context, query, resultLimit);
        ArrayList<Suggestion> bookmarks = collectBookmarkItems(urlSet, dataList, query, resultLimit);

        if (bookmarks.size() > 0) {
            bookmarks.add(0, SearchTag.createBookmarkSearchTag(context));
        }

        MercuryUtils.logDebug("getBookmarkearchItems---->" + bookmarks.size());
        return bookmarks;
    }

    private static ArrayList<Suggestion> collectBookmarkItems(HashSet<String> urlSet, List<SuggestionData> dataList, String query, int resultLimit) {
        ArrayList<Suggestion> bookmarks = new ArrayList<Suggestion>();
        int i = 0;
        for (SuggestionData data : dataList) {
            if (i >= resultLimit) {
                break;
            }
            if (!urlSet.contains(data.getUrl()) && PatternUtils.containsIgnoreCase(query, data.getTitle() + data.getUrl())) {
                bookmarks.add(new ItemSuggestion(query, data));
                ++i;
                urlSet.add(data.getUrl());
            }
        }
        return bookmarks;
    }

    /**
     * The files come from getLimited with the same query and limit. wrapFileItems then caps the
     * count again and returns an empty list for null input.
     */
    public static ArrayList<Suggestion> getFileItems(Context context, String query, int resultLimit) {
        FileCategoryManager manager = FileCategoryManager.getInstance();
        ArrayList<BaseItem> fileList = manager.getLimited(query, resultLimit);
        ArrayList<Suggestion> fileItems = wrapFileItems(fileList, query, resultLimit);
        if (fileItems.size() > 0) {
            fileItems.add(0, SearchTag.createFileManagerSearchTag(context));
        }
        MercuryUtils.logDebug("getFileSearchItems---->" + fileItems.size());
        return fileItems;
    }

    private static ArrayList<Suggestion> wrapFileItems(ArrayList<BaseItem> filedata, String query, int resultLimit) {
        ArrayList<Suggestion> files = new ArrayList<Suggestion>();
        if (filedata != null && !filedata.isEmpty()) {
            int i = 0;
            Iterator<BaseItem> iterator = filedata.iterator();
            while (iterator.hasNext() && i < resultLimit) {
                files.add(new FileSuggestion(query, iterator.next()));
                ++i;
            }
        }
        return files;
    }

    public static ArrayList<Suggestion> getYoutubeItems(ArrayList<Video> videoArrayList, String query, int resultLimit) {
        ArrayList<Suggestion> youtubeItems = new ArrayList<Suggestion>();
        if (videoArrayList != null && !videoArrayList.isEmpty()) {
            int i = 0;
            Iterator<Video> iterator = videoArrayList.iterator();
            while (iterator.hasNext() && i < resultLimit) {
                youtubeItems.add(new YoutubeSuggestion(query, iterator.next()));
                ++i;
            }
            MercuryUtils.logDebug("getYoutubeSearchItems---->" + youtubeItems.size());
        }
        return youtubeItems;
    }

    /**
     * Works like getBookmarkItems on history rows. Because both use the same urlSet, a URL found
     * in both sources shows only under whichever lookup runs first.
     */
    public static ArrayList<Suggestion> getHistoryItems(HashSet<String> urlSet, Context context, String query, int resultLimit) {
        List<SuggestionData> dataList = BookmarkDao.queryHistory(context, query, resultLimit);
        ArrayList<Suggestion> history = collectBookmarkItems(urlSet, dataList, query, resultLimit);

        if (history.size() > 0) {
            history.add(0, SearchTag.createHistorySearchTag(context));
        }

        MercuryUtils.logDebug("getHistorykearchItems---->" + history.size());
        return history;
    }

    /**
     * Packs all the photos into a single suggestion, so the returned list holds one entry or none.
     * The slice size is the smaller of resultLimit and the list length: 12 photos with a limit of
     * 10 give 10, and 4 photos give 4.
     */
    public static ArrayList<Suggestion> get500PxItems(ArrayList<Photo> photoArrayList, String query, int resultLimit) {
        ArrayList<Suggestion> history = new ArrayList<Suggestion>();
        if (photoArrayList != null && !photoArrayList.isEmpty()) {
            final int size = resultLimit > photoArrayList.size() ? photoArrayList.size() : resultLimit;

            history.add(new Intelli500pxSuggestion(query, photoArrayList.subList(0, size)));

            MercuryUtils.logDebug("get500PxSearchItems---->" + history.size());
        }
        return history;
    }

    /**
     * The header goes above the single grouped suggestion, so a non-empty result has exactly two
     * entries.
     */
    public static ArrayList<Suggestion> getSpeedDialItems(HashSet<String> urlSet, Context context, String query, int resultLimit) {
        ArrayList<Suggestion> speedDials = collectSpeedDialItems(urlSet, context, query, resultLimit);
        if (speedDials.size() > 0) {
            speedDials.add(0, SearchTag.createSpeedDialSearchTag(context));
        }
        MercuryUtils.logDebug("getSpeedialkearchItems---->" + speedDials.size());
        return speedDials;
    }

    /**
     * Selects speed dials the same way collectBookmarkItems selects bookmarks, then gathers the
     * matches into one SpeedDialSuggestion. When nothing matches, no suggestion is created. The
     * log reports 0 or 1, the number of grouped suggestions rather than the number of speed dials.
     */
    private static ArrayList<Suggestion> collectSpeedDialItems(HashSet<String> urlSet, Context context, String query, int resultLimit) {
        List<SpeedDialItem> speedDials = SpeedDialManager.getItems(context, false);
        ArrayList<SpeedDialItem> items = new ArrayList<SpeedDialItem>();

        int i = 0;
        for (SpeedDialItem item : speedDials) {
            if (i >= resultLimit) {
                break;
            }
            if (!urlSet.contains(item.getUrl()) && PatternUtils.containsIgnoreCase(query, item.getTitle() + item.getUrl())) {
                items.add(item);
                ++i;
                urlSet.add(item.getUrl());
            }
        }
        ArrayList<Suggestion> results = new ArrayList<Suggestion>();
        if (items.size() > 0) {
            results.add(new SpeedDialSuggestion(query, items));
        }
        MercuryUtils.logDebug("getSpeeddialSearchItems---->" + results.size());
        return results;
    }

}
