/*
 * Persists the open tab URLs used to restore a session, plus three first-launch flags, in the
 * private "application" preferences file. Tabs have been stored in three layouts. The oldest is a
 * JSON array under "restore_tabs" tagged by "restore_tabs_version_code". The v2 layout is a JSON
 * object with current_index and urls under "restore_tabs_v2". The current layout is a JSON array
 * under "restore_tabs", with the selected index kept in its own key. getRestoredTabs uses the
 * "restore_tabs_version3_code" marker to send the first read through loadLegacyTabs and later
 * reads to the current layout. Restored tabs come back as a Pair of selected index and URL list,
 * or null.
 */
package com.bravavo.mercury.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.bravavo.mercury.MercuryApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPrefs extends BasePrefs {

    private SharedPreferences prefs;
    private PreferenceEditor editor;

    AppPrefs(Context context) {
        super(context);
        prefs = context.getSharedPreferences("application", Context.MODE_PRIVATE);
        editor = new PreferenceEditor(prefs);
    }

    /**
     * 保存标签页恢复数据的版本号
     *
     * @param versionCode
     */
    private void saveRestoreTabsVersion(int versionCode) {
        editor.putInt("restore_tabs_version_code", versionCode);
    }

    /**
     * 保存当前标签页链接数组
     *
     * @param urls
     */
    private void saveRestoreTabs(ArrayList<String> urls) {
        // A null or empty list stores an empty string, which getRestoredTabs later treats as no
        // saved tabs. Otherwise the URLs become a JSON array such as ["a","b"].
        String data = "";
        if (urls != null && !urls.isEmpty()) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < urls.size(); i++) {
                array.put(urls.get(i));
            }
            data = array.toString();
        }
        editor.putString("restore_tabs", data);
    }

    /**
     * 当前标签页索引
     *
     * @return
     */
    private int getCurrentTabIndex() {
        return prefs.getInt("restore_tabs_v3_current_index", 0);
    }

    /**
     * 加载旧标签页
     *
     * @return
     */
    private Pair<Integer, ArrayList<String>> loadLegacyTabs() {
        // The version code is recorded before parsing, so the oldest layout is tried only on this
        // first pass; later calls go straight to the v2 branch.
        int versionCode = prefs.getInt("restore_tabs_version_code", 0);
        //加载最早格式的标签页
        if (versionCode == 0) {
            saveRestoreTabsVersion(MercuryApplication.versionCode);
            String data = prefs.getString("restore_tabs", "");
            if (TextUtils.isEmpty(data)) {
                return null;
            } else {
                try {
                    ArrayList<String> urls = new ArrayList<>();
                    JSONArray array = new JSONArray(data);
                    // Empty entries are dropped and the selected index is always 0 in this layout.
                    // An empty result returns null without looking at v2 data.
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            String url = array.optString(i);
                            if (!TextUtils.isEmpty(url)) {
                                urls.add(url);
                            }
                        }
                    }

                    Pair<Integer, ArrayList<String>> pair = null;
                    if (!urls.isEmpty()) {
                        pair = new Pair<>(0, urls);
                    }
                    return pair;
                } catch (JSONException e) {
                    // A parse error leaves this branch and continues to the v2 layout below.
                    e.printStackTrace();
                }
            }
        }

        //加载v2格式的标签页
        Pair<Integer, ArrayList<String>> pair = null;
        String data = prefs.getString("restore_tabs_v2", "");
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                int currentIndex = object.optInt("current_index", 0);
                ArrayList<String> urls = new ArrayList<>();
                JSONArray jsonUrls = object.optJSONArray("urls");
                if (jsonUrls != null && jsonUrls.length() > 0) {
                    for (int i = 0; i < jsonUrls.length(); i++) {
                        urls.add(jsonUrls.optString(i));
                    }
                }

                if (!urls.isEmpty()) {
                    // An out-of-range saved index falls back to the first tab; for example,
                    // current_index 5 with three URLs gives 0.
                    if (currentIndex < 0 || currentIndex >= urls.size()) {
                        currentIndex = 0;
                    }
                    pair = new Pair<>(currentIndex, urls);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return pair;
    }

    public void setCurrentTabIndex(int index) {
        editor.putInt("restore_tabs_v3_current_index", index);
    }

    public void setFirstTimeLaunch(String data) {
        editor.putString("first_time_launch", data);
    }

    /**
     * 替换特定位置标签
     *
     * @param url
     * @param position
     */
    public void replaceTab(String url, int position) {
        // Empty URLs and negative positions are ignored. A position inside the list replaces that
        // entry, while one at or beyond the end appends, so position 7 with three saved tabs
        // becomes the fourth tab. With no saved tabs, the list becomes just this URL. The selected
        // index is not changed.
        if (!TextUtils.isEmpty(url) && position >= 0) {
            ArrayList<String> urls;
            // Reading through getRestoredTabs means the first call may run the legacy migration
            // before the replacement is made.
            Pair<Integer, ArrayList<String>> pair = getRestoredTabs();
            if (pair != null) {
                urls = pair.second;

                if (urls != null && !urls.isEmpty()) {
                    if (position < urls.size()) {
                        urls.remove(position);
                        urls.add(position, url);
                    } else {
                        urls.add(url);
                    }

                } else {
                    urls = new ArrayList<>();
                    urls.add(url);
                }
            } else {
                urls = new ArrayList<>();
                urls.add(url);
            }

            saveRestoreTabs(urls);
        }
    }

    public void saveTabs(ArrayList<String> urls) {
        saveRestoreTabs(urls);
        // Blanking the v2 string leaves loadLegacyTabs nothing to return from that layout.
        editor.putString("restore_tabs_v2", "");
    }

    /**
     * 首次启动
     *
     * @return
     */
    public boolean isFirstTimeLaunch() {
        String value = prefs.getString("first_time_launch", "");
        // First launch holds while the value is "1" or has never been set; storing any other
        // string ends it.
        return value.equals("1") || value.equals("");
    }

    public void setFirstTimeLaunchV11(String data) {
        editor.putString("first_time_launch_v_1_1", data);
    }

    /**
     * 1.1版本，首次启动
     *
     * @return
     */
    public boolean isFirstTimeLaunchV11() {
        // Same rule as isFirstTimeLaunch, on its own key, so each of the three flags is cleared
        // independently.
        String value = prefs.getString("first_time_launch_v_1_1", "");
        return value.equals("1") || value.equals("");
    }

    public void setFirstTimeLaunchV14(String launch) {
        editor.putString("first_time_launch_v_1_4", launch);
    }

    public boolean isFirstTimeLaunchV14() {
        String value = prefs.getString("first_time_launch_v_1_4", "");
        return value.equals("1") || value.equals("");
    }

    public Pair<Integer, ArrayList<String>> getRestoredTabs() {
        Pair<Integer, ArrayList<String>> pair = null;
        int versionCode = prefs.getInt("restore_tabs_version3_code", 0);
        // A zero marker means the current layout has never been read. The marker is set to the
        // running versionCode before loading, so the legacy path runs once.
        if (versionCode == 0) {
            editor.putInt("restore_tabs_version3_code", MercuryApplication.versionCode);
            pair = loadLegacyTabs();
        } else {
            String data = prefs.getString("restore_tabs", "");
            if (!TextUtils.isEmpty(data)) {
                ArrayList<String> urls = new ArrayList<>();
                try {
                    // If the string is not a valid JSON array, the constructor throws before any
                    // URL is added, so the result is a Pair of 0 and an empty list rather than
                    // null.
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        urls.add(array.optString(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The index is stored apart from the URLs and clamped here; for example, a saved
                // index of 3 with two URLs gives 0.
                int currentIndex = getCurrentTabIndex();
                if (currentIndex < 0 || currentIndex >= urls.size()) {
                    currentIndex = 0;
                }
                pair = new Pair<>(currentIndex, urls);
            }
        }
        return pair;
    }

    public void clearAll() {
        // Clears the whole "application" file: tabs, markers and first-launch flags alike.
        prefs.edit().clear().apply();
    }
}
