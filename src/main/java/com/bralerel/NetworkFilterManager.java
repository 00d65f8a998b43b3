/*
 * Owns the downloaded filter lists: one CachedFilterList for Default and one per stored
 * subscription, all in a single cache directory. startUpdate sets updating, notifies the listener
 * and asks LanguageFilter.updateFilters about the subscriptions plus Default. onLoaded receives
 * the answer, subscribes on the io scheduler to the combined request stream and writes each result
 * through storeSubscription. The two call overloads are that stream's error and completion
 * handlers, and both end the update. The list-reading and list-changing methods synchronize on
 * this instance.
 */
package com.bralerel;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.filter.FilterCallback;
import com.bravavo.mercury.utils.filter.LanguageFilter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

 class NetworkFilterManager implements rx.functions.Action0, rx.functions.Action1<Throwable> , FilterCallback {
	protected final Context context;
	protected final File cacheDir;
	/**
	 * The current combined download, kept so that a later onLoaded can unsubscribe it first.
	 */
	private rx.Subscription downloadTask;
	private CachedFilterList defaultList;
	/**
	 * shouldBlock asks these lists in this order, before defaultList.
	 */
	private ArrayList<CachedFilterList> netLists;
	/**
	 * Kept so that lists created later by storeSubscription or reloadAll get the same matcher.
	 */
	private FilterMatcher matcher;
	private UpdateListener listener;
	/**
	 * Blocks overlapping startUpdate calls. It is cleared only by onLoaded with null data and by
	 * the stream's completion and error handlers.
	 */
	private boolean updating;

	NetworkFilterManager(Context context, File dir) {
		this.context = context;
		this.cacheDir = dir;
		netLists = new ArrayList<CachedFilterList>();
		defaultList = new CachedFilterList(context, dir);
		defaultList.setSettings(DefaultSubscriptions.createDefault());
	}

	/**
	 * Runs for each downloaded pair. A null subscription or empty data leaves the old cache file
	 * untouched. After a successful write, Default reloads defaultList; any other subscription
	 * reloads every list equal to it by name or, if there is none, appends a new list carrying the
	 * current matcher.
	 */
	private synchronized void storeSubscription(Subscription subscription, String data) {
		if (subscription == null || TextUtils.isEmpty(data))
			return;

		File file = new File(cacheDir, subscription.getFileName());
		if (writeFile(file, data)) {
			long time = PreferenceManager2.getAdblockPrefs().getRuleTime(subscription);
			PreferenceManager2.getAdblockPrefs().saveRuleTime(subscription, time);
			if (Subscription.isDefault(subscription)) {
				defaultList.loadRules();
			} else {
				if (netLists == null) {
					netLists = new ArrayList<CachedFilterList>();
				}
				boolean replaced = false;
				for (CachedFilterList list : netLists) {
					if (list != null && list.getSettings().equals(subscription)) {
						list.loadRules();
						replaced = true;
					}
				}
				if (!replaced) {
					CachedFilterList cachedFilterList = new CachedFilterList(context, cacheDir);
					cachedFilterList.setSettings(subscription);
					cachedFilterList.setListener(matcher);
					cachedFilterList.loadRules();
					netLists.add(cachedFilterList);
				}
			}
		}
	}

	/**
	 * Deletes any old file first, so the previous contents are gone even if the write fails.
	 * Returns true once write and flush succeed, even if close then throws; writes with the
	 * platform default charset.
	 */
	private boolean writeFile(File file, String data) {
		boolean wasSucessful = false;
		if (file == null || TextUtils.isEmpty(data)) {
			return wasSucessful;
		}
		if (file.exists())
			file.delete();
		FileWriter fileWriter = null;
		try {
			fileWriter = new FileWriter(file);
			fileWriter.write(data);
			fileWriter.flush();
			wasSucessful = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return wasSucessful;
	}

	private void notifyUpdateStart() {
		if (listener != null) {
			listener.onUpdateStart();
		}
	}

	private void notifyUpdateEnd() {
		if (listener != null) {
			listener.onUpdateEnd();
		}
	}

	/**
	 * Default is found by name and answered from defaultList; any other subscription is answered
	 * by the first list equal to it by name. Returns null for a null argument or an unknown
	 * subscription.
	 */
	public synchronized Pair<Long, Boolean> getSubscriptionInfo(Subscription subscription) {
		if (subscription == null) {
			return null;
		}
		if (!"Default".equals(subscription.getName())) {
			for (CachedFilterList cachedFilterList : netLists) {
				if (cachedFilterList.getSettings() != null && cachedFilterList.getSettings().equals(subscription)) {
					return cachedFilterList.getStatus();
				}
			}
		} else {
			return defaultList.getStatus();
		}
		return null;
	}

	@Override
	public void call(Throwable arg0) {
		MercuryUtils.logDebug("adblock:download error:" + arg0);
		updating = false;
		notifyUpdateEnd();
	}

	@Override
	public void call() {
		MercuryUtils.logDebug("adblock:download success:");
		updating = false;
		PreferenceManager2.getAdblockPrefs().setUpdateTime(System.currentTimeMillis());
		notifyUpdateEnd();
	}

	@Override
	public void onLoaded(HashMap<Subscription, String> data) {
		// Null data means the lookup failed, so the update ends here without any download.
		if(data==null){
			MercuryUtils.logDebug("adblock:las server error");
			updating = false;
			notifyUpdateEnd();
			return;
		}
		MercuryUtils.logDebug("adblock:las server success");
		// Any earlier download stream is unsubscribed before the new one starts.
		if (downloadTask != null) {
			downloadTask.unsubscribe();
		}
		// This object serves as both the error and the completion handler through its two call
		// overloads.
		downloadTask = LanguageFilter.combineRequests(data).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(new rx.functions.Action1<Pair<Subscription, String>>() {

			@Override
			public void call(Pair<Subscription, String> arg0) {
				if (arg0 != null) {
					storeSubscription(arg0.first, arg0.second);
				}
			}

		}, this, this);
	}

	/**
	 * Rebuilds from cache files only: defaultList is restored first, then one new list per stored
	 * subscription in stored order, each given the current matcher.
	 */
	public synchronized void reloadAll() {
		defaultList.restoreFromDisk();
		netLists.clear();
		ArrayList<Subscription> subscriptions = getSubscriptions();
		if (subscriptions != null && !subscriptions.isEmpty()) {
			for (Subscription subscription : subscriptions) {
				CachedFilterList cachedFilterList = new CachedFilterList(context, cacheDir);
				cachedFilterList.setSettings(subscription);
				cachedFilterList.restoreFromDisk();
				cachedFilterList.setListener(matcher);
				netLists.add(cachedFilterList);
			}
		}
	}

	public void setMatcher(FilterMatcher listener) {
		if (defaultList != null) {
			defaultList.setListener(listener);
		}
		if (!netLists.isEmpty()) {
			for (CachedFilterList filterList : netLists) {
				if (filterList != null) {
					filterList.setListener(listener);
				}
			}
		}
		this.matcher = listener;
	}

	public void setUpdateListener(UpdateListener updateListener) {
		this.listener = updateListener;
	}

	/**
	 * The first subscription list with an ALLOW or BLOCK verdict decides, so an earlier list's
	 * ALLOW beats a later list's BLOCK. Only when none decides is defaultList asked, and no
	 * verdict at all means not blocked.
	 */
	public synchronized boolean shouldBlock(String requestUrl, ArrayList<String> tokens, String firstParty) {
		boolean blocked = false;
		for (CachedFilterList filterList : netLists) {
			if (filterList == null)
				continue;
			switch (filterList.matchRequest(requestUrl, tokens, firstParty)) {
			case FilterRule.ALLOW:
				return false;
			case FilterRule.BLOCK:
				return true;
			}
		}
		switch (defaultList.matchRequest(requestUrl, tokens, firstParty)) {
		case FilterRule.ALLOW:
			blocked = false;
			break;
		case FilterRule.BLOCK:
			blocked = true;
			break;
		}
		return blocked;
	}

	public synchronized boolean isUpToDate() {
		// Set when any subscription list still has no rules; with no subscription lists, only
		// defaultList counts.
		boolean netList = false;
		if (!netLists.isEmpty()) {
			for (CachedFilterList filterList : netLists) {
				if (filterList == null)
					continue;
				if (filterList.hasNoRules()) {
					netList = true;
				}
			}
		}
		// Reports up to date when the default list and every subscription list are loaded.
		return !defaultList.hasNoRules() && !netList;
	}

	public ArrayList<Subscription> getSubscriptions() {
		return PreferenceManager2.getAdblockPrefs().getRules();
	}

	/**
	 * Returns at once while an update runs. Default is added so it is fetched along with the
	 * stored subscriptions; a null stored list means Default alone.
	 */
	public void startUpdate() {
		if(updating)
			return;
		updating = true;
		notifyUpdateStart();
		ArrayList<Subscription> list = getSubscriptions();
		if (list == null) {
			list = new ArrayList<Subscription>();
		}
		list.add(DefaultSubscriptions.createDefault());
		LanguageFilter.updateFilters(list, this);
	}

	public boolean isUpdating() {
		return updating;
	}
}
