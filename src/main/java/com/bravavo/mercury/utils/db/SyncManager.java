/*
 * Singleton that merges the signed-in user's cloud reading list into the local item table.
 * startSync skips when not logged in and finishes at once when wifi-only access is set on mobile.
 * Otherwise beginSync empties the ReadingListStore temporary table and has ReadingListSync pull
 * into it. sync then compares pulled rows with local rows in phases that share the id lists:
 * remote deletions, per-item comparison, unmatched local rows, and finally removals, inserts and
 * replacements. A request that arrives mid-sync sets syncAgain, so sync restarts the pull when it
 * ends.
 */
package com.bravavo.mercury.utils.db;

import com.bravavo.mercury.providers.ReadingListDatabaseHelper;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.preferences.ReadingListPurifyPrefs;
import com.bravavo.mercury.model.items.ReadingItem;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.cloud.CloudApi;
import com.bravavo.mercury.utils.cloud.DeviceIdRequest;
import com.bravavo.mercury.utils.cloud.ReadingListSync;

import java.util.ArrayList;

public class SyncManager {
	SyncResultListener syncResultListener;
	SyncFinishListener syncFinishListener;
	
	private Handler handler;
	private static SyncManager instance;
	private ReadingListPurifyPrefs settings;
	private RequestQueue requestQueue;
	/**
	 * staleIds hold local row ids to remove; newIds and changedIds hold temporary-store row ids to
	 * insert or copy over local rows.
	 */
	private ArrayList<Long> staleIds, newIds, changedIds;
	private ItemDao database;
	/**
	 * Local row ids not yet matched by a remote item; phases remove the ids they handle, and what
	 * remains feeds collectLocalUnsynced.
	 */
	private ArrayList<Long> localIds = new ArrayList<Long>();
	private boolean syncAgain = false;
	private boolean syncing = false;
	private long syncStartTime = 0;

	
	/**
	 * The context is used only on the first call, to build the queue and read the preferences.
	 */
	public static SyncManager getInstance(Context context) {
		if (instance == null)
			instance = new SyncManager(context);
		
		return instance;
	}
	
	private SyncManager(Context context) {
		this.staleIds = new ArrayList<Long>();
		this.newIds = new ArrayList<Long>();
		this.changedIds = new ArrayList<Long>();
		requestQueue = Volley.newRequestQueue(context); 
		settings = PreferenceManager2.getReadingListPurifyPrefs(context);
		handler = new Handler(Looper.getMainLooper());
	}
	
	public static void startSync(Context context) {
		if (!CloudApi.isLoggedIn())
			return;
		
		// With wifi-only access on mobile, the listener is notified without a pull.
		if(PreferenceManager2.getReadingListSettings(context).isAccessOnlyWifi() && PageLoader.getInstance().isConnectedMobile()) {
			getInstance(context).finishSync();
		} else {
			getInstance(context).beginSync(context);
		}
	}
	
	private void clearIdLists() {
		this.localIds.clear();
		this.staleIds.clear();
		this.newIds.clear();
		this.changedIds.clear();
	}
	
	
	private synchronized void beginSync(Context context) {
		// A request during a running sync is remembered instead of run in parallel, since both
		// would share the temporary table and the id lists.
		if (syncing)
			syncAgain = true;
		else {
			syncStartTime = System.currentTimeMillis(); 
			syncing = true;
			// The temporary table is emptied first so the pull fills it only with fresh rows.
			ReadingListStore.deleteAll(context);
			ReadingListSync.syncPull(context, requestQueue);
		}
	}
	
	private void collectRemoteDeletions(Context context) {
		ArrayList<ReadingItem> remoteItems = ItemQueries.readItems(context,
				ItemQueries.queryAllDeleted(context, ReadingListDatabaseHelper.READINGLIST_TEMP_URI));
		
		for (int i = 0; i < remoteItems.size(); ++i) {
			ReadingItem item = remoteItems.get(i);
			String articleId = item.getArticleId();
			ReadingItem localItem = this.getDatabase().getByArticleId(context, articleId);
			if (localItem != null) {
				// A remotely deleted item is removed locally when its local status is 1, 2 or 9;
				// status 0 leaves the row untouched and in localIds.
				switch (localItem.getStatus()) {
				case 0:
					break;
				case 1:
				case 2:
					this.staleIds.add(localItem.getId());
					this.localIds.remove(localItem.getId());
					break;
				case 9:
					this.staleIds.add(localItem.getId());
					this.localIds.remove(localItem.getId());
					break;
				}
			}
		}
	}
	
