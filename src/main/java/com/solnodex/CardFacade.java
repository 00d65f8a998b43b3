/*
 * Routes card operations to one of two back ends, chosen on each call by getRegion: CnCardManager
 * for CN and the US CardManager for US. For DEFAULT it gives a neutral result instead (an empty
 * list, null, 0 or a no-op). Static methods handle stored settings such as card order, cities and
 * temperature unit, while instance methods, reached through the singleton, drive the managers'
 * caches. init must run before setHandler or any instance method, because both managers are
 * created there. buildCardList combines the cached results into sections ordered by the user's
 * card order.
 */
package com.solnodex;

import android.content.Context;
import android.os.Handler;

import com.solnodex.model.CardSection;
import com.solnodex.model.CardType;
import com.solnodex.model.FaqSection;
import com.solnodex.model.FaqItem;
import com.solnodex.model.MixedItem;
import com.solnodex.model.NewsSection;
import com.solnodex.model.NewsItem;
import com.solnodex.model.NovelSection;
import com.solnodex.model.TempUnit;
import com.solnodex.model.VideoSection;
import com.solnodex.model.VideoItem;
import com.solnodex.model.WeatherSection;
import com.solnodex.model.WeatherItem;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.filemanager.music.CardItem;
import com.bravavo.mercury.utils.cloud.CloudUtils;
import com.bravavo.mercury.utils.filter.NewsChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class CardFacade implements CardSource {

	/**
	 * Created eagerly; its managers stay null until init runs.
	 */
	private static final CardFacade instance = new CardFacade();
	private CnCardManager cnManager;
	private CardManager usManager;
	
	private CardFacade() {}
	
	/**
	 * In the DEFAULT region nothing is stored and 1 is returned.
	 */
	public static int addWeatherCity(String city, String code) {
		return getRegion() == Region.CN? CnCardManager.addWeatherCity(city, code) :
            getRegion() == Region.US? CardManager.readIntPref(city,	code) : 1;
	}
	
	public static CardFacade getInstance() {
		return instance;
	}

	/**
	 * No-op in DEFAULT; CN stores the index as the current city position in card prefs.
	 */
	public static void setUnitIndex(int index) {
		if (getRegion() == Region.CN) {
			CnCardManager.setUnitIndex(index);
		} else if (getRegion() == Region.US) {
			CardManager.writeLimit(index);
		}
	}
	
	/**
	 * Null channels are ignored; only in CN is the channel's news count incremented in card prefs.
	 */
	public static void saveCardSection(NewsChannel section) {
		if (section != null) {
			if (getRegion() == Region.CN) {
				PreferenceManager2.getCardPrefs().incrementNewsCount(section);
			} else if (getRegion() == Region.US) {
				
			}
		}
	}
	
	public static void removeWeatherCity(String city) {		
		if (getRegion() == Region.CN) {
			CnCardManager.removeWeatherCity(city);
		} else if (getRegion() == Region.US) {
			CardManager.removeKey(city);
		}
	}
	
	public static void saveCardOrder(ArrayList<CardItem<CardType>> order) {
		if (getRegion() == Region.CN) {
			CnCardManager.saveCardOrder(order);		
		} else if (getRegion() == Region.US) {
			CardManager.storeCardList(order);
		}
	}
	
	// Chinese default locale selects the CN cards; otherwise the US cards when enabled.
	public static Region getRegion() {
		// Both CN and US need this cloud flag. For example, a zh_CN default locale with the flag
		// false yields DEFAULT, and en_US with the flag true yields US.
		boolean simFlag = CloudUtils.isUsRegion(PreferenceManager2.getBrowserPreferences().getCardParams());
		return Locale.CHINA.equals(Locale.getDefault()) && simFlag? 
	    		Region.CN : simFlag? Region.US : Region.DEFAULT;
	}
	
	/**
	 * Goes to the CN manager whatever the region, as do getCardSectionNames and getHiddenSections.
	 */
	public static void saveCardNames(ArrayList<CardItem<NewsChannel>> sections) {
		CnCardManager.saveCardNames(sections);
	}
	
	public static boolean isRegionSupported() {
		return getRegion() != Region.DEFAULT;
	}

	public static ArrayList<CardType> getCardOrder() {
		// getRegion is re-read for each comparison, so every call reflects the current
		// preferences; DEFAULT gets a fresh empty list.
		return getRegion() == Region.CN? CnCardManager.getCardOrder() :
    		   getRegion() == Region.US? CardManager.loadCardList() :
    		   new ArrayList<CardType>();		   
	}
	
	public static boolean isCardOrderEmpty() {
		ArrayList<CardType> order = getCardOrder();
		// A null order from the back end counts as empty.
		return order == null || order.isEmpty();
	}

	public static ArrayList<CardItem<CardType>> getCardSections() {
		return getRegion() == Region.CN? CnCardManager.getCardSections() :
    		   getRegion() == Region.US? CardManager.loadCardItems() :
    		   new ArrayList<CardItem<CardType>>();
	}
	
	public static ArrayList<NewsChannel> getCardSectionNames() {
		return CnCardManager.getCardSectionNames();
	}
	
	public static ArrayList<CardItem<NewsChannel>> getHiddenSections() {
		return CnCardManager.getHiddenSections();
	}
	
	public static HashMap<String, String> getCityNames() {
		return getRegion() == Region.CN? CnCardManager.getCityNames() :
    		   getRegion() == Region.US? CardManager.loadPrefMap() :
    		   new HashMap<String, String>();
	}
	
	/**
	 * DEFAULT returns the immutable list from Collections.emptyList, so callers must not add to
	 * it.
	 */
	public static List<String> getCityList() {
		return getRegion() == Region.CN? CnCardManager.getCityList() :
			   getRegion() == Region.US? CardManager.loadKeyList() :
			   Collections.<String>emptyList();
	}
	
	public static int getUnitIndex() {
		return getRegion() == Region.CN? CnCardManager.getUnitIndex() :
			   getRegion() == Region.US? CardManager.readLimit() : 0;
	}
	
	public static TempUnit getTempUnit() {
		// Each region has its own stored value and default. CN reads Fahrenheit only on an exact
		// match with TEMP_F's value, US reads Celsius only on a match with TEMP_C's value, and
		// DEFAULT is always Celsius.
		TempUnit unit;
		if (getRegion() == Region.CN) {
			String temp = PreferenceManager2.getCardPrefs().getTempUnit();
			unit = TempUnit.TEMP_F.getValue().equals(temp)? TempUnit.TEMP_F : TempUnit.TEMP_C;
		} else if (getRegion() == Region.US) {
			String temp = PreferenceManager2.getWeatherCardPrefs().getTempUnit();
			unit = TempUnit.TEMP_C.getValue().equals(temp)? TempUnit.TEMP_C : TempUnit.TEMP_F;
		} else {
			unit = TempUnit.TEMP_C;
		}
		return unit;
	}
	
	public static void toggleTempUnit() {
		TempUnit unit = getTempUnit();
		if (unit == null) unit = TempUnit.TEMP_C;
		if (unit == TempUnit.TEMP_C) {
			unit = TempUnit.TEMP_F;
		} else if (unit == TempUnit.TEMP_F) {
			unit = TempUnit.TEMP_C;
		}
		// In DEFAULT the flipped unit is not stored, so getTempUnit keeps returning Celsius.
		if (getRegion() == Region.CN) {
			PreferenceManager2.getCardPrefs().setTempUnit(unit.getValue());
		} else if (getRegion() == Region.US) {
			PreferenceManager2.getWeatherCardPrefs().setTempUnit(unit.getValue());
		}
	}

	public void init(Context context) {
		// Both managers are built whatever the current region, because getRegion is evaluated on
		// each call and its answer can change later.
		usManager = new CardManager(context);
		cnManager = new CnCardManager(context);
	}
	
	public void setHandler(Handler handler) {
		// Passes the same handler to both managers; this fails with a NullPointerException if init
		// has not run.
		cnManager.setHandler(handler);
		usManager.setHandler(handler);
	}

	@Override
	public void refreshCard(CardType type) {
		if (getRegion() == Region.CN) {
			cnManager.refreshCard(type);
		} else if (getRegion() == Region.US) {
			usManager.refreshCard(type);
		}
	}

	@Override
	public void invalidateCard(CardType type) {
		if (getRegion() == Region.CN) {
			cnManager.invalidateCard(type);
		} else if (getRegion() == Region.US) {
			usManager.invalidateCard(type);
		}
	}

	@Override
	public void refreshAll() {
		if (getRegion() == Region.CN) {
			cnManager.refreshAll();
		} else if (getRegion() == Region.US) {
			usManager.refreshAll();
		}
	}

	@Override
	public ArrayList<WeatherItem> getWeatherItems() {
		// DEFAULT yields an empty weather list, while the ItemPair getters below yield null.
		return getRegion() == Region.CN? cnManager.getWeatherItems() :
			   getRegion() == Region.US? usManager.getWeatherItems() :
			   new ArrayList<WeatherItem>();
	}

	@Override
	public ItemPair<VideoItem> getVideoResults() {
		return getRegion() == Region.CN? cnManager.getVideoResults() :
			   getRegion() == Region.US? usManager.getVideoResults() :
			   null;
	}

	@Override
	public ItemPair<MixedItem> getNovelResults() {
		return getRegion() == Region.CN? cnManager.getNovelResults() :
			   getRegion() == Region.US? usManager.getNovelResults() :
			   null;
	}

	@Override
	public ItemPair<NewsItem> getNewsResults() {
		return getRegion() == Region.CN? cnManager.getNewsResults() :
			   getRegion() == Region.US? usManager.getNewsResults() :
			   null;
	}

	@Override
	public ItemPair<FaqItem> getFaqResults() {
		return getRegion() == Region.CN? cnManager.getFaqResults() :
			   getRegion() == Region.US? usManager.getFaqResults() :
			   null;
	}

	@Override
	public void clearAll() {
		if (getRegion() == Region.CN) {
			cnManager.clearAll();
		} else if (getRegion() == Region.US) {
			usManager.clearAll();
		}
	}
	
	/**
	 * Adds a section for each checked card type that is in the stored order and has results, then
	 * sorts the sections by that order; weather is added even when its list is empty. Example:
	 * with order [WEATHER, NEWS] and news available, NEWS is added first in checking order, and
	 * the sort moves WEATHER (index 0) ahead of NEWS (index 1).
	 */
	public ArrayList<CardSection> buildCardList() {
        ArrayList<CardSection> cards = new ArrayList<CardSection>();
        final ArrayList<CardType> cardOrder = CardFacade.getCardOrder();

        if (cardOrder != null && !cardOrder.isEmpty()) {
        	
        	if (cardOrder.contains(CardType.FAQ)) {
        		ItemPair<FaqItem> faqs = getFaqResults();
        		if (faqs != null && !faqs.isEmpty()) {
        			// Only the first item of the pair's second list becomes the FAQ section.
        			cards.add(new FaqSection(faqs.getSecond().get(0)));
        		}
        	}
        	
        	if (cardOrder.contains(CardType.NEWS)) {
        		ItemPair<NewsItem> news = getNewsResults();
        		if (news != null && !news.isEmpty()) {
        			// The news section shows the pair's first list followed by its second.
        			ArrayList<NewsItem> items = new ArrayList<NewsItem>();
        			items.addAll(news.getFirst());
        			items.addAll(news.getSecond());
        			cards.add(new NewsSection(items));
        		}
        	}
        	
        	if (cardOrder.contains(CardType.WEATHER)) {
        		ArrayList<WeatherItem> weather = getWeatherItems();
        		// Added even when the list is empty, so a selected weather card always appears.
        		cards.add(new WeatherSection(weather));
        	}
        	
        	if (cardOrder.contains(CardType.VIDEO)) {
        		ItemPair<VideoItem> videos = getVideoResults();
        		if (videos != null && !videos.isEmpty()) {
        			cards.add(new VideoSection(videos.getFirst(), videos.getSecond()));
        		}
        	}

        	if (cardOrder.contains(CardType.GAME)) {
        	}
        	
        	if (cardOrder.contains(CardType.SHOPPING)) {
        	}

        	if (cardOrder.contains(CardType.NOVEL)) {
        		ItemPair<MixedItem> novels = getNovelResults();
        		if (novels != null && !novels.isEmpty()) {
        			ArrayList<MixedItem> updated = novels.getFirst();
        			ArrayList<MixedItem> recommended = novels.getSecond();
        			// NovelSection takes the recommended list first, then the updated one, the
        			// reverse of the pair's order.
        			cards.add(new NovelSection(recommended, updated));
        		}
        	}
     		       	
        	// cards follow the user's card order
        	Collections.sort(cards, new Comparator<CardSection>() {
        		
				@Override
				public int compare(CardSection lhs, CardSection rhs) {
					// Subtracting the two positions in cardOrder gives ascending order; the values
					// are small list indices, so the subtraction cannot overflow.
					int l = cardOrder.indexOf(lhs.getType());
					int r = cardOrder.indexOf(rhs.getType());
					return l - r;
				}
        		
        	});
        }

        return cards;
	}
}
