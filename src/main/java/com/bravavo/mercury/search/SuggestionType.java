/*
 * Lists the kinds of search suggestion. Each kind has a string key, a flag that marks section
 * headers apart from content, a group shared by a header and its entries, and a string resource
 * for the section title. The enabled-advice preferences and SuggestionOrderComparator look kinds
 * up by key, so changing a key changes both filtering and ordering.
 */
package com.bravavo.mercury.search;

import com.bravavo.mercury.R;

public enum SuggestionType {
    /**
     * Header and content kinds of one group share their group and title. The three media kinds
     * share the intelligent-recommendation group and its single header.
     */
    INTELLI_RECOMMEND_SEARCH_TAG("intelli_recommend_search_tag", true, "intelli_recommend", R.string.text_search_suggestion_intelligent_recommend),
    INTELLI_RECOMMEND_VIDEO_YOUTUBE("intelli_recommend_video_youtube", false, "intelli_recommend", R.string.text_search_suggestion_intelligent_recommend),
    INTELLI_RECOMMEND_VIDEO_YOUKU("intelli_recommend_video_youku", false, "intelli_recommend", R.string.text_search_suggestion_intelligent_recommend),
    INTELLI_RECOMMEND_IMAGE_500PX("intelli_recommend_image_500px",false, "intelli_recommend", R.string.text_search_suggestion_intelligent_recommend),
    /**
     * Each remaining group pairs a _SEARCH_TAG header with one content kind. The presenter checks
     * the content kind's key when deciding whether a source is enabled.
     */
    KEY_WORD_SEARCH_TAG("key_word_search_tag",true, "key_word", R.string.text_search_suggestion_key_words),
    KEY_WORD("key_word",false, "key_word", R.string.text_search_suggestion_key_words),
    BOOKMARK_SEARCH_TAG("bookmark_search_tag",true, "bookmark", R.string.text_search_suggestion_bookmark),
    BOOKMARK("bookmark",false, "bookmark", R.string.text_search_suggestion_bookmark),
    HISTORY_SEARCH_TAG("history_search_tag",true, "history", R.string.text_search_suggestion_history),
    HISTORY("history",false, "history", R.string.text_search_suggestion_history),
    SPEEDDIAL_SEARCH_TAG("speeddial_search_tag",true, "speeddial", R.string.text_search_suggestion_speed_dial),
    SPEEDDIAL("speeddial",false, "speeddial", R.string.text_search_suggestion_speed_dial),
    READINGLIST_SEARCH_TAG("readinglist_search_tag",true, "readinglist", R.string.text_search_suggestion_reading_list),
    READINGLIST("readinglist",false, "readinglist", R.string.text_search_suggestion_reading_list),
    FILE_MANAGER_SEARCH_TAG("file_manager_search_tag",true, "file_manager", R.string.text_search_suggestion_file_manger),
    FILE_MANAGER("file_manager",false, "file_manager", R.string.text_search_suggestion_file_manger);

    private String key;
    private boolean searchTag;
    private String group;
    private int titleRes;


    SuggestionType(String key, boolean isSearchTag, String group, int titleRes) {
        this.key = key;
        this.searchTag = isSearchTag;
        this.group = group;
        this.titleRes = titleRes;
    }

    public String getKey() {
        return key;
    }

    public String getGroup() {
        return group;
    }

    public boolean isSearchTag() {
        return searchTag;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
