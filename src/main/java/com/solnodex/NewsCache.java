/*
 * Caches news per channel in files named news_ plus the channel id and splits the selected
 * channels' items into a primary group and a secondary group for paging. A fetch subscription
 * stores each (channel, content) result and invalidates; isStale compares the news update time
 * with today. loadCards picks the primary channel, balances the two groups so roughly two fifths
 * sit in the first, and shows two first-group and three second-group items per page.
 */
package com.solnodex;

import android.text.TextUtils;
import android.util.Pair;

import com.solnodex.model.NewsItem;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.utils.DateUtils;
import com.bravavo.mercury.utils.filter.NewsApi;
import com.bravavo.mercury.utils.filter.NewsChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

class NewsCache extends CardCache {

	private PagedList pages;
	/**
	 * Primary channel chosen by a regroup; it is kept between calls and only replaced when a later
	 * regroup picks another.
	 */
	private NewsChannel newsType;
	
	public NewsCache(File cacheDir) {
		super(cacheDir);
	}

	private ArrayList<NewsItem> loadNewsItems(NewsChannel newsType) {
		String content = readFile("news_" + newsType.getChannelId());
		return NewsApi.parseNewsList(content, newsType);
	}
	
	private void storeNews(NewsChannel newsType, String content) {
		// Empty content is not written, so the last stored file for that channel stays in place.
		if(newsType == null || TextUtils.isEmpty(content)) {
			return;
		}
		
		File dest = new File(cacheDir, "news_" + newsType.getChannelId());
		writeFile(dest, content);
	}
	
	@Override
	protected boolean isValidContent(String body) {
		ArrayList<NewsItem> news = NewsApi.parseNewsList(body, null);
		return (news != null && !news.isEmpty());
	}
	
	@Override
	protected void fetch() {
		PreferenceManager2.getCardPrefs().markNewsUpdated();
	}
	
	@Override
	protected boolean isStale() { 
		return !DateUtils.isSameDay(PreferenceManager2.getCardPrefs().getNewsUpdateTime());
	}
	
	@Override
	protected rx.Subscription createSubscription() {
		return NewsApi.fetchChannels().subscribeOn(getScheduler()).subscribe(new rx.functions.Action1<Pair<NewsChannel, String>>() {
			@Override
			public void call(Pair<NewsChannel, String> result) {
				// Null results are skipped without invalidating.
				if(result == null) {
					return;
				}
				storeNews(result.first, result.second);
				invalidate();
			}
		}, this, this);
	}
	
