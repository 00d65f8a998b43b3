/*
 * Pages through a Box folder's items, requesting 100 at a time, emitting each entry object in turn
 * and then completing. The loop advances offset by the limit until it reaches the total_count from
 * the latest response. Any error, including a body that is not JSON, goes to onError after the
 * entries already emitted.
 */
package com.bravavo.clouddrive.box;

import rx.Subscriber;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import com.bravavo.clouddrive.transfer.TransferUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class FolderListing implements rx.Observable.OnSubscribe<JSONObject> {

    private OkHttpClient httpClient;
    private String folderId;
    private String authHeader;

    FolderListing(BoxClient client, OkHttpClient httpClient, String folderId) {
        this.httpClient = httpClient;
        this.authHeader = client.authorizationHeader();
        this.folderId = folderId;
    }

    @Override
    public void call(Subscriber<? super JSONObject> subscriber) {

        int offset = 0;
        int limit = 100;

        try {
            do {
                String format = "https://api.box.com/2.0/folders/%s/items?offset=%d&limit=%d";
                String url = TransferUtils.driveUrl(String.format(format, this.folderId, offset, limit));
                Request request = new Request.Builder().url(url).header("Authorization", authHeader).get().build();
                Response resp = httpClient.newCall(request).execute();
                // A response body with no entries array makes getJSONArray throw, which ends the
                // stream through onError.
                JSONObject resultObject = new JSONObject(resp.body().string());
                JSONArray entries = resultObject.getJSONArray("entries");

                int length = entries.length();
                for (int i = 0; i < length; i++) {
                    subscriber.onNext(entries.optJSONObject(i));
                }

                int itemCount = resultObject.optInt("total_count");
                // Example: a total_count of 250 fetches offsets 0, 100 and 200, then stops at 300;
                // a missing total_count reads as 0 and stops after one page.
                offset += limit;
                if (offset >= itemCount) {
                    break;
                }
            } while (true);

            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

}
