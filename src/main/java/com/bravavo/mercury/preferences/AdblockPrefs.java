/*
 * Keeps ad-blocking settings in the private "adblock" preferences file. These are the chosen
 * filter subscriptions, per-subscription update times, a blocked-ad counter, an unlock flag, and
 * timing and opt-out state for an ad-block dialog. Subscriptions are stored only as a comma-joined
 * string of names. getRules therefore rebuilds Subscription objects from those names, and every
 * add or remove rewrites the whole string through saveRules. Some writes go through
 * PreferenceEditor and others call prefs.edit().apply() directly, but both target the same file,
 * so clearAll wipes all of it.
 */
package com.bravavo.mercury.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bralerel.Subscription;
import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.utils.DateUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 存储关于广告过滤的配置信息
 */
public class AdblockPrefs extends BasePrefs {

    /**
     * Wraps the same SharedPreferences as prefs; most setters in this class write through it.
     */
    private final PreferenceEditor editor;
    private final SharedPreferences prefs;

    /**
     * 设置语言
     *
     * @param value
     */
    private void saveLanguages(String value) {
        editor.putString("key_adblock_languages_2", value);
    }

    /**
     * 本地保存过滤广告数量
     *
     * @param count
     */
    private void saveCount(long count) {
        prefs.edit().putLong("count", count).apply();
    }

