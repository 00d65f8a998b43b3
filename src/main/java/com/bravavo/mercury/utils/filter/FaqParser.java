/*
 * Fetches the FAQ list from the cloud and turns it into FaqEntry objects. fetchFaqs makes the HTTP
 * call and emits the raw body, and the caller passes that string to parseFaqs, which keeps only
 * entries that have both a title and content.
 */
package com.bravavo.mercury.utils.filter;

import android.text.TextUtils;

import com.bravavo.mercury.utils.cloud.CloudConfig;

import com.solnodex.FaqEntry;
import com.solnodex.model.FaqItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaqParser {

    /**
     * Emits the raw FAQ list of the cloud for the device's language ({"faq":[...]}, read by
     * parseFaqs), then completes; a failed request goes to the error path.
     */
    public static rx.Observable<String> fetchFaqs() {
        // The observable is cold: the blocking request runs once per subscription, on whatever
        // thread subscribes.
        return rx.Observable.create(new rx.Observable.OnSubscribe<String>() {
            @Override
            public void call(rx.Subscriber<? super String> subscriber) {
                try {
                    // Locale.toString() gives a form such as "en_US", which is appended to the
                    // query.
                    com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                            .url(CloudConfig.apiBaseUrl() + "/faq/" + CloudConfig.apiKey + "?locale=" + Locale.getDefault())
                            .build();
                    com.squareup.okhttp.Response response = new com.squareup.okhttp.OkHttpClient().newCall(request).execute();
                    // Non-2xx codes become an IOException, which reaches onError the same way a
                    // network failure does.
                    if (!response.isSuccessful()) {
                        throw new IOException("FAQ request failed: " + response.code());
                    }
                    subscriber.onNext(response.body().string());
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Never returns null. Malformed JSON is logged and yields the entries gathered so far, and a
     * missing or empty "faq" array yields an empty list.
     */
    public static ArrayList<FaqItem> parseFaqs(String response) {
        ArrayList<FaqItem> faqEntries = new ArrayList<>();

        try {
            JSONArray faqs = new JSONObject(response).optJSONArray("faq");
            if (null == faqs || faqs.length() <= 0) {
                return faqEntries;
            }

            for (int i = 0; i < faqs.length(); i++) {
                // Null array slots are skipped.
                JSONObject item = (JSONObject) faqs.opt(i);
                if (null == item) {
                    continue;
                }
                String title = item.optString("title");
                String content = item.optString("content");
                // optString returns "" for a missing key, so an entry without objectId is still
                // kept.
                String objectId = item.optString("objectId");
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                    FaqEntry entry = new FaqEntry();
                    entry.setTitle(title);
                    entry.setSubtitle(content);
                    entry.setSummary(CloudConfig.emptyKeyOne() + objectId);
                    faqEntries.add(entry);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return faqEntries;
    }

}
