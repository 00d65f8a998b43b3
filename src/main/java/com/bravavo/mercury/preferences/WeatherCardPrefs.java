/*
 * Keeps the card page settings in the private "card_page_resource_us" file. These cover which card
 * types are shown and in what order, the weather cities with the current one, the temperature
 * unit, and the weather and FAQ refresh times. City ids are stored as one comma-joined string and
 * resolved to names through YahooCityPrefs, which addWeatherCity fills. Cards are stored as
 * key-selected pairs; if that list has never been saved, getCardList falls back to the static
 * defaults, all selected.
 */
package com.bravavo.mercury.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import com.solnodex.model.CardType;
import com.bravavo.mercury.analytics.UsageEvents;
import com.bravavo.mercury.ui.activities.filemanager.music.CardItem;
import com.bravavo.mercury.utils.cloud.CloudConfig;

public class WeatherCardPrefs extends BasePrefs {

	/**
	 * The default card order is fixed once when the class loads: WEATHER always, and FAQ only if
	 * CloudConfig reports credentials.
	 */
	private static final ArrayList<CardType> cardTypes;
	private final SharedPreferences cardPrefs;
	private PreferenceEditor prefsWriter;
	private YahooCityPrefs yahooCityPrefs;

	static {
		cardTypes = new ArrayList<CardType>();
		cardTypes.add(CardType.WEATHER);
		if (CloudConfig.hasCredentials()) {
			cardTypes.add(CardType.FAQ);
		}
	}

	WeatherCardPrefs(Context context) {
		super(context);

		cardPrefs = context.getSharedPreferences("card_page_resource_us", Context.MODE_PRIVATE);
		prefsWriter = new PreferenceEditor(cardPrefs);
		yahooCityPrefs = new YahooCityPrefs(context);
	}

	private void setWeatherUpdateTime(long millis) {
		prefsWriter.putLong("key_weather_update_time", millis);
	}

	private void saveWeatherCityIds(List<String> cities) {
		if (cities == null || cities.isEmpty()) {
			prefsWriter.putString("key_weather_city_ids", "");
		}

		StringBuilder sb = new StringBuilder();
		for (String city : cities) {
			// Every id gets a trailing comma, so [a, b] becomes "a,b,"; the split in
			// getWeatherCityIds drops the trailing empty piece.
			sb.append(city + ",");
		}
		prefsWriter.putString("key_weather_city_ids", sb.toString());
	}

	private void setFaqUpdateTime(long millis) {
		prefsWriter.putLong("key_faq_update_time", millis);
	}

	private void saveCardList(String str) {
		prefsWriter.putString("key_card_list", str);
	}

	/**
	 * Returns 2 when five or more cities are already stored, 1 when id or city is empty, and 0
	 * after adding.
	 */
	public int addWeatherCity(String id, String city) {
		int i = 0;
		List<String> cityIds = getWeatherCityIds();
		if (cityIds.size() >= 5) {
			return 2;
		}

		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(city)) {
			i = 1;
		} else {
			// The name is saved under the id first so getWeatherCityNames can resolve it.
			yahooCityPrefs.putCityInfo(id, city);
			// The new city goes to the front and becomes current, e.g. [b, c] becomes [a, b, c]
			// and index 0 selects a.
			cityIds.add(0, id);
			saveWeatherCityIds(cityIds);
			setCurrentCityIndex(0);
			// The update time is set to 0, the same value read when weather was never updated.
			resetWeatherUpdateTime();
			UsageEvents.reportWidgetCount(cityIds.size() + 1);
		}

