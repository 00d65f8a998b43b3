/*
 * CN back end for card data. Static methods are thin wrappers over the card preferences for
 * settings such as cities, card order and news channels. The instance owns five file-backed
 * caches, one per card type, and routes refresh, invalidate and result requests to the cache for
 * the given type. Each cache gets its own directory under the app's internal files dir, and all of
 * them use the RxJava io scheduler.
 */
package com.solnodex;

import android.content.Context;
import android.os.Handler;

import com.solnodex.model.CardType;
import com.solnodex.model.FaqItem;
import com.solnodex.model.MixedItem;
import com.solnodex.model.NewsItem;
import com.solnodex.model.VideoItem;
import com.solnodex.model.WeatherItem;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.filemanager.music.CardItem;
import com.bravavo.mercury.utils.filter.NewsChannel;

import rx.Scheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class CnCardManager implements CardSource {

	private final Context context;
	private final File videoDir;
	private final File newsDir;
	private final File weatherDir;
	private final File novelDir;
	private final File faqDir;

	private WeatherCache weatherCache;
	private VideoCache videoCache;
	private NewsCache newsCache;
	private MixedCache novelCache;
	private FaqCache faqCache;

	public CnCardManager(Context context) {
		this.context = context;
		// Each card type has its own subdirectory below card_page_cn, created with mkdirs when
		// missing.
		File dir = this.context.getFilesDir();
		weatherDir = new File(dir, "card_page_cn/weather_city");
		if (!weatherDir.exists()) {
			weatherDir.mkdirs();
		}
		videoDir = new File(dir, "card_page_cn/video");
		if (!videoDir.exists()) {
			videoDir.mkdirs();
		}
		newsDir = new File(dir, "card_page_cn/news");
		if (!newsDir.exists()) {
			newsDir.mkdirs();
		}
		novelDir = new File(dir, "card_page_cn/novel");
		if (!novelDir.exists()) {
			novelDir.mkdirs();
		}
		faqDir = new File(dir, "card_page_cn/faq");
		if (!faqDir.exists()) {
			faqDir.mkdirs();
		}

		weatherCache = new WeatherCache(weatherDir);
		videoCache = new VideoCache(videoDir);
		newsCache = new NewsCache(newsDir);
		novelCache = new MixedCache(novelDir);
		faqCache = new FaqCache(faqDir);
		
		// One io scheduler instance is shared by all five caches.
		Scheduler scheduler = rx.schedulers.Schedulers.io();
		weatherCache.setScheduler(scheduler);
		videoCache.setScheduler(scheduler);
		newsCache.setScheduler(scheduler);
		novelCache.setScheduler(scheduler);
		faqCache.setScheduler(scheduler);
	}

	static int addWeatherCity(String city, String code) {
		return PreferenceManager2.getCardPrefs().addCity(city, code);
	}

	static void setUnitIndex(int index) {
		// Stores the index as the current city position; getUnitIndex reads the same value back.
		PreferenceManager2.getCardPrefs().setCurrentCity(index);
	}

	static void removeWeatherCity(String city) {
		PreferenceManager2.getCardPrefs().removeCity(city);
	}

	static void saveCardOrder(ArrayList<CardItem<CardType>> sections) {
		PreferenceManager2.getCardPrefs().saveCardSelection(sections);
	}
	
	/**
	 * Saves the news channel selection, which is kept apart from the card selection saved by
	 * saveCardOrder.
	 */
	public static void saveCardNames(ArrayList<CardItem<NewsChannel>> sections) {
		PreferenceManager2.getCardPrefs().saveNewsSelection(sections);
	}

	static HashMap<String, String> getCityNames() {
		return PreferenceManager2.getCardPrefs().getCityNames();
	}

	/**
	 * Returns the selected card types in stored order; refreshAll and CardFacade.buildCardList
	 * both follow this order.
	 */
	static ArrayList<CardType> getCardOrder() {
		return PreferenceManager2.getCardPrefs().getSelectedCardTypes();
	}

	static ArrayList<CardItem<CardType>> getCardSections() {
		return PreferenceManager2.getCardPrefs().getCardList();
	}

	static ArrayList<NewsChannel> getCardSectionNames() {
		return PreferenceManager2.getCardPrefs().getSelectedNewsCategories();
	}
	
	static ArrayList<CardItem<NewsChannel>> getHiddenSections() {
		return PreferenceManager2.getCardPrefs().getNewsList();
	}
	
	static List<String> getCityList() {
		return PreferenceManager2.getCardPrefs().getCityIds();
	}
	
	static int getUnitIndex() {
		return PreferenceManager2.getCardPrefs().getCurrentCityIndex();
	}

	@Override
	public void refreshAll() {
		// Refreshes each selected type in stored order; a null or empty selection refreshes
		// nothing, and unselected types are skipped.
		ArrayList<CardType> order = getCardOrder();
		if (order != null && !order.isEmpty()) {
			for (CardType type : order) {
				refreshCard(type);
			}
		}
	}
	
	public void setHandler(Handler handler) {
		weatherCache.setHandler(handler);
		videoCache.setHandler(handler);
		newsCache.setHandler(handler);
		novelCache.setHandler(handler);
		faqCache.setHandler(handler);
	}

	@Override
	public void refreshCard(CardType type) {
		// Types without a cache here fall to the default branch and are ignored; a null type
		// throws from the switch.
		switch (type) {
		case WEATHER:
			weatherCache.refresh();
			break;
		case VIDEO:
			videoCache.refresh();
			break;
		case NOVEL:
			novelCache.refresh();
			break;
		case NEWS:
			newsCache.refresh();
			break;
		case FAQ:
			faqCache.refresh();
			break;
		default: break;
		}
	}

	@Override
	public ArrayList<WeatherItem> getWeatherItems() {
		return weatherCache.getWeatherItems();
	}

	@Override
	public void invalidateCard(CardType type) {
		// Uses the same type-to-cache mapping as refreshCard and handles other types the same way.
		switch (type) {
		case WEATHER:
			weatherCache.invalidate();
			break;
		case VIDEO:
			videoCache.invalidate();
			break;
		case NOVEL:
			novelCache.invalidate();
			break;
		case NEWS:
			newsCache.invalidate();
			break;
		case FAQ:
			faqCache.invalidate();
			break;
		default: break;
		}
	}

	@Override
	public ItemPair<VideoItem> getVideoResults() {
		// Results come straight from the cache's loadCards; no region check is made here, since
		// CardFacade does that.
		return videoCache.loadCards();
	}

	@Override
	public ItemPair<MixedItem> getNovelResults() {
		return novelCache.loadCards();
	}

	@Override
	public ItemPair<NewsItem> getNewsResults() {
		return newsCache.loadCards();
	}

	@Override
	public ItemPair<FaqItem> getFaqResults() {
		return faqCache.loadCards();
	}

	@Override
	public void clearAll() {
		// Clears card prefs only; the cache directories made in the constructor are not touched
		// here.
		PreferenceManager2.getCardPrefs().clearAll();
	}
}
