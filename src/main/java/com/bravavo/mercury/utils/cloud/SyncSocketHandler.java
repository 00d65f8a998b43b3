/*
 * Websocket callbacks for the cloud sync channel opened by SyncUtils.connectSocket. On open, a
 * protocol-0 handshake with the client id and access token is sent. Each incoming text message is
 * acted on only if the user is logged in, it parses as JSON, its code is 0, it has a body object
 * and its protocol is 1. Such messages are dispatched by schema and type to refresh speed dial,
 * reload the reading list, start or queue a bookmark sync, open a shared link, start the Wi-Fi
 * file manager or apply a remote passcode.
 */
package com.bravavo.mercury.utils.cloud;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bravavo.mercury.external.wfm.ui.WFMActivity2;
import com.bravavo.mercury.external.wfm.util.CommonUtil;
import com.bravavo.mercury.model.items.StringPair;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.providers.ReadingListDatabaseHelper;
import com.bravavo.mercury.ui.activities.PasscodeActivity;
import com.bravavo.mercury.ui.activities.bookmark.BookmarkPage;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.db.ProviderChangeHandler;
import com.bravavo.mercury.utils.icon.SpeedDialManager;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketHandler;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

final class SyncSocketHandler extends WebSocketHandler {

		final String connectUrl;
		final WebSocketConnection connection;
		final Context context;

		SyncSocketHandler(String connectUrl, WebSocketConnection connection, Context context) {
			this.connectUrl = connectUrl;
			this.connection = connection;
			this.context = context;
		}

		@Override
		public void onOpen() {
			MercuryUtils.logDebug("===== onOpen ==== Status: Connected to " + connectUrl);
			// The client id and token are spliced into the JSON text as they are, and the time is
			// in epoch milliseconds.
			String passcode = "{\"protocol\":0,\"from\":\""
					+ SyncUtils.getClientId() + "\",\"time\":"
					+ new Date().getTime() + ",\"body\":{\"accessToken\":\""
					+ AccessTokenStore.getAccessToken() + "\"}}";
			MercuryUtils.logDebug("==== handshake ====");
			connection.sendTextMessage(passcode);
		}

		@Override
		public void onTextMessage(String payload) {
			// Checked before parsing so messages that arrive after logout have no effect.
			if (!CloudApi.isLoggedIn()) {
				MercuryUtils.logDebug("logout, no execute");
				return;
			}
			if (TextUtils.isEmpty(payload)) {
				return;
			}
			MercuryUtils.logDebug("==== onTextMessage ==== Got payload: " + payload);
			JSONObject json;
			try {
				json = new JSONObject(payload);
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			// A missing code or protocol defaults to -1, so such messages fall through without
			// action.
			int code = json.optInt("code", -1);
			JSONObject body = json.optJSONObject("body");
			if (code == 0 && body != null) {
				switch (json.optInt("protocol", -1)) {
				case 1: {
					String schema = body.optString("schema");
					String type = body.optString("type");
					// Schema checks for speeddial and readinglist come before any type check, so
					// those schemas are handled whatever their type is.
					if ("speeddial".equals(schema)) {
						SpeedDialManager.refreshThumbnails(context);
					} else if ("readinglist".equals(schema)) {
						ProviderChangeHandler.handleUriChange(context,
								ReadingListDatabaseHelper.READINGLIST_URI);
					} else if ("sync".equals(type) && "bookmark".equals(schema)) {
						// With a live bookmark page the sync starts at once, and the break skips
						// queueing. If sync is disabled there, the message is simply dropped.
						if (SyncUtils.bookmarkPageRef != null) {
							BookmarkPage page = SyncUtils.bookmarkPageRef.get();
							if (page != null) {
								if (SyncUtils.isSyncEnabled())
									page.startBookmarkSync();
								break;
							}
						}
						// Not in bookmark page
						boolean present = false;
						// The scan avoids adding a second bookmark/sync pair, so repeated pushes
						// while the page is closed collapse into one queued entry.
						for (StringPair sp : SyncQueue.pendingItems) {
							if ("bookmark".equals(sp.getFirst())
									&& "sync".equals(sp.getSecond())) {
								present = true;
								break;
							}
						}
						if (!present) {
							SyncQueue.pendingItems.add(new StringPair("bookmark", "sync"));
						}
					} else if ("link".equals(type)) {
						String title = body.optString("title");
						String url = body.optString("url");
						if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
							SyncUtils.openSharedLink(context, title, url);
						}
					} else if ("wifi_transfer".equals(type)) {
						String ip = CommonUtil.getSingleton().getLocalIpAddress(true);
						// The message's "from" id is where the reply goes. The file manager
						// activity starts first, then a link to this device's address on port 8888
						// is sent back.
						String selfUuid = json.optString("from");
						if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(selfUuid)) {
							context.startActivity(new Intent(context, WFMActivity2.class));
							SyncUtils.sendLink(selfUuid, "File Manager", "http://" + ip + ":8888");
						}
					} else if ("remote_passcode".equals(type)) {
						String newPasscode = body.optString("new_passcode");
						// Exactly 16 characters are required, which is what sendRemotePasscode
						// produces for a four-character passcode. For example, "4715082363912047"
						// yields "1294".
						if (!TextUtils.isEmpty(newPasscode) && newPasscode.length() == 16) {
							// The real passcode characters sit at positions 2, 6, 10 and 14
							String passcode = newPasscode.substring(2, 3) + newPasscode.substring(6, 7)
									+ newPasscode.substring(10, 11) + newPasscode.substring(14, 15);
							PreferenceManager2.getPasscodePrefs().setPasscode(passcode);
							// Applying a remote passcode also turns bookmark sync on before
							// PasscodeActivity opens with method 2.
							SyncUtils.setSyncEnabled(true);
							Intent intent = new Intent(context, PasscodeActivity.class);
							intent.putExtra("method", 2);
							context.startActivity(intent);
						}
					}
					break;
				}
				}
			}
		}

		@Override
		public void onClose(int code, String reason) {
			// Closing only logs; reconnecting needs SyncUtils.reconnectSocket.
			MercuryUtils.logDebug("Connection lost.");
		}
	}
