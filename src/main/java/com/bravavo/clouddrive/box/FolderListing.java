package com.bravavo.clouddrive.box;

import b.h_2;

import com.e.a.ac;
import com.e.a.ae;
import com.e.a.af;
import com.e.a.ah;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pages through a folder's items and emits each raw entry. Null entries can be emitted.
 */
class FolderListing implements b.b_2<JSONObject> {

    private ac httpClient;
    private String folderId;
    private String authHeader;

    FolderListing(BoxClient client, ac httpClient, String folderId) {
        this.httpClient = httpClient;
        this.authHeader = client.authorizationHeader();
        this.folderId = folderId;
    }

    @Override
    public void a(h_2<? super JSONObject> subscriber) {

        int offset = 0;
        // Items are fetched in pages of 100: offsets 0, 100, 200 and so on, until the offset
        // reaches the count.
        int limit = 100;

        try {
            do {
                String format = "https://api.box.com/2.0/folders/%s/items?offset=%d&limit=%d";
                String url = String.format(format, this.folderId, offset, limit);
                ae request = new af().a(url).a("Authorization", authHeader).a().b();
                ah resp = httpClient.a(request).a();
                JSONObject resultObject = new JSONObject(resp.h().f());
                // A response without an entries array throws, and the error goes to the
                // subscriber.
                JSONArray entries = resultObject.getJSONArray("entries");

                int length = entries.length();
                for (int i = 0; i < length; i++) {
                    subscriber.a(entries.optJSONObject(i));
                }

                int itemCount = resultObject.optInt("entries");
                offset += limit;
                if (offset >= itemCount) {
                    break;
                }
            } while (true);

            subscriber.b_();
        } catch (Exception e) {
            subscriber.a(e);
        }
    }

}
