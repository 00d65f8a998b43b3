/*
 * Keeps home-page cards backed by files under the app's files directory and by the weather card
 * preferences. The constructor creates five cache folders, builds a weather cache and an FAQ cache
 * on two of them, and gives both the same RxJava io scheduler. refreshAll, refreshCard and
 * invalidateCard route work to those two caches by CardType and ignore every other type. The
 * static helpers read and write the preference store directly and need no instance.
 */
package com.solnodex;

import android.content.Context;
import android.os.Handler;

import rx.Scheduler;

import com.solnodex.model.CardType;
import com.solnodex.model.FaqItem;
import com.solnodex.model.MixedItem;
import com.solnodex.model.NewsItem;
import com.solnodex.model.VideoItem;
import com.solnodex.model.WeatherItem;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.filemanager.music.CardItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class CardManager implements CardSource{

	/**
	 * Root folder inside getFilesDir(); each card kind gets a subfolder beneath it, such as
	 * card_page_us/faq.
	 */
	static final String CACHE_DIR = "card_page_us";
	
	private final Context context;
	
	private final File weatherDir;
	private final File videoDir;
	private final File newsDir;
	private final File novelDir;
	private final File faqDir;
	
	private UsWeatherCache weatherCache;
	private UsFaqCache faqCache;
	
	public CardManager(Context context) {
		super();
		this.context = context;
		
		// Each folder is made up front with mkdirs, which also creates CACHE_DIR the first time;
		// the mkdirs result is not checked.
		File dataDir = this.context.getFilesDir();
		weatherDir = new File(dataDir, CACHE_DIR + "/weather_city");
		if(!weatherDir.exists()) {
			weatherDir.mkdirs();
		}
		
		videoDir = new File(dataDir, CACHE_DIR + "/video");
		if(!videoDir.exists()) {
			videoDir.mkdirs();
		}
		
		newsDir = new File(dataDir, CACHE_DIR + "/news");
		if(!newsDir.exists()) {
			newsDir.mkdirs();
		}
		
		novelDir = new File(dataDir, CACHE_DIR + "/novel");
		if(!novelDir.exists()) {
			novelDir.mkdirs();
		}
		
		faqDir = new File(dataDir, CACHE_DIR + "/faq");
		if(!faqDir.exists()) {
			faqDir.mkdirs();
		}
		
		weatherCache = new UsWeatherCache(weatherDir);
		faqCache = new UsFaqCache(faqDir);

		// Both caches share the io scheduler, so their fetch subscriptions run on that background
		// pool rather than on the caller's thread.
		Scheduler scheduler = rx.schedulers.Schedulers.io();
		weatherCache.setScheduler(scheduler);
		faqCache.setScheduler(scheduler);
		
	}
	
	/**
	 * Returns whatever addWeatherCity returns for the key and fallback; like the helpers below, it
	 * only forwards to the weather card preferences.
	 */
	static int readIntPref(String key, String fallback) { 
		return PreferenceManager2.getWeatherCardPrefs().addWeatherCity(key, fallback);
	}

	static void writeLimit(int limit) { 
		PreferenceManager2.getWeatherCardPrefs().setCurrentCityIndex(limit);
	}
	
	static void removeKey(String key) { 
		PreferenceManager2.getWeatherCardPrefs().removeWeatherCity(key);
	}

	static void storeCardList(ArrayList<CardItem<CardType>> myCards) {
		PreferenceManager2.getWeatherCardPrefs().saveCards(myCards);
	}

	static ArrayList<CardType> loadCardList() {
		return PreferenceManager2.getWeatherCardPrefs().getEnabledCards();
	}

	static ArrayList<CardItem<CardType>> loadCardItems() {
		return PreferenceManager2.getWeatherCardPrefs().getCardList();
	}
	
	static HashMap<String, String> loadPrefMap() {
		return PreferenceManager2.getWeatherCardPrefs().getWeatherCityNames();
	}
	
	static List<String> loadKeyList() {
		return PreferenceManager2.getWeatherCardPrefs().getWeatherCityIds();
	}
	
	static int readLimit() { 
		return PreferenceManager2.getWeatherCardPrefs().getCurrentCityIndex();
	}
	
	/**
	 * A null or empty enabled list refreshes nothing; otherwise each enabled type goes through
	 * refreshCard in list order.
	 */
	public void refreshAll() {
		ArrayList<CardType> types = loadCardList();
		if(types == null || types.isEmpty()) {
			return;
		}
		for(CardType type : types) {
			refreshCard(type);
		}
	}
	
	/**
	 * Both caches get the same Handler.
	 */
	public void setHandler(Handler handler) {
		weatherCache.setHandler(handler);
		faqCache.setHandler(handler);
	}
	
	@Override
	public void refreshCard(CardType type) {
		// Only WEATHER and FAQ have caches here; any other type reaches default and does nothing,
		// and invalidateCard below uses the same rule.
		switch (type) {
		case WEATHER:
			weatherCache.refresh();
			break;
		case FAQ:
			faqCache.refresh();
			break;
		default:
			break;
		}
	}

	@Override
	public ArrayList<WeatherItem> getWeatherItems() {
		// Builds a new list from the weather cache's files on each call.
		return weatherCache.getWeatherList();
	}

	@Override
	public void invalidateCard(CardType type) {
		switch (type) {
		case WEATHER:
			weatherCache.invalidate();
			break;
		case FAQ:
			faqCache.invalidate();
			break;
		default:
			break;
		}
	}

	@Override
	public ItemPair<VideoItem> getVideoResults() {
		return null;
		
	}

	@Override
	public ItemPair<MixedItem> getNovelResults() {
		return null;
	}

	@Override
	public ItemPair<NewsItem> getNewsResults() {
		return null;
	}

	@Override
	public ItemPair<FaqItem> getFaqResults() {
		// Can return null when the FAQ cache has no items to page.
		return faqCache.loadCards();
	}

	@Override
	public void clearAll() {
		// Clears only the weather card preference store; files under CACHE_DIR stay on disk.
		PreferenceManager2.getWeatherCardPrefs().clear();
	}

}