	public ItemPair<NewsItem> loadCards() {
		long now = System.currentTimeMillis();
		
		// Because of short-circuit evaluation, consumeNewListUpdate is only asked when the earlier
		// checks are false; a true answer also forces a regroup.
		if(isFailed() 
				|| pages == null 
				|| pages.needsReload()
				|| PreferenceManager2.getCardPrefs().consumeNewListUpdate()) {
			clearFailed();

			ArrayList<NewsItem> items1 = new ArrayList<NewsItem>();
			ArrayList<NewsItem> items2 = new ArrayList<NewsItem>();
			
			// With no selected channels both groups stay empty, so the pager holds nothing and
			// loadCards returns null.
			ArrayList<NewsChannel> remainingChannels = PreferenceManager2.getCardPrefs().getSelectedNewsCategories();
			if(remainingChannels != null && !remainingChannels.isEmpty()) {
				if(remainingChannels.size() == 1) {
					newsType = remainingChannels.get(0);
					items1.addAll(loadNewsItems(newsType));
					if(!items1.isEmpty()) {
						Collections.shuffle(items1);
						
						// Keep about two fifths (at most 2 of a small list) in the first group
						if(items1.size() < 5) {
							// Example: four shuffled items leave two in items1 and move two to
							// items2; with two or fewer everything stays in items1.
							if(items1.size() > 2) {
								items2.addAll(items1.subList(2, items1.size()));
								items1 = new ArrayList<NewsItem>(items1.subList(0, 2));
							}
						} else {
							// Example: 10 items give itemSize 4, so the first 6 go to items2 and
							// the last 4 stay in items1.
							int itemSize = items1.size() * 2 / 5;
							items2.addAll(items1.subList(0, items1.size() - itemSize));
							items1 = new ArrayList<NewsItem>(items1.subList(items2.size(), items1.size()));
						}
					}
					
				} else if(remainingChannels.size() > 1) {
					// Pick the best scored channel that has at least 3 items as the primary one
					int maxScore = -1;
					for(NewsChannel t : remainingChannels) {
						int score = PreferenceManager2.getCardPrefs().getNewsCount(t);
						ArrayList<NewsItem> items = loadNewsItems(t);
						// Highest getNewsCount score wins among channels with at least three
						// items; on a tie the earlier channel stays. If none qualifies, newsType
						// keeps its earlier value.
						if(score > maxScore && items != null && items.size() >= 3) {
							maxScore = score;
							newsType = t;
						}
					}
					
					for(NewsChannel t : remainingChannels) {
						// Channels are matched by identity, so only the chosen channel's items go
						// to items1 and all others go to items2.
						if(newsType == t) {
							items1.addAll(loadNewsItems(t));
						} else {
							items2.addAll(loadNewsItems(t));
						}
					}
					
					// When the primary channel gave nothing, items are drawn from the shuffled
					// secondary group instead.
					if(items1.isEmpty()) {
						if(!items2.isEmpty()) {
							Collections.shuffle(items2);
							if(items2.size() < 5) {
								if(items2.size() > 2) {
									items1.addAll(items2.subList(0, 2));
									items2 = new ArrayList<NewsItem>(items2.subList(2, items2.size()));
								} else {
									items1.addAll(items2);
									items2 = new ArrayList<NewsItem>();
								}
								
							} else {
								// Example: 7 items give itemSize 2, so items1 gets the first 2 and
								// items2 keeps the other 5; items1.size() equals itemSize here
								// because items1 was empty.
								int itemSize = items2.size() * 2 / 5;
								items1.addAll(items2.subList(0, itemSize));
								items2 = new ArrayList<NewsItem>(items2.subList(items1.size(), items2.size()));
							}
						}
					} else {
						if(items2.isEmpty()) {
							Collections.shuffle(items1);

							if(items1.size() < 5) {
								if(items1.size() > 2) {
									items2.addAll(items1.subList(2, items1.size()));
									items1 = new ArrayList<NewsItem>(items1.subList(0, 2));
								}
							} else {
								int itemSize = items1.size() * 2 / 5;
								items2.addAll(items1.subList(0, items1.size() - itemSize));
								items1 = new ArrayList<NewsItem>(items1.subList(items2.size(), items1.size()));
							}
						} else {
							// Move items so the second group holds about three fifths of all items
							int expectedSize = (items1.size() + items2.size()) * 3 / 5;
							// Example: items1 8 and items2 2 give expectedSize 6 and itemSize 4,
							// leaving 4 and 6; a non-positive itemSize moves nothing.
							int itemSize = expectedSize - items2.size();
							if(itemSize > 0) {
								items2.addAll(items1.subList(0, itemSize));
								items1 = new ArrayList<NewsItem>(items1.subList(itemSize, items1.size()));
							}
						}
					}
				}
			}
			
			if(pages == null) {
				pages = new PagedList<NewsItem>();
			}
			pages.setItems(items1, items2);
		}
		
		boolean needsReload = (now - getLastLoadTime()) > 600000L;
		if(pages.getCurrent() == null || pages.getCurrent().isEmpty() || needsReload) {
			// Each page takes two items from the first group and three from the second.
			pages.rebuildPage(2, 3);
			setLastLoadTime(now);
		}
		return pages.getCurrent();
	}

}
