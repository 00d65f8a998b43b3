/*
 * Pulls one page of bookmark data from the cloud and decides whether the pull loop continues. When
 * the reply carries a usable version marker and at least one entity, the marker becomes the device
 * token, the entities are appended to BookmarkMerger's shared remote buffer and another pull is
 * queued. Otherwise the pull counts as finished: gathered remote items are merged into local
 * bookmarks and the result is pushed back. With SyncUtils.pullBookmarks this forms a loop that
 * runs until a page comes back empty.
 */
package com.bravavo.mercury.utils.cloud;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.bookmarks.BookmarkMerger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BookmarkPullListener implements Response.Listener<JSONObject> {

		private final Context context;
		private final RequestQueue queue;

		BookmarkPullListener(Context context, RequestQueue queue) {
			this.context = context;
			this.queue = queue;
		}

		public void handlePullResponse(JSONObject response) {
			try {
				// Volley has decoded the answer as UTF-8 already (the charset it names, else its default)
				JSONObject json = response;
				String lastVersion = "";
				if (json.has("lastVersion")) {
					lastVersion = json.getString("lastVersion");
				}
				JSONArray entities = new JSONArray();
				if (json.has("entities")) {
					entities = json.getJSONArray("entities");
				}
				// A missing key (left empty) and the literal text "null" both count as no version.
				// An empty entities array also ends the loop even when a version is present.
				if (lastVersion != null && !lastVersion.equals("")
						&& !lastVersion.equals("null") && entities.length() != 0) {
					CloudApi.setDeviceToken(json.getString("lastVersion"));
					JSONArray jsonArray = json.getJSONArray("entities");
					for (int i = 0; i < jsonArray.length(); i++) {
						// Entities pile up in the static remoteJson array across every page of one
						// sync. The merge step later reads them from there.
						BookmarkMerger.remoteJson.put(jsonArray.get(i));
					}
					SyncUtils.pullBookmarks(queue, context);
				} else {
					MercuryUtils.logDebug("===== need no data to pull ======");
					// The merge runs before the push so the upload carries the combined local and
					// remote bookmarks.
					SyncUtils.resetLocalBookmarks(context);
					SyncUtils.pushBookmarks(queue, context);
				}
			} catch (JSONException e) {
				// A JSON error ends the chain here: no further pull, merge or push happens.
				e.printStackTrace();
			}
		}

		@Override
		public void onResponse(JSONObject response) {
			handlePullResponse(response);
		}
	}
