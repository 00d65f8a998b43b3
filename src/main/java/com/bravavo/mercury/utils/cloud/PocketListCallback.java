/*
 * Drives paging through the Pocket item list. Each non-null reply is parsed and stored on a
 * background thread; then the request's offset grows by the number of items received, and the same
 * request object fetches the next page. An empty page ends the loop by pushing missing items,
 * clearing the stored request time and finishing the PocketSyncManager sync. An error response
 * also finishes the sync.
 */
package com.bravavo.mercury.utils.cloud;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.db.PocketSyncManager;
import com.bravavo.social.common.VolleyCallback;
import com.bravavo.social.common.util.EncryptedPrefs;
import com.bravavo.social.pocket.PocketGetClient;
import com.bravavo.social.pocket.PocketGetRequest;
import com.bravavo.social.pocket.PocketItem;

import java.util.ArrayList;

import org.json.JSONObject;

final class PocketListCallback implements VolleyCallback {

		private final Context context;
		private final PocketGetRequest pocketRequest;
		private final RequestQueue queue;

		PocketListCallback(Context context, PocketGetRequest pocketRequest, RequestQueue queue) {
			this.context = context;
			this.pocketRequest = pocketRequest;
			this.queue = queue;
		}


		public void handleResponse(JSONObject object) {
			MercuryUtils.logDebug("===== ZcloudPocketListUtils object ======Object null");
			// A null reply does nothing further, so neither the next page nor finishSync follows
			// in that case.
			if (object != null) {
				MercuryUtils.logDebug("===== ZcloudPocketListUtils object ======" + object.toString());
				final JSONObject thisObj = object;
				// Parsing and database writes run off the Volley callback thread, and the next
				// page is requested from this worker thread.
				new Thread(new Runnable() {
					public void run() {
						ArrayList<PocketItem> items = PocketGetClient.parseItems(context, thisObj);

						if (items.size() <= 0) {
							PocketSyncManager.getInstance().pushMissingItems();
							EncryptedPrefs.setPocketRequestTime(context, "");
							PocketSyncManager.getInstance().finishSync();
						} else {
							PocketListUtils.saveItems(context, items);

							// The offset is kept as a decimal string, e.g. "0" plus 30 items gives
							// "30", and the next page starts there. A non-numeric offset would
							// throw NumberFormatException on this worker thread.
							pocketRequest.setOffset(String.valueOf(Integer.parseInt(pocketRequest.getOffset()) + items.size()));
							PocketListUtils.requestPocketList(context, queue, pocketRequest);
						}
					}
				}).start();
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			if (error != null) {
				MercuryUtils.logDebug("===== ZcloudPocketListUtils onErrorResponse ======" + error.getMessage());
				if (error.networkResponse != null && error.networkResponse.data != null) {
					MercuryUtils.logDebug("===== ZcloudPocketListUtils onErrorResponse data ======" + new String(error.networkResponse.data));
				}
			}
			// Called even when error is null, so every error path stops the paging loop.
			PocketSyncManager.getInstance().finishSync();
		}

		@Override
		public void onResponse(Object response) {
			handleResponse((JSONObject) response);
		}
	}