	private void compareRemoteItems(Context context) {
		ArrayList<ReadingItem> remoteItems = ItemQueries.readItems(context,
				ReadingListStore.queryAll(context));
		
		for (int i = 0; i < remoteItems.size(); ++i) {
			ReadingItem remoteItem = remoteItems.get(i);
			String articleId = remoteItem.getArticleId();
			ReadingItem localItem = this.getDatabase().getByArticleId(
					context, articleId);
			
			// A remote item with no local match is queued by its temporary-store id for insertion.
			if (localItem == null) {
				this.newIds.add(remoteItem.getId());
			} else {
				switch (localItem.getStatus()) {
				case 0:
					ContentValues values = remoteItem.toContentValues();
					
					// Archived values merge into belong: when the server reports 2 the local value
					// is kept, and when it reports 0 the local value is kept unless it is 2.
					// Remote 0 with local 1 gives belong 1; remote 0 with local 2 adds nothing.
					if(remoteItem.getArchived()!=localItem.getArchived()){
						if(remoteItem.getArchived()==2){
							values.put("belong", localItem.getArchived());
						}else if(remoteItem.getArchived()==0){
							if(localItem.getArchived()!=2)
								values.put("belong", localItem.getArchived());
						}
					}
					
					if(remoteItem.getStarStatus()!=localItem.getStarStatus()){
						// Star takes the larger value, so remote 0 and local 1 give 1.
						values.put("star", (remoteItem.getStarStatus()>localItem.getStarStatus()? remoteItem.getStarStatus():localItem.getStarStatus()));
					}
					
					// The merged row is marked status 1 and written here, not in applyChanges.
					values.put("status", 1);
					this.getDatabase().updateItem(context, localItem.getId(),values);
					localIds.remove(localItem.getId());
					break;
				case 1:
					changedIds.add(remoteItem.getId());
					localIds.remove(localItem.getId());
					
					break;
				case 2:
					// When the server row has status 1, only its version is copied; otherwise the
					// server copy replaces the local row.
					if(remoteItem.getStatus()==1){
						ContentValues contentValues = new ContentValues();
						contentValues.put("version", remoteItem.getVersion());
						getDatabase().updateItem(context, localItem.getId(), contentValues);
						localIds.remove(localItem.getId());
						
					}else{	
						changedIds.add(remoteItem.getId());
						localIds.remove(localItem.getId());
					}
					
					break;
				case 9:
					// A status 9 row is replaced when the server has no old version or the
					// versions differ; otherwise it stays in localIds for collectLocalUnsynced.
					if (TextUtils.isEmpty(remoteItem.getOldVersion())
							|| !remoteItem.getVersion().equals(
									localItem.getVersion())) {
						changedIds.add(remoteItem.getId());
						localIds.remove(localItem.getId());
					}
					
					break;
				}
			}
		}
	}
	
	private void collectLocalUnsynced(Context context) {
		if (localIds.size() > 0) {
			for (int i = 0; i < localIds.size(); ++i) {
				long localId = localIds.get(i);
				ReadingItem localItem = this.getDatabase().getItem(
						context, localId);
				if (localItem != null) {
					// An unmatched local row with status 9 and no version is scheduled for
					// removal.
					if (localItem.getStatus() == 9
							&& TextUtils.isEmpty(localItem.getVersion())) {
						this.staleIds.add(localId);
					} else if (localItem.getStatus() == 1) {
						
					}
				}
			}
		}
	}
	
