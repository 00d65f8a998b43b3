/*
 * Stores which search-suggestion groups are enabled, and in what order, as one string under
 * KEY_SEARCH_ADVICES. It turns that string back into card items and into an ordered list of
 * suggestion keys. saveAdvices writes the string, and getSelectedAdvices parses it against cards
 * built from defaultAdvices. When the stored entries do not match those cards one for one,
 * getSelectedAdvices falls back to the defaults. getEnabledAdviceTags and getAdviceTexts both read
 * through getSelectedAdvices, so this fallback rule also decides the final display order.
 */
package com.bravavo.mercury.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bravavo.mercury.search.SuggestionType;
import com.bravavo.mercury.ui.activities.filemanager.music.CardItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SearchAdvicePrefs extends BasePrefs {
    private SharedPreferences prefs;
    private PreferenceEditor store;

    public final static String KEY_SEARCH_ADVICES = "key_search_advices";

    /**
     * Default display order of every suggestion type. The list is static and shared by all
     * instances, so getAdviceTexts sorts a copy of it.
     */
    private static final ArrayList<SuggestionType> defaultAdvices;

    static {
        defaultAdvices = new ArrayList<SuggestionType>();
        defaultAdvices.add(SuggestionType.INTELLI_RECOMMEND_SEARCH_TAG);
        defaultAdvices.add(SuggestionType.INTELLI_RECOMMEND_VIDEO_YOUTUBE);
        defaultAdvices.add(SuggestionType.INTELLI_RECOMMEND_IMAGE_500PX);
        defaultAdvices.add(SuggestionType.INTELLI_RECOMMEND_VIDEO_YOUKU);
        defaultAdvices.add(SuggestionType.BOOKMARK_SEARCH_TAG);
        defaultAdvices.add(SuggestionType.BOOKMARK);
        defaultAdvices.add(SuggestionType.HISTORY_SEARCH_TAG);
        defaultAdvices.add(SuggestionType.HISTORY);
        defaultAdvices.add(SuggestionType.SPEEDDIAL_SEARCH_TAG);
        defaultAdvices.add(SuggestionType.SPEEDDIAL);
        defaultAdvices.add(SuggestionType.READINGLIST_SEARCH_TAG);
        defaultAdvices.add(SuggestionType.READINGLIST);
        defaultAdvices.add(SuggestionType.KEY_WORD_SEARCH_TAG);
        defaultAdvices.add(SuggestionType.KEY_WORD);
        defaultAdvices.add(SuggestionType.FILE_MANAGER_SEARCH_TAG);
        defaultAdvices.add(SuggestionType.FILE_MANAGER);
    }

    SearchAdvicePrefs(Context context) {
        super(context);
        prefs = context.getSharedPreferences("searchadvice_shredpreference", Context.MODE_PRIVATE);
        store = new PreferenceEditor(prefs);
    }

    /**
     * Returns new, selected cards for each search-tag type whose group differs from
     * getDefaultAdviceTag(), in defaultAdvices order. They are fresh objects on every call, so
     * getSelectedAdvices can change their flags without touching earlier results.
     */
    private ArrayList<CardItem<SuggestionType>> buildAvailableItems() {
        ArrayList<CardItem<SuggestionType>> items = new ArrayList<CardItem<SuggestionType>>();
        CardItem<SuggestionType> item;
        for(SuggestionType type : defaultAdvices) {
            if(type.isSearchTag()) {
                if(!type.getGroup().equals(getDefaultAdviceTag())) {
                    item = new CardItem<SuggestionType>(type);
                    item.selected = true;
                    items.add(item);
                }

            }
        }
        return items;
    }


    public String getDefaultAdviceTag() {
        return SuggestionType.INTELLI_RECOMMEND_SEARCH_TAG.getGroup();
    }


    /**
     * Writes each card as its group, a dash, the selected flag and an ampersand. For example,
     * groups "h" (selected) and "b" (not selected) become "h-true&b-false&". A null or empty list
     * stores an empty string, which the readers treat as nothing saved.
     */
    public void saveAdvices(ArrayList<CardItem<SuggestionType>> adviceList){

        if (null == adviceList || adviceList.isEmpty()) {
            store.putString(KEY_SEARCH_ADVICES, "");
        } else {
            StringBuilder sb = new StringBuilder();
            CardItem<SuggestionType> card;
            for (int i=0, size = adviceList.size(); i < size; i++) {
                card = adviceList.get(i);
                sb.append(card.item.getGroup()+"-"+card.selected+"&");
            }
            store.putString(KEY_SEARCH_ADVICES, sb.toString());
        }
    }

    public ArrayList<CardItem<SuggestionType>> getSelectedAdvices() {
        String adviceStr = prefs.getString(KEY_SEARCH_ADVICES, "");
        ArrayList<CardItem<SuggestionType>> tags = new ArrayList<CardItem<SuggestionType>>();
        ArrayList<CardItem<SuggestionType>> defaultItems = buildAvailableItems();
        if (!TextUtils.isEmpty(adviceStr)) {
            String[] advices = adviceStr.split("&");
            if (advices != null && advices.length > 0) {
                String item;
                String [] items;
                for (int i = 0, len = advices.length; i < len; i++) {
                    item = advices[i];
                    // An entry must split on "-" into exactly two parts. A group containing "-" or
                    // "&" breaks that split, and the entry is skipped.
                    if (TextUtils.isEmpty(item) || item.indexOf("-") == -1) {
                        continue;
                    }
                    items = item.split("-");
                    if (items != null && items.length == 2) {
                        if (!TextUtils.isEmpty(items[0])) {
                            for (CardItem<SuggestionType> define : defaultItems) {
                                if (items[0].equals(define.item.getGroup())) {
                                    // Only the literal text "false" unselects a card; any other
                                    // flag text counts as selected.
                                    if ("false".equals(items[1])) {
                                        define.selected = false;
                                    } else {
                                        define.selected = true;
                                    }
                                    tags.add(define);
                                }
                            }
                        }
                    }
                }
            }

        }
        // The saved order is used only when the number of matched entries equals the number of
        // available cards. For example, five saved groups read against six cards returns
        // defaultItems in default order. In that case the cards that matched keep the flag read
        // from the string, and the others stay selected.
        if (tags.size() == defaultItems.size()) {
            return tags;
        }
        return defaultItems;
    }

    /**
     * 获取最终在列表中显示的顺序
     */
    public ArrayList<String> getAdviceTexts() {
        String adviceStr = prefs.getString(KEY_SEARCH_ADVICES, "");
        ArrayList<SuggestionType> srcList = new ArrayList<SuggestionType>(defaultAdvices);
        ArrayList<String> adviceList = new ArrayList<String>();
        if (!TextUtils.isEmpty(adviceStr)) {
            // The sort key is the position of each type's group in the enabled list, computed once
            // when the comparator is built. Groups that are not enabled get indexOf -1, so they
            // move ahead of all enabled groups instead of being dropped. Collections.sort is
            // stable, so types with equal keys keep their defaultAdvices order.
            Collections.sort(srcList, new Comparator<SuggestionType>() {
                private ArrayList<String> order = getEnabledAdviceTags();
                private int compareByTag(SuggestionType first, SuggestionType second) {
                    return order.indexOf(first.getGroup()) - order.indexOf(second.getGroup());
                }

                @Override
                public int compare(SuggestionType first, SuggestionType second) {
                    return compareByTag(first, second);
                }
            });
        }
        for (SuggestionType type : srcList) {
            adviceList.add(type.getKey());
        }
        return adviceList;
    }


    /**
     * Returns the groups of the selected cards in getSelectedAdvices order. With nothing saved,
     * that is every available group in default order.
     */
    public ArrayList<String> getEnabledAdviceTags() {
        ArrayList<CardItem<SuggestionType>> items = getSelectedAdvices();
        ArrayList<String> tags = new ArrayList<String>();
        CardItem<SuggestionType> item;
        for (int i = 0, len = items.size(); i < len; i++) {
            item = items.get(i);
            if (item.selected) {
                tags.add(item.item.getGroup());
            }
        }
        return tags;
    }

    public void clear11() {
        prefs.edit().clear().apply();
    }
}
