/*
 * Drives two-way sync of the reading list with the userDataSync endpoint. A pull fetches up to 250
 * entities per request from the last saved version. PullResponseListener and
 * InsertEntitiesRunnable store them locally and request again until a reply is empty. Then
 * uploadLocalChanges sends the local rows, and applyUploadResults writes the server's versions
 * back. The sync version is shared state: saveVersion updates the account preferences and a static
 * cache, which getSyncVersion reads for pull URLs and upload payloads.
 */
package com.bravavo.mercury.utils.cloud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.bravavo.mercury.model.items.ReadingItem;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.utils.db.ItemDao;
import com.bravavo.mercury.utils.db.ReadingListStore;
import com.bravavo.mercury.utils.db.SyncManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadingListSync {
    /**
     * Cached sync version; null or empty means it is read from preferences on the next
     * getSyncVersion call.
     */
    private static String syncVersion;


    /**
     * Builds the pull URL. A limit of 250 and a saved version V give
     * .../userDataSync/APP/readinglist/USER?version=V&limit=250&accessToken=T; with no saved
     * version the version parameter is empty.
     */
    public static String getPullUrl(final int limit) {
        return
            CloudConfig.apiBaseUrl() + String.format(
                    "/userDataSync/%s/%s/%s?version=%s&limit=%d&accessToken=%s",
                    CloudApi.getAppId(),
                    "readinglist",
                    CloudApi.getLastSyncId(),
                    getSyncVersion(),
                    limit,
                    AccessTokenStore.getAccessToken());

    }
    
    
    /**
     * Turns every remaining cursor row into an upload entity and always closes the cursor, even on
     * a JSON error, so the caller must not use it afterwards. Times are sent in seconds: a create
     * time of 1500000 ms becomes 1500. On a JSONException an object without entities and without
     * lastClientVersion is returned, since both are added only after the loop.
     */
    public static JSONObject buildUploadPayload(final Context context, final Cursor cursor) {
        final JSONObject dataObject = new JSONObject();
        final JSONArray entities = new JSONArray();
        int j = 0;
        try {
            while (cursor.moveToNext()) {
                final ReadingItem item = new ReadingItem(context, cursor);
                final JSONObject data = new JSONObject();
                data.put("star", item.getStarStatus());
                data.put("source", item.getSource());
                data.put("article_id", item.getArticleId());
                data.put("title", item.getTitle());
                data.put("article_url", item.getSourceUrl());
                data.put("summary", item.getSummary());
                data.put("thumbnail_url", item.getThumbnailUrl());
                data.put("belong", item.getArchived());
                data.put("create_time", item.getCreateTime() / 1000);
                data.put("update_time", item.getModifyTime() / 1000);
                data.put("reserved_text_1", item.getStateUpdateTime() / 1000);
                data.put("time_to_read", item.getTimeToRead() / 1000);
                data.put("status", item.getStatus());

                // The version goes into data and onto the entity only when the item has one; an
                // item with an empty version is sent without it.
                if (!TextUtils.isEmpty(item.getVersion())) {
                    data.put("version", item.getVersion());
                }
                final JSONObject entity = new JSONObject();
                entity.putOpt("data", data);
                entity.put("id", item.getArticleId());
                if (!TextUtils.isEmpty(item.getVersion())) {
                    entity.put("version", item.getVersion());
                }

                // Maps the local status to an entity status and type: 0 gives status 1 type 0, 2
                // gives status 1 type 1, 9 gives status 0 type 2, and any other value gives status
                // 1 type 1. applyUploadResults reads the same pairs back, and insertEntities turns
                // entity status 0 into local status 9.
                if (item.getStatus() == 0) {
                    entity.put("status", 1);
                    entity.put("type", 0);
                } else if (item.getStatus() == 2) {
                    entity.put("status", 1);
                    entity.put("type", 1);
                } else if (item.getStatus() == 9) {
                    entity.put("status", 0);
                    entity.put("type", 2);
                } else {
                    entity.put("status", 1);
                    entity.put("type", 1);
                }

                entities.put(j++, entity);
            }
            // lastClientVersion carries the same cached sync version the pull URL uses.
            dataObject.put("lastClientVersion", getSyncVersion());
            dataObject.put("entities", entities);
        } catch (final JSONException e) {
            e.printStackTrace();
        } finally {
            ItemDao.closeCursor(cursor);
        }
        return dataObject;
    }


    /**
     * Pauses the calling thread for 1 ms. An interrupt is only logged and the interrupted flag
     * stays cleared, so insertEntities goes on with the next entity.
     */
    public static void sleepBriefly() {
        try {
            Thread.sleep(1L);
        } catch (final InterruptedException e) {
            e.printStackTrace();
        }
    }
    

    /**
     * A sync starts with a pull; the upload follows only once a pull returns no entities.
     */
    public static void syncPull(final Context context, final RequestQueue queue) {
        requestEntities(context, queue);
    }


    /**
     * Applies the upload reply to local rows. A reply with entities, code 0 and lastVersion saves
     * that version. Each result whose msg contains "success" in any case is matched to a local
     * item by article id, if its entity has a non-empty id and version. Type 2 with status 0
     * deletes the item, and type 0 or 1 with status 1 stores the new version and sets local status
     * 1. Other pairs, missing items and results without msg change nothing. A JSONException, e.g.
     * an entity without type, skips all remaining results.
     */
    static void applyUploadResults(final Context context, final JSONObject response) {
        final ItemDao dao = SyncManager.getInstance(context).getDatabase();
        final boolean hasEntities = response.has("entities");
        try {
            if (hasEntities) {
                final JSONArray results = response.getJSONArray("entities");
                if (response.has("code") && response.has("lastVersion") && response.getInt("code") == 0) {
                    saveVersion(response.getString("lastVersion"));
                }
                if (results != null && results.length() > 0) {
                    for (int i = 0; i < results.length(); i++) {
                        final JSONObject result = results.getJSONObject(i);
                        if (result != null && result.has("msg")) {
                            final String msg = result.getString("msg");
                            if (!TextUtils.isEmpty(msg) && msg.toLowerCase().contains("success")
                                    && result.has("entity")) {
                                final JSONObject entity = result.getJSONObject("entity");
                                final String id = entity.getString("id");
                                final String version = entity.getString("version");
                                final int type = entity.getInt("type");
                                final int status = entity.getInt("status");
                                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(version)) {
                                    final ReadingItem item = dao.getByArticleId(context, id);
                                    if (item == null) {
                                        // An id with no local item is skipped, and the results
                                        // after it are still applied.
                                        continue;
                                    }
                                    if (type == 2 && status == 0) {
                                        dao.removeItem(context, item);
                                    } else if (type == 1 && status == 1) {
                                        final ContentValues values = new ContentValues();
                                        values.put("version", version);
                                        values.put("status", Integer.valueOf(1));
                                        dao.updateItem(context, item.getId(), values);
                                    } else if (type == 0 && status == 1) {
                                        final ContentValues values = new ContentValues();
                                        values.put("version", version);
                                        values.put("status", Integer.valueOf(1));
                                        dao.updateItem(context, item.getId(), values);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }
    

    /**
     * Uploads the rows returned by queryNotDeleted; when there are none, it closes the cursor and
     * ends the sync at once. The method is synchronized on the class, so calls to it do not
     * overlap. The reply goes to UploadResponseListener or UploadErrorListener, and both of them
     * call finishSync.
     */
    public static synchronized void uploadLocalChanges(final RequestQueue queue, final Context context) {
        final SyncManager dbManager = SyncManager.getInstance(context);
        
        // Get Data which need to be uploaded
        final Cursor cursor = dbManager.getDatabase().queryNotDeleted(context);
        // A null cursor and an empty one are both handled as nothing to upload.
        if (cursor != null && cursor.getCount() > 0) {
            // buildUploadPayload reads the cursor to its end and closes it.
            final JSONObject payload = buildUploadPayload(context, cursor);
            final Response.Listener<JSONObject> dataListener = 
                    new UploadResponseListener(context, dbManager);
            final Response.ErrorListener errorListener = new UploadErrorListener(dbManager); 
            VolleyRequests.addJsonRequest(
                    queue, 
                    getPushUrl(), 
                    payload, 
                    dataListener, 
                    errorListener);
        } else {
            ItemDao.closeCursor(cursor);
            dbManager.finishSync();
        }
    }
    

    /**
     * Writes the version to the account preferences and to the cache, so getSyncVersion returns it
     * without re-reading. A null value clears the cache, and the next getSyncVersion reads
     * preferences again.
     */
    public static void saveVersion(final String preVersion) {
        PreferenceManager2.getAccountPrefs().setSycnVersionReadingList( preVersion);
        syncVersion = preVersion;
    }


    /**
     * Saves each pulled entity as a ReadingItem. Entities that are null, have no id, have an empty
     * id or the string "null", or lack a usable article_url are skipped. Times arrive in seconds
     * and are stored in milliseconds, e.g. create_time 1500 becomes 1500000. A missing data object
     * throws a JSONException that ends the loop, leaving earlier entities saved.
     */
    static void insertEntities(final JSONArray entities, final Context context) throws JSONException {
        for (int i = 0; i < entities.length(); ++i) {
            final JSONObject entity = (JSONObject) entities.get(i);
            if (entity == null || !entity.has("id")) {
                continue;
            }
            final String id = entity.getString("id");
            if (TextUtils.isEmpty(id) || id.equals("null")) {
                continue;
            }

            final JSONObject data = (JSONObject) entity.get("data");
            
            final ReadingItem item = new ReadingItem(context);
            if (entity.has("version")) {
                item.setVersion(entity.getString("version"));
            } 
            if (data.has("article_id")) {
                item.setArticleId(data.getString("article_id"));
            } 
            String articleUrl = null;
            if (data.has("article_url")) {
                articleUrl = data.getString("article_url");
            }
            if (TextUtils.isEmpty(articleUrl) || articleUrl.equals("null")) {
                continue;
            } else {
                item.setSourceUrl(articleUrl);
            }
            if (data.has("thumbnail_url")) {
                item.setThumbnailUrl(data.getString("thumbnail_url"));
            } 
            // The version inside data is stored as the old version, separate from the entity-level
            // version set above.
            if (data.has("version")) {
                item.setOldVersion(data.getString("version"));
            } 
            if (data.has("belong")) {
                item.setArchived(data.getInt("belong"));
            } 
            if (data.has("create_time")) {
                item.setCreateTime(data.getLong("create_time") * 1000);
            }
            if (data.has("update_time")) {
                item.setModifyTime(data.getLong("update_time") * 1000);
            }
            if (data.has("reserved_text_1")) {
                item.setStateUpdateTime(data.getLong("reserved_text_1") * 1000);
            }
            if (data.has("time_to_read")) {
                item.setTimeToRead(data.getLong("time_to_read") * 1000);
            } 
            if (data.has("summary")) {
                item.setSummary(data.getString("summary"));
            } 
            // Status comes from data, except that an entity status of 0 stores 9, the local value
            // that buildUploadPayload sends back as status 0 type 2. If data has no status, the
            // item keeps its default even when the entity status is 0.
            if (data.has("status")) {
                if (entity.has("status")) {
                    if (entity.getInt("status") == 0) {
                        item.setStatus(9);
                    } else {
                        item.setStatus(data.getInt("status"));
                    }
                } else {
                    item.setStatus(data.getInt("status"));
                }
            } 
            if (data.has("title")) {
                item.setTitle(data.getString("title"));
            } 
            if (data.has("star")) {
                item.setStarStatus(data.getInt("star"));
            } 
            if (data.has("source")) {
                item.setSource(data.getString("source"));
            } 
            

            ReadingListStore.save(context, item);
            // One 1 ms pause follows each saved entity, so a block of 250 adds at least 250 ms.
            sleepBriefly();
        }
    }
    

    /**
     * Upload URL: the pull path with only the access token, e.g.
     * .../userDataSync/APP/readinglist/USER?accessToken=T.
     */
    public static String getPushUrl() {
        return CloudConfig.apiBaseUrl() + String.format(
                "/userDataSync/%s/%s/%s?accessToken=%s",
                CloudApi.getAppId(),
                "readinglist",
                CloudApi.getLastSyncId(),
                AccessTokenStore.getAccessToken());
    }
    

    /**
     * Queues one pull for up to 250 entities. The new listeners get this queue and context, so a
     * successful reply can queue the next pull or the upload.
     */
    public static void requestEntities(final Context context, final RequestQueue queue) {
        final SyncManager dbManager = SyncManager.getInstance(context);
        final Response.Listener<JSONObject> dataListener = new PullResponseListener(dbManager, context, queue);
        final Response.ErrorListener errorListener = new PullErrorListener(dbManager);
        final Request<?> request = CloudApi.getJsonObjectRequestNoBody(
                getPullUrl(250), 
                dataListener, 
                errorListener);
        queue.add(request);
    }
    


    /**
     * Returns the cached version, loading it from preferences when the cache is null or empty. A
     * stored literal "null" is returned as "", so URLs and payloads never carry it. That "null"
     * stays cached and is not re-read.
     */
    public static String getSyncVersion() {
        if (syncVersion == null || syncVersion.equals("")) {
            syncVersion = PreferenceManager2.getAccountPrefs().getSycnVersionReadingList();
        }
        if (syncVersion == null || syncVersion.equals("null")) {
            return ""; 
        } else {
            return syncVersion;
        }
    }
    
}
