/*
 * Keeps the reading list's purify keyword list and its add-from-friends flag in one private
 * preferences file. The keyword list reads as an empty string until it is set.
 */
package com.bravavo.mercury.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class ReadingListPurifyPrefs extends BasePrefs {
    private SharedPreferences prefs;

    public ReadingListPurifyPrefs(Context context) {
        super(context);
        prefs = context.getSharedPreferences("readinglist_shredpreference", Context.MODE_PRIVATE);
    }
    /**
     * 获取关键词列表
     */
    public String getPurifyForbiddenList() {
        return prefs.getString("readinglist_purify_forbidden_list", "");
    }
    /**
     * 写入关键词列表
     */
    public void setPurifyForbiddenList(String forbiddenList) {
        Editor editor = prefs.edit();
        editor.putString("readinglist_purify_forbidden_list", forbiddenList);
        editor.apply();
    }

    public void setAddNewInboxFromFriends(boolean isEnable) {
        Editor editor = prefs.edit();
        editor.putBoolean("isIsAddNewInboxFromFriends", isEnable);
        editor.apply();
    }
    /**
     * Removes both values at once, so the keyword list reads empty again afterwards.
     */
    public void clear10() {
        prefs.edit().clear().apply();
    }
}
