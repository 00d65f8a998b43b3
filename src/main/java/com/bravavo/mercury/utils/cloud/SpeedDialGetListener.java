/*
 * Handles the reply to fetching speed dial entity "0". A reply carrying ts has its sites imported.
 * A null reply or one without ts makes the client create the entity from its local items instead.
 * JSON errors while applying are ignored.
 */
package com.bravavo.mercury.utils.cloud;

import android.content.Context;

import com.bravavo.mercury.utils.network.request.SimpleResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

final class SpeedDialGetListener extends SimpleResponseListener {
    
    final Context context;
    
    SpeedDialGetListener(final Context context) {
        this.context = context;
    }
    
    
    public void handleGetResponse(final JSONObject response) {
        if (response != null && response.has("ts")) {
            try {
                SpeedDialSync.applySpeedDialResponse(context, response);
            } catch (final JSONException e) {}
        } else {
            SpeedDialSync.createSpeedDial(context);
        }
    }

    
    @Override
    public void onResponse(final Object response) {
        handleGetResponse((JSONObject)response);
    }
    
}
