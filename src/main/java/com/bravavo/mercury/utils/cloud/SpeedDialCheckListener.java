/*
 * Handles the reply to a speed dial check. When the array has at least one element, the first is
 * applied through SpeedDialSync.applySpeedDialResponse. An empty or null array, or a first element
 * that fails to parse, changes nothing.
 */
package com.bravavo.mercury.utils.cloud;

import android.content.Context;

import com.bravavo.mercury.utils.network.request.SimpleResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SpeedDialCheckListener extends SimpleResponseListener {
    final Context context;
    
    SpeedDialCheckListener(final Context context) {
        this.context = context;
    }
    
    public void handleCheckResponse(final JSONArray dataObject) {
        if (dataObject == null || dataObject.length() <= 0) {
            return;
        }
        try {
            final JSONObject object = dataObject.getJSONObject(0);
            SpeedDialSync.applySpeedDialResponse(context, object);
        } catch (final JSONException e) {}
    }


    @Override
    public void onResponse(final Object dataObject) {
        handleCheckResponse((JSONArray)dataObject);
    }
    
}
