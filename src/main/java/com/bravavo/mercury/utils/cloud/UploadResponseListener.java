/*
 * Handles a successful reading-list upload. A non-null reply is logged and passed to
 * ReadingListSync.applyUploadResults, which updates or removes local rows and may save a new
 * version. finishSync then ends the sync, whether or not a reply arrived.
 */
package com.bravavo.mercury.utils.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.db.SyncManager;

import org.json.JSONObject;

final class UploadResponseListener implements Response.Listener<JSONObject> {
    final Context context;
    final SyncManager dbManager;
    
    
    UploadResponseListener(final Context context, final SyncManager dbManager) {
        this.context = context;
        this.dbManager = dbManager;
    }
    
    
    public void handleUploadResponse(final JSONObject response) {
        if (response != null) {
            MercuryUtils.logDebug("====== Response Data =======" + response.toString());
            if (!TextUtils.isEmpty(response.toString())) {
                ReadingListSync.applyUploadResults(context, response);
            }
        }
        // finishSync runs after the results are applied, so local rows are updated before the sync
        // is marked finished.
        dbManager.finishSync();
    }


    @Override
    public void onResponse(final JSONObject response) {
        handleUploadResponse(response);
    }
}
