package com.bravavo.mercury.utils.filter;

import android.text.TextUtils;

import com.bravavo.mercury.utils.cloud.CloudConfig;

import com.solnodex.FaqEntry;
import com.solnodex.model.FaqItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaqParser {

    public static rx.Observable<String> fetchFaqs() {
        return null;
    }

    /**
     * Always returns a list, never null. A malformed response gives an empty list or the entries
     * parsed before the error.
     */
    public static ArrayList<FaqItem> parseFaqs(String response) {
        ArrayList<FaqItem> faqEntries = new ArrayList<>();

        try {
            JSONArray faqs = new JSONObject(response).optJSONArray("faq");
            if (null == faqs || faqs.length() <= 0) {
                return faqEntries;
            }

            for (int i = 0; i < faqs.length(); i++) {
                // The cast throws ClassCastException for a non-object element, which the
                // JSONException catch does not handle.
                JSONObject item = (JSONObject) faqs.opt(i);
                if (null == item) {
                    continue;
                }
                String title = item.optString("title");
                String content = item.optString("content");
                String objectId = item.optString("objectId");
                // Entries without a title or content are dropped. A missing objectId still yields
                // an entry.
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                    FaqEntry entry = new FaqEntry();
                    entry.setTitle(title);
                    entry.setSubtitle(content);
                    entry.setSummary(CloudConfig.emptyKeyOne + objectId);
                    faqEntries.add(entry);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return faqEntries;
    }

}
