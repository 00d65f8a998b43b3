/*
 * Header-style suggestion that labels a group of results. Each factory pairs one tag
 * SuggestionType with that type's title string resource and two colors from resources, a normal
 * one and a dark one. SearchTagView picks between the two colors. The URL is always an empty
 * string, so the tag carries only a type, a title and colors.
 */
package com.bravavo.mercury.suggestion.model;

import android.content.Context;

import com.bravavo.mercury.R;
import com.bravavo.mercury.search.SuggestionType;

public class SearchTag implements Suggestion {

    private SuggestionType type;
    private String title;
    /**
     * Normal color. It is read through getColor2, and SearchTagView uses it when the setting check
     * is false.
     */
    private int color;
    /**
     * Dark color. SearchTagView uses it when MercuryUtils.isSettingFourEnabled() is true.
     */
    private int darkColor;
    
    public SearchTag(SuggestionType type, String title, int color, int darkColor) {
        this.type = type;
        this.title = title;
        this.color = color;
        this.darkColor = darkColor;
    }
    
    
    /**
     * The title and both colors are resolved right away through the Context. The resulting tag
     * holds plain values and keeps no Context. The colors are packed ARGB ints.
     */
    public static SearchTag createIntelliRecommendSearchTag(Context context) {
        return new SearchTag(SuggestionType.INTELLI_RECOMMEND_SEARCH_TAG, 
                context.getString(SuggestionType.INTELLI_RECOMMEND_SEARCH_TAG.getTitleRes()),
                context.getResources().getColor(R.color.bg_search_item_tag_intelli_recommend),
                context.getResources().getColor(R.color.bg_search_item_tag_intelli_recommend_dark));
              
    }
    
    /**
     * Bookmark tag with type BOOKMARK_SEARCH_TAG. It uses the bookmark color pair and the title
     * resource that type supplies.
     */
    public static SearchTag createBookmarkSearchTag(Context context) {
        return new SearchTag(SuggestionType.BOOKMARK_SEARCH_TAG,
                context.getString(SuggestionType.BOOKMARK_SEARCH_TAG.getTitleRes()), 
                context.getResources().getColor(R.color.bg_search_item_tag_bookmark),
                context.getResources().getColor(R.color.bg_search_item_tag_bookmark_dark));
           
    }
    
    /**
     * History tag with type HISTORY_SEARCH_TAG and the history color pair.
     */
    public static SearchTag createHistorySearchTag(Context context) {
        return new SearchTag(SuggestionType.HISTORY_SEARCH_TAG,
                context.getString(SuggestionType.HISTORY_SEARCH_TAG.getTitleRes()),
                context.getResources().getColor(R.color.bg_search_item_tag_history),
                context.getResources().getColor(R.color.bg_search_item_tag_history_dark));
                
    }
    
    /**
     * File-manager tag with type FILE_MANAGER_SEARCH_TAG and the file-manager color pair.
     */
    public static SearchTag createFileManagerSearchTag(Context context) {
        return new SearchTag(SuggestionType.FILE_MANAGER_SEARCH_TAG, 
                context.getString(SuggestionType.FILE_MANAGER_SEARCH_TAG.getTitleRes()),
                context.getResources().getColor(R.color.bg_search_item_tag_file_manager),
                context.getResources().getColor(R.color.bg_search_item_tag_file_manager_dark));
    }
    
	/**
	 * Reading-list tag with type READINGLIST_SEARCH_TAG and the reading-list color pair.
	 */
	public static SearchTag createReadingListSearchTag(Context context) {
		return new SearchTag(SuggestionType.READINGLIST_SEARCH_TAG, 
                context.getString(SuggestionType.READINGLIST_SEARCH_TAG.getTitleRes()),
                context.getResources().getColor(R.color.bg_search_item_tag_reading_list),
                context.getResources().getColor(R.color.bg_search_item_tag_reading_list_dark));
	}
	
	/**
	 * Speed-dial tag with type SPEEDDIAL_SEARCH_TAG and the speed-dial color pair.
	 */
	public static SearchTag createSpeedDialSearchTag(Context context) {
		return new SearchTag(SuggestionType.SPEEDDIAL_SEARCH_TAG, 
                context.getString(SuggestionType.SPEEDDIAL_SEARCH_TAG.getTitleRes()),
                context.getResources().getColor(R.color.bg_search_item_tag_speeddial),
                context.getResources().getColor(R.color.bg_search_item_tag_speeddial_dark));
	}

    /**
     * Keyword tag with type KEY_WORD_SEARCH_TAG and the keyword color pair.
     */
    public static SearchTag createKeyWordSearchTag(Context context) {
        return new SearchTag(SuggestionType.KEY_WORD_SEARCH_TAG,
                context.getString(SuggestionType.KEY_WORD_SEARCH_TAG.getTitleRes()),
                context.getResources().getColor(R.color.bg_search_item_tag_key_words),
                context.getResources().getColor(R.color.bg_search_item_tag_key_words_dark));

    }


	@Override
	public String getTitle() {
        return title;
	}
	
	/**
	 * Returns the normal color, not the dark one.
	 */
	public int getColor2() {
	    return color;
	}
	
	public int getDarkColor() {
	    return darkColor;
	}

	/**
	 * Returns an empty string rather than null, so code that writes the URL into a text view shows
	 * it blank.
	 */
	@Override
	public String getUrl() {
		return "";
	}

    /**
     * Returns the tag value the factory passed in; for example, createHistorySearchTag yields
     * HISTORY_SEARCH_TAG.
     */
    @Override
    public SuggestionType getType() {
        return type;
    }
	
}
