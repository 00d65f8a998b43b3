/*
 * Stores the card page settings in the private "card_page_resource_cn" preferences file. These are
 * the card types shown and whether each is selected, the selected news channels and each channel's
 * read count, the weather city list with its current city, the temperature unit, and a last-update
 * time for each card's data. Lists are kept as delimited strings and parsed back on every read:
 * cities as comma-separated entries, card and news selections as "key-selected&" pairs. Per-city
 * details live in a YahooCityPrefs store keyed by the same city entry. When a selection has never
 * been saved, the static default lists supply every entry as selected.
 */
package com.bravavo.mercury.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solnodex.model.CardType;
import com.bravavo.mercury.analytics.UsageEvents;
import com.bravavo.mercury.ui.activities.filemanager.music.CardItem;
import com.bravavo.mercury.utils.cloud.CloudConfig;
import com.bravavo.mercury.utils.filter.NewsChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CardPrefs extends BasePrefs {

    private final SharedPreferences prefs;
    private final PreferenceEditor editor;
    /**
     * The default card order is fixed once at class load; FAQ is included only if
     * CloudConfig.hasCredentials() returned true at that moment.
     */
    private static final ArrayList<CardType> cardTypes;
    /**
     * Default news channels, all shown as selected, until a news selection is saved.
     */
    private static final ArrayList<NewsChannel> newsCategories;
    /**
     * Holds per-city info under each city-list entry; addCity writes it and getCityNames reads it.
     */
    private YahooCityPrefs cityNames;

    static {
        cardTypes = new ArrayList<>();
        cardTypes.add(CardType.WEATHER);
        cardTypes.add(CardType.NEWS);
        cardTypes.add(CardType.NOVEL);
        cardTypes.add(CardType.VIDEO);
        if (CloudConfig.hasCredentials()) {
            cardTypes.add(CardType.FAQ);
        }

        newsCategories = new ArrayList<>();
        newsCategories.add(NewsChannel.NEWS_HOT);
        newsCategories.add(NewsChannel.NEWS_INTER);
        newsCategories.add(NewsChannel.NEWS_FINANCE);
        newsCategories.add(NewsChannel.NEWS_TECH);
        newsCategories.add(NewsChannel.NEWS_ENTER);
        newsCategories.add(NewsChannel.NEWS_CAR);
        newsCategories.add(NewsChannel.NEWS_SPORT);

    }

    CardPrefs(Context context) {
        super(context);
        prefs = context.getSharedPreferences("card_page_resource_cn", Context.MODE_PRIVATE);
        editor = new PreferenceEditor(prefs);
        cityNames = new YahooCityPrefs(context);
    }

    private void saveCityIds(List<String> cityIds) {
        if (cityIds == null || cityIds.isEmpty()) {
            editor.putString("key_weather_city_ids_us", "");
        }
        StringBuilder sb = new StringBuilder();
        // Every entry gets a trailing comma, so [x, y] becomes "x,y,". String.split drops the
        // final empty piece, so getCityIds reads back [x, y]. An entry containing a comma would
        // split into two on reading.
        for (String id : cityIds) {
            sb.append(id + ',');
        }
        editor.putString("key_weather_city_ids_us", sb.toString());
    }

    private void setNewListUpdate(boolean update) {
        editor.putBoolean("key_new_list_update", update);
    }

    private void saveWeatherUpdateTime(long time) {
        editor.putLong("key_weather_update_time_us", time);
    }

    private void saveVideoUpdateTime(long time) {
        editor.putLong("key_video_update_time", time);
    }

    private void saveCardList(String data) {
        editor.putString("key_card_list", data);
    }

    private void saveFaqUpdateTime(long time) {
        editor.putLong("key_faq_update_time", time);
    }

    private void saveNewsList(String data) {
        editor.putString("key_news_list", data);
    }

    private void saveNovelUpdateTime(long time) {
        editor.putLong("key_novel_update_time", time);
    }

    /**
     * 添加城市
     *
     * @param cityName
     * @param cityId
     * @return 0 成功，1 参数为空，2 城市数量已达上限
     */
    public int addCity(String cityName, String cityId) {
        int result = 0;
        List<String> cityIds = getCityIds();
        // The limit is checked first, so with five cities stored the result is 2 even for empty
        // arguments.
        if (cityIds.size() >= 5) {
            result = 2;
        } else if (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(cityId)) {
            result = 1;
        } else {
            // The first argument (the area id) goes into the list; the second (the city's name) is
            // kept under that id in YahooCityPrefs, as the "n" field that getCityInfo reads back.
            cityNames.putCityInfo(cityName, "n=" + cityId);
            // The first argument is both the list entry and the key of its YahooCityPrefs record.
            // It goes to the front, so index 0 is the newest city. setCurrentCity(0) below then
            // selects it by storing the entry itself.
            cityIds.add(0, cityName);
            saveCityIds(cityIds);

            //切换到新增城市
            setCurrentCity(0);
            //重置更新时间
            resetWeatherUpdateTime();
            //添加统计
            UsageEvents.reportWidgetCount(cityIds.size() + 1);
        }
        return result;
    }

    /**
     * 温度单位
     *
     * @return
     */
    public String getTempUnit() {
        return prefs.getString("key_temp_unit", "");
    }

    /**
     * 设置当前城市
     *
     * @param index
     */
    public void setCurrentCity(int index) {
        List<String> cityIds = getCityIds();
        // Out-of-range indexes are ignored. The entry is stored rather than the index, so the
        // selection still points at the same city after later inserts at the front.
        if (index >= 0 && index < cityIds.size()) {
            editor.putString("key_weather_current_city_id_us", cityIds.get(index));
        }
    }

    /**
     * 保存新闻更新时间
     *
     * @param time
     */
    public void saveNewsUpdateTime(long time) {
        editor.putLong("key_news_update_time", time);
    }

    /**
     * 增加频道阅读量
     *
     * @param channel
     */
    public void incrementNewsCount(NewsChannel channel) {
        if (channel != null) {
            int count = getNewsCount(channel);
            String key = "";
            // This channel-to-key mapping must stay identical to the one in getNewsCount, since
            // the count is read there and written back here.
            switch (channel) {
                case NEWS_CAR:
                    key = "key_news_count_news_car";
                    break;
                case NEWS_INTER:
                    key = "key_news_count_news_inter";
                    break;
                case NEWS_FINANCE:
                    key = "key_news_count_news_finance";
                    break;
                case NEWS_SPORT:
                    key = "key_news_count_news_sport";
                    break;
                case NEWS_ENTER:
                    key = "key_news_count_news_enter";
                    break;
                case NEWS_TECH:
                    key = "key_news_count_news_tech";
                    break;
                case NEWS_HOT:
                    key = "key_news_count_news_hot";
                    break;
            }
            // The count comes from getNewsCount, is incremented and written back, so a channel
            // never counted before ends at 1.
            count++;
            editor.putInt(key, count);
        }
    }

    /**
     * 设置温度单位
     *
     * @param unit
     */
    public void setTempUnit(String unit) {
        editor.putString("key_temp_unit", unit);
    }

    /**
     * 保存选取卡片
     *
     * @param items
     */
    public void saveCardSelection(ArrayList<CardItem<CardType>> items) {
        // An empty selection stores an empty string, which getCardList reads as an empty list;
        // only an absent key brings the defaults back.
        if (items == null || items.isEmpty()) {
            saveCardList("");
            return;
        }

        StringBuilder sb = new StringBuilder();
        for (CardItem<CardType> item : items) {
            // Each item becomes "key-true&" or "key-false&", so two items give
            // "K1-true&K2-false&". getCardList splits on '&' and then '-', so a key containing '-'
            // would not read back.
            sb.append(item.item.getKey() + "-" + item.selected + "&");
        }
        saveCardList(sb.toString());
    }

    /**
     * 获取当前城市索引
     *
     * @return
     */
    public int getCurrentCityIndex() {
        String currentCityId = prefs.getString("key_weather_current_city_id_us", "");
        List<String> cityIds = getCityIds();
        // The current city is stored as the entry itself. If that entry is no longer in the list,
        // for example after removal, the index falls back to 0.
        return cityIds.indexOf(currentCityId) == -1 ? 0 : cityIds.indexOf(currentCityId);
    }

    /**
     * 获取频道阅读量
     *
     * @param channel
     * @return
     */
    public int getNewsCount(NewsChannel channel) {
        String key = "";
        // channel must not be null here, because switching on a null enum reference throws
        // NullPointerException.
        switch (channel) {
            case NEWS_CAR:
                key = "key_news_count_news_car";
                break;
            case NEWS_INTER:
                key = "key_news_count_news_inter";
                break;
            case NEWS_FINANCE:
                key = "key_news_count_news_finance";
                break;
            case NEWS_SPORT:
                key = "key_news_count_news_sport";
                break;
            case NEWS_ENTER:
                key = "key_news_count_news_enter";
                break;
            case NEWS_TECH:
                key = "key_news_count_news_tech";
                break;
            case NEWS_HOT:
                key = "key_news_count_news_hot";
        }
        return prefs.getInt(key, 0);
    }

    /**
     * 移除城市
     *
     * @param cityName
     */
    public void removeCity(String cityName) {
        List<String> cityIds = getCityIds();
        // Removes the first equal entry only. The YahooCityPrefs record and the stored current
        // city are left as they are, so getCurrentCityIndex returns 0 if the removed city was
        // current.
        if (!TextUtils.isEmpty(cityName) && cityIds.contains(cityName)) {
            cityIds.remove(cityName);
            saveCityIds(cityIds);
        }
    }

    /**
     * 保存新闻列表
     *
     * @param items
     */
    public void saveNewsSelection(ArrayList<CardItem<NewsChannel>> items) {
        if (items == null || items.isEmpty()) {
            saveNewsList("");
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (CardItem<NewsChannel> item : items) {
            // Channels are stored by channel id, in the same "id-selected&" layout as cards.
            sb.append(item.item.getChannelId() + "-" + item.selected + "&");
        }
        // After saving, the update flag is raised so that consumeNewListUpdate reports it once.
        saveNewsList(sb.toString());
        //设置是否要更新
        setNewListUpdate(true);
    }

    /**
     * 记录天气更新时间
     */
    public void markWeatherUpdated() {
        saveWeatherUpdateTime(System.currentTimeMillis());
    }

    /**
     * 获取上次更新天气时间
     *
     * @return
     */
    public long getWeatherUpdateTime() {
        // Update times are System.currentTimeMillis() values; each getter returns 0 until its mark
        // method has run.
        return prefs.getLong("key_weather_update_time_us", 0);
    }

    /**
     * 重置时间
     */
    public void resetWeatherUpdateTime() {
        // A zero time reads the same as never updated; addCity uses this after inserting a city.
        saveWeatherUpdateTime(0);
    }

    /**
     * 记录视频更新时间
     */
    public void markVideoUpdated() {
        saveVideoUpdateTime(System.currentTimeMillis());
    }

    /**
     * 获取视频更新时间
     *
     * @return
     */
    public long getVideoUpdateTime() {
        return prefs.getLong("key_video_update_time", 0);
    }

    public void markFaqUpdated() {
        saveFaqUpdateTime(System.currentTimeMillis());
    }

    public long getFaqUpdateTime() {
        return prefs.getLong("key_faq_update_time", 0);
    }

    public long getNewsUpdateTime() {
        return prefs.getLong("key_news_update_time", 0);
    }

    public void markNewsUpdated() {
        saveNewsUpdateTime(System.currentTimeMillis());
    }

    public long getNovelUpdateTime() {
        return prefs.getLong("key_novel_update_time", 0);
    }

    public void markNovelUpdated() {
        saveNovelUpdateTime(System.currentTimeMillis());
    }

    public List<String> getCityIds() {
        // An empty or unset string gives an empty list. The result is a fresh ArrayList that
        // callers may change, as addCity and removeCity do before saving.
        String ids = prefs.getString("key_weather_city_ids_us", "");
        ArrayList<String> cityIds = new ArrayList<>();
        if (!TextUtils.isEmpty(ids)) {
            String[] split = ids.split(",");
            if (split != null && split.length > 0) {
                cityIds.addAll(Arrays.asList(split));
            }
        }
        return cityIds;
    }

    public HashMap<String, String> getCityNames() {
        List<String> cityIds = getCityIds();
        HashMap<String, String> cities = new HashMap<>();
        for (String cityId : cityIds) {
            // Maps each city entry to whatever YahooCityPrefs holds for it.
            cities.put(cityId, cityNames.getCityInfo(cityId));
        }
        return cities;
    }

    public ArrayList<CardType> getSelectedCardTypes() {
        // Filters getCardList, so the order follows the saved string or the defaults.
        ArrayList<CardItem<CardType>> cardList = getCardList();
        ArrayList<CardType> cards = new ArrayList<>();
        for (CardItem<CardType> item : cardList) {
            if (item.selected) {
                cards.add(item.item);
            }
        }
        return cards;
    }

    public ArrayList<CardItem<CardType>> getCardList() {
        ArrayList<CardItem<CardType>> items = new ArrayList<>();
        // An absent key yields the default types, all selected; a present but empty string yields
        // an empty list.
        if (!prefs.contains("key_card_list")) {
            for (CardType cardType : cardTypes) {
                CardItem<CardType> item = new CardItem<>(cardType);
                item.selected = true;
                items.add(item);
            }
        } else {
            String data = prefs.getString("key_card_list", "");
            if (!TextUtils.isEmpty(data)) {
                String[] split = data.split("&");
                if (split != null && split.length > 0) {
                    for (String pair : split) {
                        if (!TextUtils.isEmpty(pair)) {
                            String[] iteminfo = pair.split("-");
                            // Pairs that do not split into exactly two parts are skipped. Keys are
                            // compared to CardType keys ignoring case, and any second part other
                            // than "true" means unselected.
                            if (iteminfo != null && iteminfo.length == 2 && !TextUtils.isEmpty(iteminfo[0])) {
                                // Items are added in the order of the saved string, so the user's
                                // card order is kept.
                                for (CardType cardType : CardType.values()) {
                                    if (cardType.getKey().equalsIgnoreCase(iteminfo[0])) {
                                        CardItem<CardType> item = new CardItem<>(cardType);
                                        if ("true".equalsIgnoreCase(iteminfo[1])) {
                                            item.selected = true;
                                        } else {
                                            item.selected = false;
                                        }
                                        items.add(item);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return items;
    }

    public boolean consumeNewListUpdate() {
        // Read-and-clear: true is returned once after saveNewsSelection, then the flag is reset so
        // later calls return false until the next save.
        boolean update = prefs.getBoolean("key_new_list_update", false);
        if (update) {
            setNewListUpdate(false);
        }
        return update;
    }

    public ArrayList<NewsChannel> getSelectedNewsCategories() {
        ArrayList<CardItem<NewsChannel>> newsList = getNewsList();
        ArrayList<NewsChannel> categories = new ArrayList<>();
        for (CardItem<NewsChannel> item : newsList) {
            if (item.selected) {
                categories.add(item.item);
            }
        }
        return categories;
    }

    public ArrayList<CardItem<NewsChannel>> getNewsList() {
        ArrayList<CardItem<NewsChannel>> items = new ArrayList<>();
        // Same rule as getCardList: an absent key gives every default channel selected, and an
        // empty saved string gives no channels.
        if (!prefs.contains("key_news_list")) {
            for (NewsChannel channel : newsCategories) {
                CardItem<NewsChannel> item = new CardItem<>(channel);
                item.selected = true;
                items.add(item);
            }
        } else {
            String data = prefs.getString("key_news_list", "");
            if (!TextUtils.isEmpty(data)) {
                String[] split = data.split("&");
                if (split != null && split.length > 0) {
                    for (String pair : split) {
                        if (!TextUtils.isEmpty(pair)) {
                            String[] iteminfo = pair.split("-");
                            if (iteminfo != null && iteminfo.length == 2 && !TextUtils.isEmpty(iteminfo[0])) {
                                for (NewsChannel channel : NewsChannel.values()) {
                                    // Channel ids are turned into strings and compared, ignoring
                                    // case, with the saved first part.
                                    if (("" + channel.getChannelId()).equalsIgnoreCase(iteminfo[0])) {
                                        CardItem<NewsChannel> item = new CardItem<>(channel);
                                        if ("true".equalsIgnoreCase(iteminfo[1])) {
                                            item.selected = true;
                                        } else {
                                            item.selected = false;
                                        }
                                        items.add(item);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return items;
    }

    public void clearAll() {
        // Clears every key in the card page file, so selections return to their defaults and
        // update times to 0.
        prefs.edit().clear().apply();
    }
}
