/*
 * Runs on a thread started by PullResponseListener. It writes one pulled block of entities to the
 * local database through ReadingListSync.insertEntities, then requests the next block, so pulling
 * goes on block by block until the server answers with none.
 */
package com.bravavo.mercury.utils.cloud;

import com.bravavo.mercury.utils.MercuryUtils;

import org.json.JSONArray;
import org.json.JSONException;

class InsertEntitiesRunnable implements Runnable {
    /**
     * The pull listener whose context and queue are reused for inserting and for the next request.
     */
    final PullResponseListener parent;
    final JSONArray entities;


    InsertEntitiesRunnable(final PullResponseListener parent, final JSONArray entities) {
        this.parent = parent;
        this.entities = entities;
    }


    @Override
    public void run() {
        try {
            MercuryUtils.logDebug("-------------------time----length:" + entities.length());
            final long currentTimeMillis = System.currentTimeMillis();

            // insert sync data to local db
            ReadingListSync.insertEntities(entities, parent.context);

            MercuryUtils.logDebug("insertItem2Db:time---->" + (System.currentTimeMillis() - currentTimeMillis));

        } catch (final JSONException e) {
            // A JSONException stops the rest of this block, but the next pull below is still
            // requested.
            e.printStackTrace();
        }

        // Request next block of data.
        ReadingListSync.requestEntities(parent.context, parent.queue);
    }

}
