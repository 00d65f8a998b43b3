/*
 * Static entry points for cloud sync. The websocket path runs fetchConnectorUrl, a load-balancer
 * string request, ConnectorUrlListener and connectSocket, then SyncSocketHandler. The send helpers
 * write hand-built protocol-1 JSON through MainActivity.instance.webSocket and skip sending when
 * that activity or socket is absent. The bookmark path runs startSync and pullBookmarks, which
 * BookmarkPullListener repeats until a page is empty; then resetLocalBookmarks merges remote and
 * local items and pushBookmarks uploads them.
 */
package com.bravavo.mercury.utils.cloud;

import android.content.Context;
import android.content.Intent;

import com.android.volley.RequestQueue;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.BookmarkItem;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.activities.bookmark.BookmarkPage;
import com.bravavo.mercury.ui.widget.webview.TabManager;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.bookmarks.BookmarkMerger;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class SyncUtils {

	/**
	 * Held weakly so a closed bookmark page can still be collected. Null means no page has been
	 * registered.
	 */
	public static WeakReference<BookmarkPage> bookmarkPageRef = null;

	public static void sendDisconnect(WebSocketConnection connection) {
		if (connection != null && connection.isConnected()) {
			// The protocol-1024 message is sent first, while the connection is still open, since
			// nothing can be sent after disconnect().
			String passcode = "{\"protocol\":1024,\"from\":\"" + getClientId()
					+ "\",\"time\":" + new Date().getTime() + ",\"body\":{}}";
			connection.sendTextMessage(passcode);
			connection.disconnect();
		}
	}

	public static void reconnectSocket() {
		if (MainActivity.instance != null
				&& MainActivity.instance.webSocket != null) {
			// Reconnecting repeats the whole connector lookup, using MainActivity as the context
			// and its request queue.
			fetchConnectorUrl(MainActivity.instance,
					MainActivity.instance.getRequestQueue(),
					MainActivity.instance.webSocket);
		}
	}

	public static void disconnectSocket() {
		if (MainActivity.instance != null
				&& MainActivity.instance.webSocket != null) {
			sendDisconnect(MainActivity.instance.webSocket);
		}
	}

	public static void sendWifiTransferInfo(String selfUuid, String ip) {
		// The selfUuid argument is the recipient, and the ip is placed inside the body as it is.
		String transferContent = "{\"protocol\": 1"
				+ ",\"code\": 0" + ",\"from\": \"" + getClientId()
				+ "\",\"to\": \"" + selfUuid + "\""
				+ ",\"time\": " + new Date().getTime()
				+ ",\"durable\": true"
				+ ",\"body\": {\"type\": \"wifi_transfer\",\"ip\": \""+ip+"\"}}";
		MercuryUtils.logDebug("==== content ==== " + transferContent);
		if (MainActivity.instance != null
				&& MainActivity.instance.webSocket != null) {
			MainActivity.instance.webSocket.sendTextMessage(transferContent);
		}
	}

	public static void sendLink(String selfUuid, String title, String url) {
		// Title and url go through JSONObject.quote, which adds the surrounding quotes and escapes
		// them, so any page title keeps the message valid JSON.
		String linkContent = "{\"protocol\": 1" + ",\"code\": 0"
				+ ",\"from\": \"" + getClientId() + "\",\"to\": \"" + selfUuid
				+ "\"" + ",\"time\": " + new Date().getTime()
				+ ",\"durable\": true" + ",\"body\": {\"type\": \"link\",\"title\": " + JSONObject.quote(title) + ",\"url\": " + JSONObject.quote(url) + "}}";
		// Unlike the other senders, this one also requires an open connection, and the toast
		// appears only when the message was actually sent.
		if (MainActivity.instance != null
				&& MainActivity.instance.webSocket != null
				&& MainActivity.instance.webSocket.isConnected()) {
			MainActivity.instance.webSocket.sendTextMessage(linkContent);
			MercuryUtils.showToastId(R.string.zcloud_sync_utils_java_push_url_toast_1);
		}
	}

	public static void fetchConnectorUrl(final Context context, RequestQueue queue,
			final WebSocketConnection connection) {
		try {
			// The lookup URL is the base URL plus the client id, e.g. base + "abc#42". Any
			// exception while building or queuing is logged, and no request is made.
			String balanceUrl = CloudConfig.blnBaseUrl() + getClientId();
			MercuryUtils.logDebug("==== balanceUrl ==== " + balanceUrl);
			CloudApi.addStringRequest(queue, balanceUrl, new ConnectorUrlListener(context, connection),
					new ConnectorErrorLogger());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void connectSocket(Context context, WebSocketConnection connection, String connectUrl) {
		try {
			// Each connect gets a new handler bound to this URL and connection.
			connection.connect(connectUrl, new SyncSocketHandler(connectUrl, connection, context));
		} catch (WebSocketException e) {
			e.printStackTrace();
		}
	}

	public static void sendRemotePasscode(String selfUuid, String remotePasscode) {
		// Every passcode character becomes four characters, e.g. "1294" can become
		// "4715082363912047". The receiving side accepts only 16-character results, so only
		// four-character passcodes get through.
		Random random = new Random();
		String scrambledPasscode = "";
		// Each passcode character is surrounded by random digits: two before, one after
		for (int i = 0; i < remotePasscode.length(); i++) {
			String rand1 = String.valueOf(random.nextInt(10));
			String rand2 = String.valueOf(random.nextInt(10));
			String rand3 = String.valueOf(random.nextInt(10));
			scrambledPasscode = scrambledPasscode + rand1 + rand2 + remotePasscode.substring(i, i + 1) + rand3;
		}
		String transferContent = "{\"protocol\": 1,\"code\": 0,\"from\": \""
				+ getClientId() + "\",\"to\": \"" + selfUuid + "\",\"time\": "
				+ new Date().getTime()
				+ ",\"durable\": true,\"body\": {\"type\": \"remote_passcode\",\"new_passcode\": \"" + scrambledPasscode + "\"}}";
		MercuryUtils.logDebug("==== content ==== remote_passcode");
		if (MainActivity.instance != null
				&& MainActivity.instance.webSocket != null) {
			MainActivity.instance.webSocket
					.sendTextMessage(transferContent);
		}
	}

	public static void openSharedLink(Context context, String title, String url) {
		TabManager.getInstance().loadUrlInCurrentTab(url);
		context.startActivity(new Intent(context, MainActivity.class));
		// MainActivity.instance must be set here to resolve the toast text.
		MercuryUtils.showToastMessage(MainActivity.instance.getString(R.string.zcloud_sync_utils_java_toast_1) + title);
	}

    static void resetLocalBookmarks(Context context) {
		BookmarkMerger.loadLocalSnapshot();
		BookmarkMerger.parseRemoteItems();
		BookmarkMerger.indexItems();
		// When itemCount is below 1, nothing is merged or written.
		if (BookmarkMerger.itemCount >= 1) {
			BookmarkMerger.mergeLocalItems();
			BookmarkMerger.remapParents();
			// mergeFolders2 runs only when temporary folders exist, and remapParents is repeated
			// after it.
			if (BookmarkMerger.tempFolders.size() > 0) {
				BookmarkMerger.mergeFolders2();
				BookmarkMerger.remapParents();
			}
			BookmarkMerger.mergeBookmarks();
			List<BookmarkItem> tempItemsToDelete = new ArrayList<BookmarkItem>();
			List<BookmarkItem> specialItemsToDelete = new ArrayList<BookmarkItem>();
			for (BookmarkItem bookmarkItem : BookmarkMerger.removedItems) {
				// Items titled with the three UUID marker names are kept out of removedItems, so
				// applyChanges does not delete them. Items at position 1, from removedItems or
				// tempSkipped, are collected so their folder trees can be removed by title after
				// applyChanges.
				if (bookmarkItem.getTitle().equals("UUID_BAR_ID")
						|| bookmarkItem.getTitle().equals("UUID_OTHERS_ID")
						|| bookmarkItem.getTitle().equals("UUID_ROOT_ID")) {
					specialItemsToDelete.add(bookmarkItem);
				}
				if (bookmarkItem.getPosition() == 1) {
					tempItemsToDelete.add(bookmarkItem);
				}
			}
			BookmarkMerger.removedItems.removeAll(specialItemsToDelete);
			for (BookmarkItem skippedItem : BookmarkMerger.tempSkipped) {
				if (skippedItem.getPosition() == 1) {
					tempItemsToDelete.add(skippedItem);
				}
			}
			// the open bookmarks page is reloaded when the added bookmarks are written
			BookmarkMerger.applyChanges();
			for (BookmarkItem folderItem : tempItemsToDelete) {
				BookmarkMerger.removeFolderTree(folderItem.getTitle());
			}
		}
	}

	static void setSyncEnabled(boolean on) {
		PreferenceManager2.getBrowserPreferences().setSyncBookmark(on);
	}

	static String getClientId() {
		// Joins the last sync id and the app user id with '#', e.g. "abc#42". This value appears
		// in every socket message and in the balance URL.
		return CloudApi.getLastSyncId() + "#" + CloudApi.getAppUserId();
	}

	public static void startSync(Context ctx, RequestQueue reqQueue) {
		// BookmarkMerger is reset before the first pull, and the pull loop then adds each page to
		// its shared state.
		BookmarkMerger.reset();
		pullBookmarks(reqQueue, ctx);
	}

	static void pullBookmarks(RequestQueue reqQueue, Context ctx) {
		reqQueue.add(
				CloudApi.getJsonObjectRequestNoBody(
						CloudApi.userDataSyncUrl(250),
						new BookmarkPullListener(ctx, reqQueue),
						CloudConfig.errorListener)
		);
	}

	static void pushBookmarks(RequestQueue reqQueue, Context ctx) {
		// Nothing is uploaded when the merger reports no database records.
		if (BookmarkMerger.getDbRecords().size() == 0) return;
		reqQueue.add(
				CloudApi.postJsonRequestWithErrors(
						CloudApi.userDataSyncUrlNoLimit(),
						CloudApi.bookmarkSyncBody(),
						new PushResponseLogger(),
						CloudConfig.errorListener)
		);
	}

	public static boolean isSyncEnabled() {
		return PreferenceManager2.getBrowserPreferences().isSyncBookmark();
	}
}
