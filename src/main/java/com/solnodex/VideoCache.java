/*
 * Caches video search results in one file per SokuCategory, named youku_ plus the category key,
 * and serves them as a paged card. A fetch subscription stores each result that parses to at least
 * one item and invalidates; isStale compares the video update time with today. loadCards regroups
 * from all category files when needed and shows three first-group and six second-group items per
 * page.
 */
package com.solnodex;

import android.util.Pair;

import com.solnodex.model.VideoItem;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.utils.DateUtils;
import com.bravavo.mercury.utils.filter.SearchApi;
import com.bravavo.mercury.utils.filter.SokuCategory;

import java.io.File;
import java.util.ArrayList;

class VideoCache extends CardCache {

	private PagedList pages;
	
	public VideoCache(File videoDir) {
		super(videoDir);
	}

	private ArrayList<VideoItem> loadYoukuItems(SokuCategory category) {
		String content = readFile("youku_" + category.getKey());
		return SearchApi.parseSokuItems(content, category);
	}
	
	private void storeVideo(Pair<SokuCategory, String> result) {
		// A result that parses to no items is not written, so the last good file for that category
		// stays.
		if(result == null 
				|| result.first == null
				|| result.first == null
				|| SearchApi.parseSokuItems(result.second, result.first).isEmpty()) {
			return;
		}
		
		File dest = new File(cacheDir, "youku_" + result.first.getKey());
		writeFile(dest, result.second);
		
	}
	
	@Override
	protected boolean isValidContent(String body) {
		// A body is valid only when it parses to at least one item with no category given.
		ArrayList<VideoItem> videos = SearchApi.parseSokuItems(body, null);
		return (videos != null && !videos.isEmpty());
	}
	
	@Override
	protected void fetch() {
		PreferenceManager2.getCardPrefs().markVideoUpdated();
	}
	
	@Override
	protected boolean isStale() {
		// Stale once the recorded video update time is not today.
		return !DateUtils.isSameDay(PreferenceManager2.getCardPrefs().getVideoUpdateTime());
	}
	
	@Override
	protected rx.Subscription createSubscription() {
		return  SearchApi.fetchAllCategories().subscribeOn(getScheduler()).subscribe(new rx.functions.Action1<Pair<SokuCategory, String>>() {
			@Override
			public void call(Pair<SokuCategory, String> result) {
				storeVideo(result);
				invalidate();
			}
		}, this, this);
	}
	
	public ItemPair<VideoItem> loadCards() {
		long now = System.currentTimeMillis();
		
		// Regroup after a failure, on first use, or when the pager has nothing to show.
		if(isFailed() || pages == null || pages.needsReload()) {
			clearFailed();
			ArrayList<VideoItem> a = new ArrayList<VideoItem>();
			ArrayList<VideoItem> b = new ArrayList<VideoItem>();
			for(SokuCategory category : SokuCategory.values()) {
				ArrayList<VideoItem> temp = loadYoukuItems(category);
				if(!temp.isEmpty()) {
					a.addAll(temp.subList(0, Math.min(5, temp.size())));
					// Math.min(5, temp.size()) counts this category's first-group items. Example: a
					// first category of 12 items puts 5 in a and items 5 to 11 in b.
					if(temp.size() > Math.min(5, temp.size()) + 1) {
						// b takes at most items 5 to 19, so each category adds up to 15 items to
						// the second group.
						b.addAll(temp.subList(Math.min(5, temp.size()), Math.min(20, temp.size())));
					}
				}
			}
			
			if(pages == null) {
				pages = new PagedList<VideoItem>();
			}
			pages.setItems(a, b);
		}
		
		// Ten minutes since the last page build forces the next page even when the current one is
		// not empty.
		boolean needsRebuild = (now - getLastLoadTime()) > 600000L;
		
		if(pages.getCurrent() == null || pages.getCurrent().isEmpty() || needsRebuild) {
			pages.rebuildPage(3, 6);
			setLastLoadTime(now);
		}
		
		return pages.getCurrent();
	}
		
}
