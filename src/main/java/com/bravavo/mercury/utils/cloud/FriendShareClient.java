/*
 * Shares a reading item with friends through the cloud readlist API. One instance is created
 * eagerly and holds the Context and Volley queue, so init must run before share. share posts the
 * body from buildShareBody to the URL from getFriendsUrl and shows a toast when the reply reports
 * success. Request errors go to CloudConfig.errorListener.
 */
package com.bravavo.mercury.utils.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.ReadingItemInfo;
import com.bravavo.mercury.utils.HashUtils;
import com.bravavo.mercury.utils.MercuryUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendShareClient {

    /**
     * Created at class load; its context and queue stay null until init is called.
     */
    private static FriendShareClient INSTANCE = new FriendShareClient();

    private Context context;
    private RequestQueue queue;

    private FriendShareClient() {
    }

    public static FriendShareClient getInstance() {
        return INSTANCE;
    }

    /**
     * Each call makes a fresh message id and stamps times in whole seconds, e.g. 1700000000999 ms
     * gives 1700000000. Any exception is logged and the partly filled object is still returned, so
     * keys after the failing put are absent.
     */
    public static JSONObject buildShareBody(Context context, ReadingItemInfo item) {

        JSONObject requestMessage = new JSONObject();
        JSONArray receiverArray = new JSONArray();

        try {
            String msgId = MercuryUtils.generateUuid();
            long now = System.currentTimeMillis();

            // The item's fields are sent under other names: uuid as sender and source, name as
            // title, parent UUID as url and article_url, and local path as comment.
            requestMessage.put("sender", item.getUuid());
            requestMessage.put("title", item.getName());
            requestMessage.put("url", item.getParentUuid());
            // Each tag becomes one receiver, in array order; an empty tag array gives an empty
            // "receivers" list.
            for (int index = 0; index < item.getTags().length; index++) {
                receiverArray.put(item.getTags()[index]);
            }
            requestMessage.put("receivers", receiverArray);
            requestMessage.put("appId", CloudApi.getAppId());
            requestMessage.put("comment", item.getLocalPath());
            requestMessage.put("id", msgId);

            JSONObject dataObj = new JSONObject();
            dataObj.put("star", 0);
            dataObj.put("source", item.getUuid());
            // Hashing the parent UUID joined with the UUID gives the same article_id whenever the
            // same pair is shared again.
            dataObj.put("article_id", HashUtils.hash(item.getParentUuid() + item.getUuid()));
            dataObj.put("title", item.getName());
            dataObj.put("article_url", item.getParentUuid());
            dataObj.put("summary", "");
            dataObj.put("belong", 2);
            // create_time, update_time and reserved_text_1 all hold the same seconds value from
            // one clock read.
            dataObj.put("create_time", now / 1000L);
            dataObj.put("update_time", now / 1000L);
            dataObj.put("reserved_text_1", now / 1000L);
            dataObj.put("status", 0);

            requestMessage.put("data", dataObj);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return requestMessage;

    }

    /**
     * The access token is read on each call and placed into the query string as given.
     */
    public static String getFriendsUrl() {
        return String.format("%s?accessToken=%s",
                new Object[]{CloudConfig.apiBaseUrl() + "/readlist/friends",
                AccessTokenStore.getAccessToken()});
    }

    /**
     * Replaces any earlier context and queue, and each call builds a new RequestQueue.
     */
    public void init(Context context) {
        this.context = context;
        queue = Volley.newRequestQueue(context);
    }

    /**
     * The URL and body are built at call time, so a token change between shares is picked up.
     */
    public void share(ReadingItemInfo item) {
        VolleyRequests.addJsonRequest(
                queue, getFriendsUrl(), buildShareBody(context, item),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Only a reply whose "success" reads true shows the toast; a false,
                        // missing or unreadable flag does nothing here.
                        if (null != jsonObject) {
                            MercuryUtils.logDebug("====== Response Data =======" + jsonObject.toString());
                            if (!TextUtils.isEmpty(jsonObject.toString())) {
                                if (jsonObject.has("success")) {
                                    try {
                                        if (jsonObject.getBoolean("success")) {
                                            MercuryUtils.showToastId(R.string.activity_reading_sendtofriends_share_success);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                },
                CloudConfig.errorListener
        );
    }
}
