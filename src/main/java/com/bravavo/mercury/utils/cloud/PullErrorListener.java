/*
 * Handles a failed reading-list pull by ending the sync in progress. When the server sent a body,
 * it shows that body's errorMessage field as a toast and logs the raw bytes as text.
 */
package com.bravavo.mercury.utils.cloud;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.db.SyncManager;

import org.json.JSONException;
import org.json.JSONObject;

final class PullErrorListener implements Response.ErrorListener {
    final SyncManager dbManager;
    

    PullErrorListener(final SyncManager dbManager) {
        this.dbManager = dbManager;
    }


    @Override
    public void onErrorResponse(final VolleyError error) {
        // finishSync runs before any parsing, so the sync is ended even when the body is missing
        // or not JSON.
        dbManager.finishSync();
        MercuryUtils.logDebug("====== Response Data =======" + error.getMessage());
        if (error.networkResponse != null) {
            try {
                // The bytes are decoded with the platform default charset. A body that is not a
                // JSON object is only logged, and one without errorMessage shows an empty toast.
                final JSONObject json = new JSONObject(new String(error.networkResponse.data));
                MercuryUtils.showToastMessage(json.optString("errorMessage"));
            } catch (final JSONException e1) {
                e1.printStackTrace();
            }
            MercuryUtils.logDebug("====== Response Data =======" + new String(error.networkResponse.data));
        }
    }

}
