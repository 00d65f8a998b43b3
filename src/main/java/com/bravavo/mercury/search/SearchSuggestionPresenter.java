/*
 * Collects search suggestions for the text being typed and sends them to a Handler as one ordered
 * list. setQuery starts RxJava loads on io threads: one for local sources, possibly one media
 * source chosen by the default search engine, and one for keywords. Each load stores its list,
 * together with the query it ran for, in its own SuggestionResult slot, then calls
 * publishSuggestions. publishSuggestions rebuilds the combined list from every slot whose query is
 * still the current one, sorts it by the user's advice order and posts a copy, so late answers for
 * an older query are left out.
 */
package com.bravavo.mercury.search;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.URLUtil;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.bravavo.mercury.model.searchengine.SearchEngineItem;
import com.bravavo.mercury.model.searchengine.SearchEngineManager;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.suggestion.model.SearchTag;
import com.bravavo.mercury.suggestion.model.Suggestion;
import com.bravavo.mercury.suggestion.model.SuggestionData;
import com.bravavo.mercury.parser.Photo;
import com.bravavo.mercury.parser.PhotoParser;
import com.bravavo.mercury.parser.SuggestionParser;
import com.bravavo.mercury.parser.Video;
import com.bravavo.mercury.parser.VideoParser;
import com.bravavo.mercury.utils.filter.MediaSearchApi;
import com.bravavo.mercury.utils.filter.SearchApi;
import com.bravavo.mercury.utils.filter.SuggestProvider;
import com.bravavo.mercury.utils.filter.VideoResult;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class SearchSuggestionPresenter {
    final Context context;
    private final Handler handler;
    /**
     * Default per-source cap passed to the factory. Speed-dial, video and image lookups use their
     * own fixed limits instead.
     */
    int resultLimit = 7;

    /**
     * Slot queries are compared to this field by reference, so each loader captures this exact
     * String as currentQuery before it starts.
     */
    String query = null;

    /**
     * One slot per source. A slot's items are used only while its query field is the same object
     * as query.
     */
    SuggestionResult localResults = new SuggestionResult(this);
    SuggestionResult youtubeResults = new SuggestionResult(this);
    SuggestionResult youkuResults = new SuggestionResult(this);
    SuggestionResult imageResults = new SuggestionResult(this);
    SuggestionResult keywordResults = new SuggestionResult(this);

    private Subscription localSubscription;
    private Subscription youtubeSubscription;
    private Subscription youkuSubscription;
    private Subscription imageSubscription;
    private Subscription keywordSubscription;
    /**
     * Rebuilt on every publishSuggestions call, which is synchronized because loaders finish on io
     * threads.
     */
    private ArrayList<Suggestion> suggestions;

    public SearchSuggestionPresenter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        suggestions = new ArrayList<Suggestion>();
    }

    /**
     * Cancels a local load still running for an older query before starting the new one.
     */
    private void loadLocalSuggestions() {
        if (localSubscription != null) {
            localSubscription.unsubscribe();
        }
        final String currentQuery = query;
        localSubscription = Observable.create(new Observable.OnSubscribe<ArrayList<Suggestion>>() {
            @Override
            public void call(Subscriber<? super ArrayList<Suggestion>> subscriber) {
                ArrayList<Suggestion> result = new ArrayList<Suggestion>();
                // Picks sources by the form of query. Empty text gives browser items only, a
                // network URL adds the reading list, a file URL searches files only, and any other
                // text searches browser items, files and the reading list, in that order.
                if (TextUtils.isEmpty(query)) {
                    result.addAll(getBrowserItems());
                } else if (URLUtil.isNetworkUrl(query)) {
                    result.addAll(getBrowserItems());
                    result.addAll(getReadingListItems());
                } else if (URLUtil.isFileUrl(query)) {
                    result.addAll(getFileManagerItems());
                } else {
                    result.addAll(getBrowserItems());
                    result.addAll(getFileManagerItems());
                    result.addAll(getReadingListItems());
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Action1<ArrayList<Suggestion>>() {
                    @Override
                    public void call(ArrayList<Suggestion> suggestions) {
                        // The slot is tagged with the query captured at the start, so if setQuery
                        // has since moved on, publishSuggestions skips these items.
                        localResults.query = currentQuery;
                        localResults.items = suggestions;
                        publishSuggestions();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * Bookmarks, history and speed dials share one urlSet, so the order of these calls decides
     * which source shows a URL found in several of them. Each source is used only if its key is
     * among the enabled advice tags.
     */
    final ArrayList<Suggestion> getBrowserItems() {
        HashSet<String> urlSet = new HashSet<String>();
        ArrayList<Suggestion> items = new ArrayList<Suggestion>();
        ArrayList<String> limit = PreferenceManager2.getSearchAdvicePrefs().getEnabledAdviceTags();
        if (limit.contains(SuggestionType.BOOKMARK.getKey())) {
            items.addAll(SearchItemFactory.getBookmarkItems(urlSet, context, query, resultLimit));
        }
        if (limit.contains(SuggestionType.HISTORY.getKey())) {
            items.addAll(SearchItemFactory.getHistoryItems(urlSet, context, query, resultLimit));
        }
        if (limit.contains(SuggestionType.SPEEDDIAL.getKey())) {
            items.addAll(SearchItemFactory.getSpeedDialItems(urlSet, context, query, 10));
        }
        return items;
    }

    final ArrayList<Suggestion> getFileManagerItems() {
        ArrayList<Suggestion> items = new ArrayList<Suggestion>();
        ArrayList<String> limit = PreferenceManager2.getSearchAdvicePrefs().getEnabledAdviceTags();
        if (limit.contains(SuggestionType.FILE_MANAGER.getKey())) {
            items.addAll(SearchItemFactory.getFileItems(context, query, resultLimit));
        }
        return items;
    }

    final ArrayList<Suggestion> getReadingListItems() {
        ArrayList<Suggestion> items = new ArrayList<Suggestion>();
        ArrayList<String> limit = PreferenceManager2.getSearchAdvicePrefs().getEnabledAdviceTags();
        if (limit.contains(SuggestionType.READINGLIST.getKey())) {
            items.addAll(SearchItemFactory.getReadingListItems(context, query, resultLimit));
        }
        return items;
    }

    /**
     * Skipped for empty text. Uses a limit of 1, so at most the first parsed video is offered. A
     * null or empty response publishes nothing.
     */
    private void loadYoutubeSuggestions() {
        if (!TextUtils.isEmpty(query)) {
            if (youtubeSubscription != null) {
                youtubeSubscription.unsubscribe();
            }

            final String currentQuery = query;
            youtubeSubscription = MediaSearchApi.fetchYoutubeSearch(currentQuery)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<JSONObject>() {
                        @Override
                        public void call(JSONObject jsonObject) {
                            if (jsonObject != null && jsonObject.length() > 0) {
                                ArrayList<Video> youtubeVideos = new ArrayList<Video>();
                                VideoParser.parseVideoList(jsonObject, youtubeVideos);

                                ArrayList<Suggestion> items = SearchItemFactory.getYoutubeItems(youtubeVideos, currentQuery, 1);
                                youtubeResults.query = currentQuery;
                                youtubeResults.items = items;
                                publishSuggestions();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });

        }
    }

    /**
     * Used instead of the YouTube load when the default locale's country is China. The response
     * arrives as a string and is parsed by SearchApi.parseVideos.
     */
    private void loadYoukuSuggestions() {
        if (!TextUtils.isEmpty(query)) {
            if (youkuSubscription != null) {
                youkuSubscription.unsubscribe();
            }

            final String currentQuery = query;
            youkuSubscription = SearchApi.fetchYoukuSuggest(currentQuery)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String jsonObject) {
                            if (!TextUtils.isEmpty(jsonObject)) {
                                ArrayList<VideoResult> youkuVideos = SearchApi.parseVideos(jsonObject);

                                ArrayList<Suggestion> items = SearchItemFactory.getYoukuItems(youkuVideos, currentQuery, 1);
                                youkuResults.query = currentQuery;
                                youkuResults.items = items;
                                publishSuggestions();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });

        }
    }

    /**
     * Requests 10 photos and groups up to 10 of them into one image suggestion; skipped for empty
     * text.
     */
    private void loadImageSuggestions() {
        if (!TextUtils.isEmpty(query)) {
            if (imageSubscription != null) {
                imageSubscription.unsubscribe();
            }

            final String currentQuery = query;
            imageSubscription = MediaSearchApi.fetchPhotos(currentQuery, 10)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<JSONObject>() {
                        @Override
                        public void call(JSONObject jsonObject) {
                            if (jsonObject != null && jsonObject.length() > 0) {
                                ArrayList<Photo> photos = new ArrayList<Photo>();
                                PhotoParser.parsePhotos(jsonObject, photos);

                                ArrayList<Suggestion> items = SearchItemFactory.get500PxItems(photos, currentQuery, 10);
                                imageResults.query = currentQuery;
                                imageResults.items = items;
                                publishSuggestions();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });

        }
    }

    /**
     * Returns before touching keywordSubscription when keyword suggestions are disabled or the
     * query is empty.
     */
    private void loadKeywordSuggestions() {
        ArrayList<String> limit = PreferenceManager2.getSearchAdvicePrefs().getEnabledAdviceTags();
        if (!limit.contains(SuggestionType.KEY_WORD.getKey()) || TextUtils.isEmpty(query)) {
            return;
        }

        if (keywordSubscription != null) {
            keywordSubscription.unsubscribe();
        }
        final String currentQuery = query;
        keywordSubscription = MediaSearchApi.fetchSuggestions(currentQuery)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Pair<SuggestProvider, String>>() {
                        @Override
                        public void call(Pair<SuggestProvider, String> providerStringPair) {
                            if (providerStringPair != null) {
                                // resultLimit bounds both parsing and wrapping, so at most
                                // resultLimit keywords plus their header reach the slot.
                                ArrayList<SuggestionData> suggestionDatas = SuggestionParser.getSuggestions(providerStringPair, resultLimit);
                                ArrayList<Suggestion> items = SearchItemFactory.getNetworkItems(context, suggestionDatas, currentQuery, resultLimit);

                                keywordResults.query = currentQuery;
                                keywordResults.items = items;
                                publishSuggestions();
                            }
                        }
                    }
                , new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

    }


    /**
     * Media slots are added first so that the intelligent-recommendation header is inserted only
     * when some media item is present. The header goes in before the local and keyword items are
     * added, so it depends on media results alone.
     */
    public synchronized void publishSuggestions() {
        suggestions.clear();
        // only results fetched for the current query instance are shown
        if (query == youtubeResults.query) {
            suggestions.addAll(youtubeResults.items);
        }
        if (query == imageResults.query) {
            suggestions.addAll(imageResults.items);
        }
        if (query == youkuResults.query) {
            suggestions.addAll(youkuResults.items);
        }
        if (suggestions.size() > 0) {
            suggestions.add(0, SearchTag.createIntelliRecommendSearchTag(context));
        }

        if (query == localResults.query) {
            suggestions.addAll(localResults.items);
        }
        if (query == keywordResults.query) {
            suggestions.addAll(keywordResults.items);
        }

        // Ranks entries by the index of their type key in the advice order. Collections.sort is
        // stable, so entries of equal rank keep the order built above.
        Collections.sort(suggestions, new SuggestionOrderComparator(PreferenceManager2.getSearchAdvicePrefs().getAdviceTexts()));
        // The message has what 0 and carries a copy of the list, so the next rebuild does not
        // change a list already sent.
        Message msg = handler.obtainMessage(0, new CopyOnWriteArrayList<Suggestion>(suggestions));
        handler.sendMessage(msg);
    }

    /**
     * Empty or null text always reloads local items, even if the query was already empty.
     * Non-empty text reloads only when it differs by equals; otherwise the same String object
     * stays in query and the slot checks keep matching.
     */
    public void setQuery(String query) {
        if (TextUtils.isEmpty(query)) {
            this.query = query;
            loadLocalSuggestions();
        } else if (!query.equals(this.query)) {
            this.query = query;

            // load local
            loadLocalSuggestions();
            // load remote
            SearchEngineItem searchEngineItem = SearchEngineManager.getInstance(context).getDefaultItem();
            // PIC engines fetch images. VIDEO engines fetch Youku when the default locale's
            // country equals China's, and YouTube otherwise. Any other category starts no media
            // load.
            switch (searchEngineItem.getCategory()) {
                case PIC:
                    loadImageSuggestions();
                    break;
                case VIDEO:
                    if (Locale.getDefault().getCountry().equals(Locale.CHINA.getCountry())) {
                        loadYoukuSuggestions();
                    } else {
                        loadYoutubeSuggestions();
                    }
                    break;
            }
            // Runs for every changed non-empty query; the preference check happens inside the
            // method.
            loadKeywordSuggestions();
        }
    }

}