	private void applyChanges(Context context) {
		boolean add_inbox_from_friends_flag = false;
		
		// Removals run first, then inserts, then replacements.
		for (int i = 0; i < this.staleIds.size(); ++i) {
			Long staleId = this.staleIds.get(i);
			ReadingItem staleItem = this.getDatabase().getItem(
					context, staleId);
			if (staleItem != null) {
				this.getDatabase().removeItem(context, staleItem);
				ReadingListSync.sleepBriefly();
			}
		}
		
		for (int i = 0; i < this.newIds.size(); ++i) {
			long staleId = this.newIds.get(i);
			ReadingItem newItem = ReadingListStore.findById(context, staleId);
			if (newItem != null) {
				// Any inserted item with archived 2 sets the flag, however many there are, so the
				// listener fires at most once.
				if(newItem.getArchived()== 2){
					add_inbox_from_friends_flag = true;
				}
				
				newItem.setStatus(1);
				this.getDatabase().insertItem(context, newItem);
				ReadingListSync.sleepBriefly();
			}
		}
		
		if(add_inbox_from_friends_flag){
			settings.setAddNewInboxFromFriends(true);
			if(syncResultListener!=null){
				// The listener is called on the main thread.
				this.handler.post(new Runnable() {
					@Override
					public void run() {
						syncResultListener.onRemoteChanged(true);
					}
				});
			}
		}
		
		for (int i = 0; i < this.changedIds.size(); ++i) {
			long changedId = this.changedIds.get(i);
			ReadingItem changedItem = ReadingListStore.findById(
					context, changedId);
			changedItem.setStatus(1);
			ReadingItem recordToReplace = this.getDatabase().getByArticleId(context, changedItem.getArticleId());
			if (recordToReplace != null) {
				// The server copy takes over the local row id and content table id, so saveItem
				// rewrites the existing record instead of adding one.
				changedItem.setId(recordToReplace.getId());
				changedItem.setReadingListContentTableId(recordToReplace.getReadingListContentTableId());
				this.getDatabase().saveItem(context, changedItem);
				ReadingListSync.sleepBriefly();
			}
		}

	}
	
	public void finishSync(){
		if(syncFinishListener!=null){
			this.handler.post(new Runnable() {
				@Override
				public void run() {
					syncFinishListener.onSyncFinished();
				}
			});
		}
		// Clearing the flag lets a later beginSync start a new pull instead of setting syncAgain.
		syncing = false;
		// Logs the milliseconds since beginSync last started a pull.
		MercuryUtils.logDebug("pullDataFromServer:time----->"+(System.currentTimeMillis()-syncStartTime));
	}
	
	public void setSyncResultListener(SyncResultListener syncResultListener) {
		this.syncResultListener = syncResultListener;
	}
	
	public void setSyncFinishListener(SyncFinishListener syncFinishListener) {
		this.syncFinishListener = syncFinishListener;
	}

	public RequestQueue getRequestQueue(){
		return requestQueue;
	}
	
	public ItemDao getDatabase(){
		
		// Created lazily with the default DAO.
		if(this.database==null){
			database = ItemDao.createDefault();
		}
		
		return database;
	}

	
	
	
	// Merges the pulled server items into the local reading list.
	public synchronized void sync(Context context) {
		clearIdLists();
		this.localIds = ItemQueries.readIds(context,
				this.getDatabase().queryAll(context));
		
		final Cursor remoteCursor = ReadingListStore.queryAllSorted(context);
		
		try {
			// Merging runs only when the pull produced rows.
			if (remoteCursor != null && remoteCursor.getCount() > 0) {
				collectRemoteDeletions(context);
				this.compareRemoteItems(context);
				collectLocalUnsynced(context);
				applyChanges(context);
				// The temporary rows are dropped after applying so they are not merged twice.
				ReadingListStore.deleteAll(context);
			}
		} finally {
			ItemDao.closeCursor(remoteCursor);
		}
		
		// A sync requested while this one ran starts a new pull now.
		if (syncAgain) {
			syncAgain = false;
			beginSync(context);
		}
	}
	

	
	public void resetToken(){
		// Empties the stored value so the next initDeviceId call fetches a new one.
		settings.setPurifyForbiddenList("");
	}
	
	public void initDeviceId(Context context){
		// Fetches only when nothing is stored, then keeps the result under the purify forbidden
		// list setting.
		if (TextUtils.isEmpty(settings.getPurifyForbiddenList())) {
			String deviceId = DeviceIdRequest.fetch(context, requestQueue);
			settings.setPurifyForbiddenList(deviceId);
		}
	}


}