    /**
     * 保存广告过滤规则（最多保存前两条）
     *
     * @param rules
     */
    private void saveRules(ArrayList<Subscription> rules) {
        // An empty list stores an empty string; the code below then loops zero times and writes
        // the same empty string again.
        if (rules == null || rules.isEmpty()) {
            saveLanguages("");
        }

        StringBuilder sb = new StringBuilder();
        // Only the first two subscriptions are kept: for names A, B, C the loop builds "A,B," and
        // the trailing comma is removed, giving "A,B".
        int length = Math.min(rules.size(), 2);
        for (int i = 0; i < length; i++) {
            sb.append(rules.get(i).getName() + ",");
        }
        if (length > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        saveLanguages(sb.toString());
    }

    /**
     * 保存自动更新时间
     *
     * @param time
     */
    private void saveAutoUpdateTime(long time) {
        editor.putLong("key_adblock_auto_update_time", time);
    }

    /**
     * 保存对话框显示时间
     *
     * @param time
     */
    private void saveDialogTime(long time) {
        editor.putLong("key_open_adblock_dialog_time", time);
    }

    /**
     * 获取过滤语言
     *
     * @return
     */
    private String getLanguages() {
        return prefs.getString("key_adblock_languages_2", "");
    }

    /**
     * 获取自动更新时间
     *
     * @return
     */
    private long getAutoUpdateTime() {
        return prefs.getLong("key_adblock_auto_update_time", 0);
    }

    /**
     * 获取对话框显示时间
     *
     * @return
     */
    private long getDialogTime() {
        return prefs.getLong("key_open_adblock_dialog_time", 0);
    }

    /**
     * 如果版本变化，重置对话框设置
     */
    private void resetDialogNeverIfVersionChanged() {
        // When no version was ever stored, 52 is used for the comparison. A mismatch with the
        // running versionCode clears the never-show flag and records the current version, so an
        // opt-out holds only until the app version changes.
        int versionCode = prefs.getInt("key_open_adblock_dialog_never_version", 52);
        if (versionCode != MercuryApplication.versionCode) {
            setDialogNever(false);
            editor.putInt("key_open_adblock_dialog_never_version", MercuryApplication.versionCode);
        }
    }

    AdblockPrefs(Context context) {
        super(context);
        prefs = context.getSharedPreferences("adblock", Context.MODE_PRIVATE);
        editor = new PreferenceEditor(prefs);
    }

    /**
     * 获取过滤广告数量
     *
     * @return
     */
    public long getCount() {
        return prefs.getLong("count", 0);
    }

    /**
     * 设置上次更新时间
     *
     * @param time
     */
    public void setUpdateTime(long time) {
        editor.putLong("key_adblock_update_time", time);
    }

    /**
     * 添加过滤规则
     *
     * @param rule
     */
    public void addRule(Subscription rule) {
        // getRules returns a freshly built list, so it can be changed here. contains relies on
        // Subscription's equals to skip a duplicate.
        ArrayList<Subscription> rules = getRules();
        if (rules == null) {
            rules = new ArrayList<>();
        }
        if (!rules.contains(rule)) {
            rules.add(rule);
        }
        // The rule is appended after the existing ones, so when two are already stored, saveRules
        // keeps only those two. The rule's update time is reset to 0, the same value getRuleTime
        // returns for a rule never updated.
        saveRules(rules);
        saveRuleTime(rule, 0);
    }

    /**
     * 保存规则更新时间
     *
     * @param rule
     * @param time
     */
    public void saveRuleTime(Subscription rule, long time) {
        if (rule != null) {
            // The subscription's file name is used as the key itself, unprefixed, so it shares
            // this file's key space with the fixed setting keys.
            editor.putLong(rule.getFileName(), time);
        }
    }

    /**
     * 选取与系统语言匹配的规则库并添加
     *
     * @param languages
     */
    public void initLanguageRules(ArrayList<String> languages) {
        // Runs once: any stored languages value, even an empty string, stops it. When no file
        // matches, nothing is written, so the next call tries again.
        if (languages == null || languages.isEmpty() || prefs.contains("key_adblock_languages_2")) {
            return;
        }
        // This is the locale's language name in English, for example "German". It is matched
        // case-insensitively as a substring of each file name, so a name such as
        // "german_rules.txt" matches; only the first match is added.
        String language = Locale.getDefault().getDisplayLanguage(Locale.US);
        if (TextUtils.isEmpty(language)) {
            return;
        }

        for (String file : languages) {
            if (!TextUtils.isEmpty(file) && file.toLowerCase(Locale.US).contains(language.toLowerCase(Locale.US))) {
                Subscription rule = new Subscription(file);
                addRule(rule);
                break;
            }
        }
    }

    /**
     * 设置是否解锁
     *
     * @param value
     */
    public void setUnlocked(boolean value) {
        prefs.edit().putBoolean("unlock", value).apply();
    }

    /**
     * 添加过滤总数
     */
    public void incrementCount() {
        // Reads the count, increments it and writes it back through saveCount, which applies
        // directly rather than going through editor.
        long count = getCount();
        count++;
        saveCount(count);
    }

    /**
     * 移除规则
     *
     * @param rule
     */
    public void removeRule(Subscription rule) {
        ArrayList<Subscription> rules = getRules();
        if (rules != null) {
            rules.remove(rule);
            saveRules(rules);
            saveRuleTime(rule, 0);
        }
    }

    /**
     * 保存临时时间
     *
     * @param rule
     * @param time
     */
    public void saveTempRuleTime(Subscription rule, long time) {
        if (rule != null) {
            // Temporary times put a "temp_" prefix on the file name, keeping them apart from the
            // plain rule time written by saveRuleTime.
            editor.putLong("temp_" + rule.getFileName(), time);
        }
    }

    /**
     * 判断是否显示对话框
     *
     * @param force
     * @return
     */
    public boolean shouldShowDialog(boolean force) {
        boolean shouldShow = true;
        //已记录对话框时间 && 距今小于2天
        if (!force && prefs.contains("key_open_adblock_dialog_time")) {
            long now = System.currentTimeMillis();
            long lastTime = getDialogTime();
            if (DateUtils.daysBetween(lastTime, now) < 2) {
                shouldShow = false;
            }
        }
        return shouldShow;
    }

    /**
     * 获取规则上次更新时间
     *
     * @param rule
     * @return
     */
    public long getRuleTime(Subscription rule) {
        long time = 0;
        if (rule != null) {
            time = prefs.getLong(rule.getFileName(), 0);
        }
        return time;
    }

    /**
     * 重置
     */
    public void resetCount() {
        saveCount(0);
    }

    public boolean shouldShowDialogOnStart(boolean force) {
        // Unlike shouldShowDialog, force makes this return false without touching stored state.
        // Otherwise the version check runs first, so a never-show choice made under another
        // versionCode is cleared before isDialogNever is read.
        boolean shouldShow = false;
        if (!force) {
            resetDialogNeverIfVersionChanged();
            if (!isDialogNever()) {
                shouldShow = true;
            }
        }
        return shouldShow;
    }

    /**
     * 获取临时广告时间
     *
     * @param rule
     * @return
     */
    public long getTempRuleTime(Subscription rule) {
        long time = 0;
        if (rule != null) {
            time = prefs.getLong("temp_" + rule.getFileName(), 0);
        }
        return time;
    }

    /**
     * 不再显示对话框
     *
     * @param never
     */
    public void setDialogNever(boolean never) {
        editor.putBoolean("key_open_adblock_dialog_never", never);
    }

    /**
     * 广告过滤是否可用
     *
     * @return
     */
    public boolean isUnlocked() {
        // Defaults to false until setUnlocked stores true.
        return prefs.getBoolean("unlock", false);
    }

    /**
     * 检查广告过滤资源类型
     *
     * @return
     */
    public boolean isBuiltInResource() {
        // The resource type is an int; an unset value reads as 1, so built-in is the default.
        return prefs.getInt("key_adblock_resource", 1) == 1;
    }

    /**
     * 获取指定语言指定规则库
     *
     * @return
     */
    public ArrayList<Subscription> getRules() {
        ArrayList<Subscription> rules = new ArrayList<>();
        String data = getLanguages();
        if (!TextUtils.isEmpty(data)) {
            // Names are split on commas, so a name containing a comma would come back as two
            // subscriptions. Nothing stored gives an empty list.
            String[] files = data.split(",");
            if (files != null && files.length > 0) {
                for (String file : files) {
                    rules.add(new Subscription(file));
                }
            }
        }
        return rules;
    }

    /**
     * 获取广告库更新时间
     *
     * @return
     */
    public long getUpdateTime() {
        return prefs.getLong("key_adblock_update_time", 0);
    }

    /**
     * 判断上次自动更新是否不在今天，是则记录当前时间
     *
     * @return
     */
    public boolean checkAutoUpdateDue() {
        boolean result = false;
        // An unset time reads as 0. When DateUtils.isSameDay says the last recorded run was not
        // today, the current time is stored and true is returned, and later calls compare against
        // that new time.
        if (!DateUtils.isSameDay(getAutoUpdateTime())) {
            saveAutoUpdateTime(System.currentTimeMillis());
            result = true;
        }
        return result;
    }

    /**
     * 记录对话框时间
     */
    public void recordDialogShown() {
        saveDialogTime(System.currentTimeMillis());
    }

    public boolean isDialogNever() {
        return prefs.getBoolean("key_open_adblock_dialog_never", false);
    }

    public void clearAll() {
        // Removes every key in the "adblock" file, including the rule list, rule times, the count
        // and the dialog state.
        prefs.edit().clear().apply();
    }
}
