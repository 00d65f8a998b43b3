package com.bravavo.mercury.utils.cloud;

import com.bravavo.mercury.utils.network.request.SimpleResponseListener;
import com.bravavo.mercury.utils.icon.SpeedDialManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response to uploading speed dial items.
 * The response's "ts" is the server timestamp of the entity; it is stored
 * as the new sync version.
 */
final class SpeedDialCreateListener extends SimpleResponseListener {

    /**
     * Clears the sync key and then saves the server's "ts" as the new speed dial version. A reply
     * without "ts" changes nothing.
     */
    public void handleCreateResponse(final JSONObject response) {
        String lastVersion = null;
        try {
            lastVersion = response.getString("ts");
            SpeedDialManager.clearSyncKey();
            SpeedDialManager.setSyncKey(lastVersion);
        } catch (final JSONException e) {}
    }
    
    
    @Override
    public void onResponse(final Object response) {
        handleCreateResponse((JSONObject)response);
    }
}