		return i;
	}

	public String getTempUnit() {
		return cardPrefs.getString("key_temp_unit", "");
	}

	public void setCurrentCityIndex(int index) {
		List<String> list = getWeatherCityIds();
		// An out-of-range index is ignored and the stored current city stays as it was.
		if (index >= 0 && index < list.size()) {
			// The id is stored rather than the position, so removing an earlier city does not move
			// the selection to a different one.
			prefsWriter.putString("key_weather_current_city_id", list.get(index));
		}
	}

	public void setTempUnit(String str) {
		prefsWriter.putString("key_temp_unit", str);
	}

	public void saveCards(ArrayList<CardItem<CardType>> arrayList) {
		if (arrayList == null || arrayList.isEmpty()) {
			// An empty string is saved rather than the key removed, so getCardList later returns
			// an empty list instead of the defaults.
			saveCardList("");
			return;
		}

		StringBuilder sb = new StringBuilder();
		for (CardItem<CardType> cardItem : arrayList) {
			// Each card is written as "<key>-<selected>&", e.g. a selected card gives
			// "<key>-true&".
			sb.append(cardItem.item.getKey() + "-" + cardItem.selected + "&");
		}
		saveCardList(sb.toString());
	}

	public int getCurrentCityIndex() {
		String currentId = cardPrefs.getString("key_weather_current_city_id", "");
		List<String> cityIds = getWeatherCityIds();
		int index = cityIds.indexOf(currentId);
		// A stored id no longer in the list maps to 0; e.g. [a, b, c] with b current gives 1, and
		// after b is removed gives 0.
		return index == -1 ? 0 : cityIds.indexOf(currentId);
	}

	public void removeWeatherCity(String cityId) {
		List<String> cityIds = getWeatherCityIds();
		if (TextUtils.isEmpty(cityId) || !cityIds.contains(cityId)) {
			return;
		}

		// remove(Object) drops only the first matching entry, and the stored current id is left
		// unchanged here.
		cityIds.remove(cityId);
		saveWeatherCityIds(cityIds);
	}

	public void markWeatherUpdated() {
		setWeatherUpdateTime(System.currentTimeMillis());
	}

	public long getWeatherUpdateTime() {
		return cardPrefs.getLong("key_weather_update_time", 0);
	}

	public void resetWeatherUpdateTime() {
		setWeatherUpdateTime(0);
	}

	public void updateFaqTime() {
		setFaqUpdateTime(System.currentTimeMillis());
	}

	public long getFaqUpdateTime() {
		return cardPrefs.getLong("key_faq_update_time", 0);
	}

	public List<String> getWeatherCityIds() {
		String citys = cardPrefs.getString("key_weather_city_ids", "");
		ArrayList<String> ids = new ArrayList<String>();
		if (TextUtils.isEmpty(citys)) {
			return ids;
		}

		// Splitting "a,b," yields [a, b].
		String s[] = citys.split(",");
		if (s != null && s.length > 0) {
			ids.addAll(Arrays.asList(s));
		}

		return ids;
	}

	public HashMap<String, String> getWeatherCityNames() {
		List<String> ids = getWeatherCityIds();
		HashMap<String, String> hashMap = new HashMap<String, String>();

		Iterator<String> i = ids.iterator();
		while (i.hasNext()) {
			String id = i.next();
			// Each id's name is looked up in YahooCityPrefs.
			hashMap.put(id, yahooCityPrefs.getCityInfo(id));
		}

		return hashMap;
	}

	public ArrayList<CardType> getEnabledCards() {
		ArrayList<CardItem<CardType>> cards = getCardList();
		ArrayList<CardType> enableCards = new ArrayList<CardType>();
		for (CardItem<CardType> card : cards) {
			// Enabled cards keep the order in which getCardList returns them.
			if (card.selected) {
				enableCards.add(card.item);
			}
		}
		return enableCards;
	}

	public ArrayList<CardItem<CardType>> getCardList() {
		ArrayList<CardItem<CardType>> cards = new ArrayList<CardItem<CardType>>();
		// An absent key means never saved and yields the defaults; a saved empty string yields no
		// cards.
		if (!cardPrefs.contains("key_card_list")) {
			Iterator<CardType> cardTypeIterator = cardTypes.iterator();
			while (cardTypeIterator.hasNext()) {
				CardType cardType = cardTypeIterator.next();
				CardItem<CardType> card = new CardItem<CardType>(cardType);
				card.selected = true;
				cards.add(card);
			}
			return cards;
		}

		String cardListStr = cardPrefs.getString("key_card_list", "");
		if (TextUtils.isEmpty(cardListStr)) {
			return cards;
		}

		String[] cardListStrs = cardListStr.split("&");
		if (cardListStrs == null || cardListStrs.length <= 0) {
			return cards;
		}

		for (String str : cardListStrs) {
			if (TextUtils.isEmpty(str)) {
				continue;
			}
			String[] strings = str.split("-");
			// Entries that do not split into exactly two parts, or whose key part is empty, are
			// skipped, so a key containing "-" never matches.
			if (strings == null || strings.length != 2 || TextUtils.isEmpty(strings[0])) {
				continue;
			}
			for (CardType cardType : CardType.values()) {
				// Keys are compared ignoring case; an unknown key adds nothing.
				if (cardType.getKey().equalsIgnoreCase(strings[0])) {
					CardItem<CardType> cardItem = new CardItem<CardType>(cardType);
					// Any value other than "true", in any case, counts as unselected.
					if ("true".equalsIgnoreCase(strings[1])) {
						cardItem.selected = true;
					} else {
						cardItem.selected = false;
					}
					cards.add(cardItem);
				}
			}
		}

		return cards;
	}

	public void clear() {
		// Only this file is cleared; the city names stored by YahooCityPrefs remain.
		cardPrefs.edit().clear().apply();
	}
}
