/*
 * Receives each reading-list pull reply and decides how the sync goes on. A reply with entities
 * saves the server's lastVersion, so the next pull URL carries it. It then hands the block to
 * InsertEntitiesRunnable, which inserts it and requests the next block. An empty reply starts
 * PullEmptyRunnable, which syncs the database and uploads local changes. Both runnables run on new
 * threads rather than in this callback, and read the SyncManager, context and queue held here.
 */
package com.bravavo.mercury.utils.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.db.SyncManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PullResponseListener implements Response.Listener<JSONObject> {
    final SyncManager dbManager;
    final Context context;
    final RequestQueue queue;
    
    PullResponseListener(final SyncManager dbManager, final Context context, final RequestQueue queue) {
        this.dbManager = dbManager;
        this.context = context;
        this.queue = queue;
    }


    public void handlePullResponse(final JSONObject initResponse) {
        try {
            // Volley has decoded the answer as UTF-8 already (the charset it names, else its default)
            JSONObject response = initResponse;
            // getString throws when lastVersion is absent; the catch below only logs it, so no
            // runnable is started for such a reply.
            final String lastVersion = response.getString("lastVersion");
            JSONArray entities = null;
            if (response.has("entities")) {
                // A malformed entities value leaves entities null, and the reply is then handled
                // as an empty pull.
                try {
                    entities = response.getJSONArray("entities");
                    MercuryUtils.logDebug("===== entities ======" + entities.toString());
                } catch (final JSONException e1) {
                    e1.printStackTrace();
                }
                
            }
            // The literal string "null" counts as no version, so
            // {"lastVersion":"null","entities":[...]} also ends the pull and moves on to the
            // upload.
            if (TextUtils.isEmpty(lastVersion) || lastVersion.equals("null") || entities == null || entities.length() == 0) {
                MercuryUtils.logDebug("===== need no data to pull ======");
                new Thread(new PullEmptyRunnable(this)).start();
                return;
            }
            
            // The version is saved before the insert thread starts, so the request that thread
            // makes after inserting already uses it.
            ReadingListSync.saveVersion(response.getString("lastVersion"));

            final JSONArray data = response.getJSONArray("entities");
            
            
            if (data != null && data.length() > 0) {
                new Thread(new InsertEntitiesRunnable(this, data)).start();
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }
    

    @Override
    public void onResponse(final JSONObject response) {
        handlePullResponse(response);
    }

}
