/*
 * Turns the cloud parser's JSON reply into a ReadingItem and its ContentItem, and sends article
 * requests to that parser. toJson builds the request body, and postJson sends it on a Volley queue
 * and waits for the reply. parse checks the reply through isSuccess and fillArticle, then copies
 * its fields onto the caller's item. parse returns null when the item is missing, when the reply
 * lacks "success": true, when the article id is empty or the text "null", or when a field has the
 * wrong JSON type.
 */
package com.bravavo.mercury.utils.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.bravavo.mercury.model.items.ContentItem;
import com.bravavo.mercury.model.items.ReadingItem;
import com.bravavo.mercury.utils.MercuryUtils;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleParser {

    /**
     * Changes the given readingItem in place and returns it. The id only decides whether the fill
     * goes ahead and is not stored. On JSONException the method returns null, but any fields set
     * on the caller's object before the failing read stay set.
     */
    private static ReadingItem fillArticle(Context context, JSONObject parserObject,
            String id, ReadingItem readingItem) {

        if (!isSuccess(parserObject)) {
            return null;
        }

        try {
            // The reply's own article_id overrides the one from nextPageObject, so a reply with
            // "article_id": "" yields null even when the next page had an id.
            if (parserObject.has("article_id")) {
                id = parserObject.getString("article_id");
            }

            // "null" is compared as text because org.json's getString turns a JSON null into that
            // string.
            if (TextUtils.isEmpty(id) || "null".equals(id)) {
                return null;
            }

            if (parserObject.has("title")) {
                readingItem.setTitle(parserObject.getString("title"));
            }

            if (parserObject.has("thumb")) {
                JSONObject thumb = parserObject.getJSONObject("thumb");
                if (thumb != null && thumb.has("url")) {
                    readingItem.setThumbnailUrl(thumb.getString("url"));
                }
            }

            if (parserObject.has("desc")) {
                readingItem.setSummary(parserObject.getString("desc"));
            }

            // An existing ContentItem is reused and overwritten, so fields not set below keep
            // their old values; a new one is made only when the item has none.
            ContentItem contentItem = readingItem.getContentItem();
            if (null == contentItem){
                contentItem = new ContentItem(context);
            }
            contentItem.setArticleId(readingItem.getArticleId());
            contentItem.setSourceUrl(readingItem.getSourceUrl());
            if (parserObject.has("result")) {
                contentItem.setContent(parserObject.getString("result"));
            }
            // Without a "dir" key the ContentItem's page direction is left as it was.
            if (parserObject.has("dir")) {
                // 0: left-to-right, 1: right-to-left
                String pageDirString = parserObject.getString("dir");
                if ("ltr".equalsIgnoreCase(pageDirString)) {
                    contentItem.setPageDirection(0);
                } else if ("rtl".equalsIgnoreCase(pageDirString)) {
                    contentItem.setPageDirection(1);
                } else {
                    // Any value other than ltr or rtl, for example "auto", is treated as
                    // left-to-right.
                    contentItem.setPageDirection(0);
                }
            }
            // This runs after the title read above, so the content item gets the reply's title
            // when one was sent.
            contentItem.setTitle(readingItem.getTitle());

            readingItem.setContentItem(contentItem);

        } catch (JSONException e) {
            e.printStackTrace();
            readingItem = null;
        }
        return readingItem;
    }

    public static ReadingItem parse(Context context, JSONObject parserObject,
            JSONObject nextPageObject, ReadingItem readingItem) {
        // Checked first so fillArticle never writes to a null item.
        if (null == readingItem) {
            return null;
        }

        if (null != parserObject) {
            MercuryUtils.logDebug("parserJsonObject--->" + parserObject.toString());
        }

        // Starts empty, so if neither nextPageObject nor the reply has an article_id, fillArticle
        // returns null.
        String id = "";
        try {
            // The next page's id only matters when the reply carries no article_id of its own.
            if (nextPageObject.has("article_id")) {
                id = nextPageObject.getString("article_id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return fillArticle(context, parserObject, id, readingItem);
    }

    /**
     * True only when "success" is present and reads as boolean true. A null object, a missing key
     * or a value getBoolean can't convert all give false, and the conversion failure is logged.
     */
    private static boolean isSuccess(JSONObject parserObject) {
        boolean success = false;
        if (parserObject != null) {
            try {
                if (parserObject.has("success")) {
                    if (parserObject.getBoolean("success")) {
                        success = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String identity(String id) {
        return id;
    }

    /**
     * Blocks the calling thread on a RequestFuture until the request's listener or error listener
     * completes it. A null body or an empty URL returns null without sending, and an interrupt or
     * a request error is logged and also yields null.
     */
    public static JSONObject postJson(Context context, RequestQueue requestQueue, JSONObject jsonPost) {
        String url = identity(CloudConfig.purifyUrl());
        if (jsonPost == null || TextUtils.isEmpty(url)) {
            return null;
        }
        RequestFuture<JSONObject> requestHelper = RequestFuture.newFuture();
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, jsonPost,
                requestHelper, requestHelper) {
            // The body is kept in the subclass so getHeaders can measure the same JSON text that
            // is sent.
            final JSONObject body = jsonPost;

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // Content-Length is the UTF-8 byte count of the JSON text.
                headers.put("Content-Length", "" + this.body.toString().getBytes(Charset.forName("UTF-8")).length);
                headers.put("Content-Type", "application/json");
                MercuryUtils.logDebug("getHeaders--->headers:" + headers.toString());
                MercuryUtils.logDebug("getHeaders--->jsonPost:" + body.toString());
                return headers;
            }
        };

        // The future completes only after the queue runs the request, so the add must come before
        // get.
        requestQueue.add(stringRequest);
        JSONObject response = null;
        try {
            response = requestHelper.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Builds {"method":"0","url":...,"article_id":...} from the item's source URL and article id.
     */
    public static JSONObject toJson(ReadingItem readingItem, boolean addCookies) throws JSONException {
        JSONObject jsonPost = new JSONObject();
        jsonPost.put("method", "0");
        jsonPost.put("url", readingItem.getSourceUrl());
        jsonPost.put("article_id", readingItem.getArticleId());
        return jsonPost;
    }
}
