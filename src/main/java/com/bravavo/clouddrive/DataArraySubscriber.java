/*
 * Runs one blocking GET through the Live client when subscribed and emits each object in the
 * response's data array, then completes. Any exception, including one from the request itself,
 * goes to onError instead.
 */
package com.bravavo.clouddrive;

import rx.Subscriber;

import com.microsoft.live.LiveConnectClient;

import org.json.JSONArray;
import org.json.JSONObject;

final class DataArraySubscriber implements rx.Observable.OnSubscribe<JSONObject>{
    final LiveConnectClient client;
    final String path;

    DataArraySubscriber(LiveConnectClient client, String path) {
        this.client = client;
        this.path = path;
    }

    @Override
    public void call(Subscriber<? super JSONObject> subscriber) {
        try {
            JSONObject jsonObject = client.get(path).getResult();
            JSONArray dataArray = jsonObject.optJSONArray("data");
            int len = dataArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject object = dataArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped rather than emitted.
                if (object != null) subscriber.onNext(object);
            }
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }
}
