/*
 * Singleton that replaces the local Pocket item table with a fresh fetch from Pocket. start first
 * calls init, which sets the context, Volley queue, item DAO, Pocket client and main-thread
 * handler that any sync needs. It then calls attemptSync, which clears ItemStore and starts the
 * fetch unless a sync is running, the account is off, or wifi-only access is set while on mobile.
 * finishSync resets the syncing flag and notifies the listener. pushMissingItems prunes local
 * items that are absent from the Pocket table.
 */
package com.bravavo.mercury.utils.db;

import com.bravavo.mercury.preferences.PreferenceManager2;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bravavo.mercury.model.items.ReadingContentItem;
import com.bravavo.mercury.model.items.ReadingItem;
import com.bravavo.mercury.utils.cloud.PocketListUtils;
import com.bravavo.mercury.utils.social.SocialClientFactory;
import com.bravavo.social.pocket.PocketAccount;
import com.bravavo.social.pocket.PocketGetRequest;

import java.util.ArrayList;

public class PocketSyncManager {
	PocketSyncListener listener;
	private Context context;
	private ItemDao database;
	private static PocketSyncManager instance;
	private boolean syncing;
	private RequestQueue requestQueue;
	private PocketAccount pocketApi;
	private Handler handler;
	
	private PocketSyncManager() {
	}

	public static PocketSyncManager getInstance() {
		if (instance == null)
			instance = new PocketSyncManager();
		return instance;
	}
	
	public static void start(Context context) {
		PocketSyncManager pocketSyncMaster = getInstance();
		pocketSyncMaster.init(context);
		pocketSyncMaster.attemptSync();
	}
	
	public static void startIfNoItems(Context context) {
		// Starts a sync only when the alternate item table is empty.
		ArrayList<ReadingItem> readingItems = ItemQueries.readItems(context,
				ItemDao.createAlternate().queryAllSorted(context));
		
		if(readingItems.size() <= 0) {
			start(context);
		}
	}

	private synchronized void attemptSync() {
		if (syncing) {
			return;
		}
		// PageLoader reports mobile as false before its own init, so in that case this check lets
		// the sync proceed.
		if((PreferenceManager2.getReadingListSettings(context).isAccessOnlyWifi() && PageLoader.getInstance().isConnectedMobile())) {
			finishSync();
		} else {
			if (syncing || !pocketApi.isEnabled()) {
				finishSync();
			} else {
				// The flag is set before the table is cleared, so a second call returns early
				// instead of clearing the table mid-fetch.
				syncing = true;
				ItemStore.clearItems(context);
				PocketListUtils.fetchPocketList(context, requestQueue,
		               new PocketGetRequest("YOUR_POCKET_CONSUMER_KEY", pocketApi.getUrl()));
			}
		}
	}

	public void init(Context context) {
		requestQueue = Volley.newRequestQueue(context); 
		this.context = context;
		database = ItemDao.createAlternate();
		pocketApi = SocialClientFactory.createPocketClient(context);
		handler = new Handler(Looper.getMainLooper());
	}
	
	public void setListener(PocketSyncListener listnr) {
		this.listener = listnr;
	}
	
	public void finishSync(){
		if(listener!=null){
			// The callback runs on the main looper; syncing is reset right away, before the
			// callback itself runs.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					listener.onPocketSynced();
				}
			});
		}
		syncing = false;
	}
	
	public PocketAccount getPocketApi(){
		return pocketApi;
	}
	
	public void pushMissingItems() {
		ArrayList<ReadingItem> readingItems = ItemQueries.readItems(context,
				database.queryAllSorted(context));
		for (int i = 0; i < readingItems.size(); ++i) {
			ReadingItem rcItem = readingItems.get(i);
			ReadingContentItem matchingItem = ItemStore.findByArticleId(context, rcItem.getArticleId());
			
			// An item whose article id has no row in the ItemStore table is removed from the
			// alternate table.
			if(matchingItem == null){
				database.removeItem(context, rcItem);
			}
		}
	}
}
