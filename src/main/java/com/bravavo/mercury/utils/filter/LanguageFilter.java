/*
 * Finds which language ad-block filter lists exist in a cloud table and downloads them.
 * loadFilters and updateFilters query the "Filter" table, or "FilterCN" when the default locale
 * equals Locale.CHINA, and report a map from Subscription to URL through FilterCallback.
 * combineRequests turns the entries with non-empty URLs into parallel HTTP downloads that emit
 * each subscription with its filter text. Rule times and the language list are kept in
 * PreferenceManager2's ad-block preferences.
 */
package com.bravavo.mercury.utils.filter;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import app.leap.BaseObject;
import app.leap.Query;
import app.leap.QueryExecutor;

import rx.Subscriber;

import com.bralerel.AdBlockManager;
import com.bralerel.Subscription;
import com.bravavo.mercury.preferences.PreferenceManager2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class LanguageFilter {

    /**
     * Entries with a null key or an empty URL are dropped, so the empty values from loadFilters
     * produce no request. The merged stream emits pairs in the order downloads finish, completes
     * at once for a null or empty map, and ends with the first error any request raises.
     */
    public static rx.Observable<Pair<Subscription, String>> combineRequests(HashMap<Subscription, String> filters) {
        ArrayList<rx.Observable<Pair<Subscription, String>>> requests = new ArrayList<>();
        if (null != filters && !filters.isEmpty()) {
            Iterator<Subscription> keys = filters.keySet().iterator();
            while (keys.hasNext()) {
                Subscription sub = keys.next();
                String url = filters.get(sub);
                if (null != sub && !TextUtils.isEmpty(url)) {
                    requests.add(createFilterRequest(sub, url));
                }
            }
        }
        return rx.Observable.merge(rx.Observable.from(requests));
    }

    private static rx.Observable<Pair<Subscription, String>> createFilterRequest(final Subscription subscription, final String url) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<Pair<Subscription, String>>() {
            private final String requestUrl = url;
            private final Subscription sub = subscription;

            @Override
            public void call(Subscriber<? super Pair<Subscription, String>> subscriber) {
                // Each request uses a new client, and the body is emitted with its subscription
                // whatever the HTTP status.
                com.squareup.okhttp.OkHttpClient httpClient = new com.squareup.okhttp.OkHttpClient();
                com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                        .url(requestUrl)
                        .build();
                com.squareup.okhttp.Response response;
                try {
                    response = httpClient.newCall(request).execute();
                    String filter = response.body().string();
                    subscriber.onNext(new Pair<Subscription, String>(sub, filter));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * The callback gets null when the query fails or returns no rows. Otherwise it gets a map of
     * languages not yet subscribed and not default, each with an empty string in place of a URL.
     */
    public static void loadFilters(final FilterCallback callback) {
        // Locale.CHINA is zh_CN, so zh_TW or plain zh use the "Filter" table.
        QueryExecutor.runQuery(
                Query.getQuery(Locale.getDefault().equals(Locale.CHINA)
                        ? "FilterCN"
                        : "Filter"),
                new as.leap.callback.ListHandler<BaseObject>() {
                    private final FilterCallback listener = callback;

                    @Override
                    public void onDone(List<BaseObject> data, as.leap.exception.CloudException e) {
                        if (null == e) {
                            if (null == data || data.isEmpty()) {
                                if (null != listener) {
                                    listener.onLoaded(null);
                                }
                            } else {
                                ArrayList<String> languages = new ArrayList<String>();
                                // First pass: every non-empty language in the table goes to
                                // initLanguageRules, including ones already subscribed.
                                for (BaseObject obj : data) {
                                    if (obj != null) {
                                        String lang = obj.getString("language");
                                        if (!TextUtils.isEmpty(lang)) {
                                            languages.add(lang);
                                        }
                                    }
                                }
                                PreferenceManager2.getAdblockPrefs().initLanguageRules(languages);

                                HashMap<Subscription, String> filterMap = new HashMap<>();
                                Subscription sub;
                                // Second pass: a language is added only if no current subscription
                                // has that name and it is not a default subscription.
                                for (BaseObject obj : data) {
                                    if (obj != null) {
                                        String lang = obj.getString("language");
                                        if (!TextUtils.isEmpty(lang)) {
                                            boolean has = false;
                                            // The subscription list is fetched again for each row.
                                            ArrayList<Subscription> subs = AdBlockManager.getInstance().getSubscriptions();
                                            if (null != subs) {
                                                for (Subscription s : subs) {
                                                    if (s != null && lang.equals(s.getName())) {
                                                        has = true;
                                                        break;
                                                    }
                                                }
                                            }

                                            if (!has) {
                                                sub = new Subscription(lang);
                                                if (!Subscription.isDefault(sub)) {
                                                    filterMap.put(sub, "");
                                                }
                                            }
                                        }
                                    }
                                }

                                listener.onLoaded(filterMap);
                            }
                        } else {
                            if (null != listener) {
                                listener.onLoaded(null);
                            }
                        }
                    }
                });
    }

    /**
     * Returns without calling the callback when the list is null or empty. Otherwise it asks for
     * the rows of all given languages at once and reports only those updated since the time stored
     * for that subscription.
     */
    public static void updateFilters(ArrayList<Subscription> filters, final FilterCallback callback) {
        if (null == filters || filters.isEmpty()) {
            return;
        }
        ArrayList<Query<BaseObject>> queries = new ArrayList<>();
        for (Subscription sub : filters) {
            Query<BaseObject> query = Query.getQuery(Locale.getDefault().equals(Locale.CHINA)
                    ? "FilterCN"
                    : "Filter");
            query.whereEqualTo("language", sub.getName());
            queries.add(query);
        }

        // One equality query per subscription, joined with OR, so a single round trip covers all
        // languages.
        QueryExecutor.runQuery(Query.or(queries), new as.leap.callback.ListHandler<BaseObject>() {
            private final FilterCallback listener = callback;

            @Override
            public void onDone(List<BaseObject> data, as.leap.exception.CloudException e) {
                if (null == e) {
                    if (null == data || data.isEmpty()) {
                        if (null != listener) {
                            listener.onLoaded(null);
                        }
                        return;
                    }

                    HashMap<Subscription, String> filterMap = new HashMap<>();
                    Subscription sub;
                    for (BaseObject obj : data) {
                        if (obj != null) {
                            String lang = obj.getString("language");
                            Date updateTime = obj.getUpdatedAt();
                            String url = obj.getString("url");
                            sub = null;
                            if (!TextUtils.isEmpty(lang)) {
                                sub = new Subscription(lang);
                            }
                            if (null != sub) {
                                // Example: stored time 1000 and row updated at 2000, so 2000 is
                                // saved and the row's URL is included, while a row still at 1000
                                // is skipped. The new time is saved before any download, so later
                                // calls skip the row until its update time grows again.
                                long lastUpdateTime = PreferenceManager2.getAdblockPrefs().getRuleTime(sub);
                                long currentUpdateTime = updateTime.getTime();
                                if (lastUpdateTime < currentUpdateTime) {
                                    PreferenceManager2.getAdblockPrefs().saveRuleTime(sub, currentUpdateTime);
                                    // A newer row without a URL still has its time saved but adds
                                    // nothing to the map.
                                    if (!TextUtils.isEmpty(url)) {
                                        filterMap.put(sub, url);
                                    }
                                }

                            }
                        }
                    }

                    if (null != listener) {
                        listener.onLoaded(filterMap);
                    }
                } else {
                    if (null != listener) {
                        listener.onLoaded(null);
                    }
                }
            }
        });
    }

}
