package com.bravavo.clouddrive;

import b.h_2;

import com.c.a.ai;

import org.json.JSONArray;
import org.json.JSONObject;

final class DataArraySubscriber implements b.b_2<JSONObject>{
    final ai client;
    final String path;

    DataArraySubscriber(ai client, String path) {
        this.client = client;
        this.path = path;
    }

    @Override
    public void a(h_2<? super JSONObject> subscriber) {
        try {
            JSONObject jsonObject = client.b(path).a();
            // optJSONArray gives null when data is missing or not an array; length() then throws
            // and the error reaches subscriber.a.
            JSONArray dataArray = jsonObject.optJSONArray("data");
            int len = dataArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject object = dataArray.optJSONObject(i);
                // Elements that are not objects are skipped instead of failing the listing.
                if (object != null) subscriber.a(object);
            }
            subscriber.b_();
        } catch (Exception e) {
            subscriber.a(e);
        }
    }
}
