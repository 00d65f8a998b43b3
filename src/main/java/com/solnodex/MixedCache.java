/*
 * Caches trending items in one file per TrendSource and builds a paged card from them.
 * createSubscription stores each (source, content) emission and invalidates; isStale reports true
 * once the novel update time is not today, and fetch marks it updated. loadCards rebuilds the two
 * groups from all source files when needed and shows two first-group and six second-group items
 * per page.
 */
package com.solnodex;

import android.text.TextUtils;
import android.util.Pair;

import com.solnodex.model.MixedItem;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.utils.DateUtils;
import com.bravavo.mercury.utils.filter.TrendSource;
import com.bravavo.mercury.utils.filter.TrendingFetcher;

import java.io.File;
import java.util.ArrayList;

class MixedCache extends CardCache{

	private PagedList pages;
	
	public MixedCache(File mixedDir) {
		super(mixedDir);
	}

	private ArrayList<MixedItem> loadMixedItems(TrendSource source) {
		// Each source's content lives in a file named by its key.
		String content = readFile(source.getKey());
		return TrendingFetcher.parseTrendingJson(content, source);
	}
	
	private void storeMixed(TrendSource source, String content) {
		if(source == null || TextUtils.isEmpty(source.getKey())) {
			return;
		}
		
		File dest = new File(cacheDir, source.getKey());
		writeFile(dest, content);
	}
	
	@Override
	protected boolean isValidContent(String body) {
		// A body counts as valid only when it parses to at least one item under TrendSource.ALL.
		ArrayList<MixedItem> trends = TrendingFetcher.parseTrendingJson(body, TrendSource.ALL);
		return (trends != null && !trends.isEmpty());
	}

	@Override
	protected void fetch() {
		PreferenceManager2.getCardPrefs().markNovelUpdated();
	}
	
	@Override
	protected boolean isStale() {
		return !DateUtils.isSameDay(PreferenceManager2.getCardPrefs().getNovelUpdateTime());
	}
	
	@Override
	protected rx.Subscription createSubscription() {
		return TrendingFetcher.fetchAllTrendingWords().subscribeOn(getScheduler()).subscribe(new rx.functions.Action1<Pair<TrendSource, String>>() {

			@Override
			public void call(Pair<TrendSource, String> result) {
				storeMixed(result.first, result.second);
				invalidate();
			}
			
		}, this, this);
	}
	
	public ItemPair<MixedItem> loadCards() {
		long now = System.currentTimeMillis();
		// Regroup from disk after a failure, on first use, or when the pager reports nothing left
		// to show.
		if(isFailed() || pages == null || pages.needsReload()) {
			clearFailed();
			
			ArrayList<MixedItem> a = new ArrayList<MixedItem>();
			ArrayList<MixedItem> b = new ArrayList<MixedItem>();
			for(TrendSource source : TrendSource.values()) {
				ArrayList<MixedItem> temp = loadMixedItems(source);
				// A source with 15 items puts 10 in a and items 10 to 14 in b; one with 11 items
				// adds nothing to b, since 11 is not greater than 11.
				int firstCount = Math.min(10, temp.size());
				a.addAll(temp.subList(0, firstCount));
				// firstCount counts first-group items from this source only.
				if(temp.size() > firstCount + 1) {
					b.addAll(temp.subList(firstCount, temp.size()));
				}
			}
			if(pages == null) {
				pages = new PagedList<MixedItem>();
			}
			pages.setItems(a, b);
		}
		
		// Ten minutes since the last page build forces the next page even when the current one is
		// not empty.
		boolean needsReload = (now - getLastLoadTime()) > 600000L;
		if(pages.getCurrent() == null || pages.getCurrent().isEmpty() || needsReload) {
			pages.rebuildPage(2, 6);
			setLastLoadTime(now);
		}
		return pages.getCurrent();
	}
	
}
