/*
 * Turns user actions in the browser into analytics calls on FlurryAnalytics or named counters in
 * UsageCounters, and builds locale-tagged event key strings. Most methods follow one of three
 * patterns. Plain report methods forward a fixed or caller-given label together with the
 * upload-disabled flag, which is read from PreferenceManager2 at call time. Gated report methods
 * call FlurryAnalytics.logEvent only when invert applied to one of several FlurryAnalytics gate
 * checks returns false. Record methods pass a fixed string to UsageCounters.record. Key builders
 * all go through buildLocalizedKey, and some gated reports log those keys directly, so no call
 * order is needed.
 */
package com.bravavo.mercury.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.bravavo.mercury.events.GestureType;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.model.menu.MenuModule;
import com.bravavo.mercury.model.searchengine.SearchEngineItem;
import com.bravavo.mercury.utils.bookmarks.BookmarkDao;
import com.bravavo.mercury.utils.icon.SpeedDialManager;

import java.util.Locale;

/**
 * Static helpers that turn user actions into analytics calls or stored counters. The report
 * methods pass the report flag from PreferenceManager2 along with each event, and the record
 * methods only update counters kept in UsageCounters.
 */
public class UsageEvents {
    /**
     * These choice labels are public static and not final, so any class can reassign them.
     */
    public static String choiceOpen = "open";
    public static String choiceCancel = "cancel";
    public static String choiceNever = "never";

    /**
     * The flag is fetched from preferences on each call rather than cached, so a change to the
     * upload setting applies to the very next report. logExF receives the feature label and that
     * flag.
     */
    public static void reportPocketUsage() {
        FlurryAnalytics.logExF("pocket", PreferenceManager2.getEventLogPrefs().isUploadDisabled());

    }

    public static void reportWifiFileManager() {
        FlurryAnalytics.logExF("wifi_file_manager", PreferenceManager2.getEventLogPrefs().isUploadDisabled());

    }

    public static void reportAutoChangeMode() {
        FlurryAnalytics.logExF("auto_change_mode", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    /**
     * Only bumps a counter through UsageCounters.record. Unlike the report methods, it makes no
     * FlurryAnalytics call and reads no preference.
     */
    public static void recordSessionStart() {
        UsageCounters.record("session_start");
    }

    public static void recordSessionEnd() {
        UsageCounters.record("session_end");
    }

    public static void recordPageLoad() {
        UsageCounters.record("page_load");
    }

    public static void recordTabSwitch() {
        UsageCounters.record("tab_switch");
    }

    public static void recordBookmarkSync() {
        UsageCounters.record("bookmark_sync");
    }

    /**
     * Refresh, QR code and voice share logFuncI, so only the label string tells these three events
     * apart downstream.
     */
    public static void reportRefresh() {
        FlurryAnalytics.logFuncI("refresh", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    public static void reportQrCode() {
        FlurryAnalytics.logFuncI("qr_code", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    public static void reportVoice() {
        FlurryAnalytics.logFuncI("voice", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    /**
     * This label holds a space and mixed case (open_in new_Tab), unlike the underscore-only labels
     * beside it. Anything matching on it downstream must use this exact string.
     */
    public static void reportOpenInNewTab() {
        FlurryAnalytics.logFuncK("open_in new_Tab", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    /**
     * The context-menu style actions from here on share logFuncK, so each label must stay unique
     * within that group to remain distinguishable.
     */
    public static void reportOpenInBackgroundTab() {
        FlurryAnalytics.logFuncK("open_in_background_tab", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    public static void reportOpenWithReader() {
        FlurryAnalytics.logFuncK("open_with_reader", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    public static void reportCopyLink() {
        FlurryAnalytics.logFuncK("copy_link", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    public static void reportDownloadLink() {
        FlurryAnalytics.logFuncK("download_link", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    public static void reportAddToReadingList() {
        FlurryAnalytics.logFuncK("add_to_reading_list", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    public static void reportShareImage() {
        FlurryAnalytics.logFuncK("share_image", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    /**
     * The label sent is save_image_to_files, not the method name, so code matching on labels must
     * use the string.
     */
    public static void reportSaveImage() {
        FlurryAnalytics.logFuncK("save_image_to_files", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    public static void reportSendToDropbox() {
        FlurryAnalytics.logFuncK("send_to_dropbox", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    public static void reportSendToGoogleDrive() {
        FlurryAnalytics.logFuncK("send_to_google_drive", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    public static void reportSendToOneDrive() {
        FlurryAnalytics.logFuncK("send_to_onedrive", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    public static void reportSendToBox() {
        FlurryAnalytics.logFuncK("send_to_box", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    public static void reportSaveToPocket() {
        FlurryAnalytics.logFuncK("save_to_pocket", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    public static void reportOpenWithFileViewer() {
        FlurryAnalytics.logFuncK("open_with_file_viewer", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }



    public static void recordPageNavigation() {
        UsageCounters.record("page_navigation");
    }

    public static void recordTabChange() {
        UsageCounters.record("tab_change");
    }

    public static void recordAppLaunch() {
        UsageCounters.record("app_launch");
    }

    /**
     * Records menu_selection only when id is exactly 5. Any other id, including zero or negative
     * values, makes the call do nothing.
     */
    public static void recordMenuSelection(int id) {
        if (5 == id) {
            UsageCounters.record("menu_selection");
        }
    }

    /**
     * Counts bookmarks and speed dial items, then stores both through UsageCounters.updateCounts.
     * The bookmark query receives Integer.MAX_VALUE as its limit argument. Both queries run before
     * the update. If either one throws, the exception is caught and printed, and no counts are
     * stored.
     */
    public static void reportDatasetCounts(Context ctx) {
        try {
            int bmCnt = BookmarkDao.queryBookmarks(ctx, "", Integer.MAX_VALUE).size();
            int sdCnt = SpeedDialManager.getItems(ctx, false).size();
            UsageCounters.updateCounts(bmCnt, sdCnt);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * A null gesture is ignored. Otherwise the label is the enum constant's name, lowercased with
     * the default locale.
     */
    public static void reportModuleClick(GestureType g) {
        if (g != null) {
            FlurryAnalytics.logContent(g.name().toLowerCase(), PreferenceManager2.getEventLogPrefs().isUploadDisabled());
        }
    }

    /**
     * Null keys are skipped. The label comes from key.getName() and goes through logFuncJ, while
     * reportMenuKeyToggle sends the same name through logFuncL.
     */
    public static void reportMenuKeyClick(MenuModule.Key key) {
        if (key != null) {
            FlurryAnalytics.logFuncJ(key.getName(), PreferenceManager2.getEventLogPrefs().isUploadDisabled());
        }
    }

    public static void reportSearchEngineUse(SearchEngineItem se) {
        if (se != null) {
            // The label is the title in square brackets followed by the URL: title A with URL B
            // gives "[A]B". String.format writes a null title or URL as the text null.
            FlurryAnalytics.logSearchEngine(String.format("[%s]%s", se.getTitle(), se.getUrl()), PreferenceManager2.getEventLogPrefs().isUploadDisabled());
        }
    }

    /**
     * Each call ends in exactly one logWith report. A null or empty source and any unrecognised
     * source both report schema. Only an exact, case-sensitive match of
     * notification_search_speeddial reports widget_sd.
     */
    public static void reportNotificationSource(String source) {
        // 合法性保护
        if (TextUtils.isEmpty(source)) {
            reportSchemaOpen();
            return;
        }

        // 根据不同来源分类
        if ("notification_search_speeddial".equals(source)) {
            reportWidgetSpeedDial();
        } else {
            reportSchemaOpen();
        }
    }

    public static void reportMediaDuration(String host, long duration) {
        // Host and duration are passed through as given, with no null or range check in this
        // method.
        FlurryAnalytics.logVideoUse(host, duration, PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    public static void recordPreferenceChange(boolean isCloudSync) {
        // The boolean is appended as text, so true records preference_change_true and false
        // records preference_change_false, giving two separate counters.
        UsageCounters.record("preference_change_" + isCloudSync);
    }

    /**
     * Logs only when invert applied to isAllowedAlways returns false. Seven methods here share
     * this exact gate: the adblock click, rate, clear, share and close events plus the gesture and
     * doodle events. Changing the gate changes all seven.
     */
    public static void reportAdblockClick() {
        if (!FlurryAnalytics.invert(FlurryAnalytics.isAllowedAlways())) {
            FlurryAnalytics.logEvent("click_adblock");
        }
    }

    public static void reportAdblockRate() {
        if (!FlurryAnalytics.invert(FlurryAnalytics.isAllowedAlways())) {
            FlurryAnalytics.logEvent("adblock_rate");
        }
    }

    public static void reportAdblockClear() {
        if (!FlurryAnalytics.invert(FlurryAnalytics.isAllowedAlways())) {
            FlurryAnalytics.logEvent("adblock_clear");
        }
    }

    public static void reportAdblockShare() {
        if (!FlurryAnalytics.invert(FlurryAnalytics.isAllowedAlways())) {
            FlurryAnalytics.logEvent("adblock_share");
        }
    }





    public static void reportEnterGesture() {
        if (!FlurryAnalytics.invert(FlurryAnalytics.isAllowedAlways())) {
            FlurryAnalytics.logEvent("enter_gesture");
        }
    }

    public static void reportSaveDoodle() {
        if (!FlurryAnalytics.invert(FlurryAnalytics.isAllowedAlways())) {
            FlurryAnalytics.logEvent("save_doodle");
        }
    }

    public static void reportAdblockClose() {
        if (!FlurryAnalytics.invert(FlurryAnalytics.isAllowedAlways())) {
            FlurryAnalytics.logEvent("adblock_close");
        }
    }

    /**
     * Layout reports pass a fixed mode string to reportLayoutMode, which sends it through
     * logHowDoodle with the upload flag.
     */
    public static void reportLayoutNone() {
        reportLayoutMode("none");
    }

    public static void reportLayoutResize() {
        reportLayoutMode("resize");

    }

    public static void reportLayoutDoodle() {
        reportLayoutMode("doodle");
    }

    /**
     * Share reports pass a short channel code to reportShareChannel. The codes are gg, fb, wb, qq
     * and email, and receivers matching on them need these exact strings.
     */
    public static void reportShareGoogle() {
        reportShareChannel("gg");
    }

    public static void reportShareFacebook() {
        reportShareChannel("fb");
    }

    public static void reportShareWeibo() {
        reportShareChannel("wb");
    }

    public static void reportShareQq() {
        reportShareChannel("qq");
    }

    public static void reportShareEmail() {
        reportShareChannel("email");
    }

    /**
     * Uses isAllowedLocal instead of the isAllowedAlways gate of the adblock group, so the HTML
     * view and tabs events are decided by a separate check.
     */
    public static void reportHtmlViewUse() {
        if (!FlurryAnalytics.invert(FlurryAnalytics.isAllowedLocal())) {
            FlurryAnalytics.logEvent("use_html_view");
        }
    }

    public static void reportHomeScreenState() {
        // No label is sent here; only the upload flag reaches logLinkify.
        FlurryAnalytics.logLinkify(PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    public static void reportTabsUse() {
        if (!FlurryAnalytics.invert(FlurryAnalytics.isAllowedLocal())) {
            FlurryAnalytics.logEvent("use_tabs");
        }
    }

    /**
     * As with reportHomeScreenState, only the upload flag is passed, here to logPrivateMode.
     */
    public static void reportUsageFlag() {
        FlurryAnalytics.logPrivateMode(PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    /**
     * The flag is read once into the local, so all three FAB calls receive the same value even if
     * the preference changes between them.
     */
    public static void reportBooleanPreference() {
        boolean isCloudBkOn = PreferenceManager2.getEventLogPrefs().isUploadDisabled();
        FlurryAnalytics.logFabColor(isCloudBkOn);
        FlurryAnalytics.logFabLabel(isCloudBkOn);
        FlurryAnalytics.logFabSlots(isCloudBkOn);
    }

    /**
     * isAllowedFilter gates the update-click and block-ad events, independently of the other
     * gates.
     */
    public static void reportUpdateClick() {
        if (!FlurryAnalytics.invert(FlurryAnalytics.isAllowedFilter())) {
            FlurryAnalytics.logEvent("update_click");
        }
    }

    public static void reportBlockAd() {
        if (!FlurryAnalytics.invert(FlurryAnalytics.isAllowedFilter())) {
            FlurryAnalytics.logEvent("block_ad");
        }
    }

    public static void recordFlush() {
        UsageCounters.record("flush");
    }

    /**
     * Returns FirstOperationWhenOpen_ plus the locale bucket and _Android. Under en_US this gives
     * FirstOperationWhenOpen_US_Android, and under fr_FR it gives
     * FirstOperationWhenOpen_OTHERS_Android. The key is rebuilt on each call, so it follows the
     * current default locale.
     */
    public static String firstOperationKey() {
        return buildLocalizedKey("FirstOperationWhenOpen_");
    }

    public static String exploreWebsiteMethodBKey() {
        return buildLocalizedKey("AccessExploreWebsiteWithMethodB2_");
    }

    public static String exploreWebsiteHostKey() {
        return buildLocalizedKey("ExploreWebsiteHost_");
    }

    /**
     * This and the counter methods below only pass their fixed name to UsageCounters.record.
     */
    public static void recordDailyTick() {
        UsageCounters.record("daily_tick");
    }

    public static void recordSpeedCounter() {
        UsageCounters.record("speed_counter");
    }

    public static void recordTabCounter() {
        UsageCounters.record("tab_counter");
    }

    public static void recordBookmarkCounter() {
        UsageCounters.record("bookmark_counter");
    }

    public static void recordHistoryCounter() {
        UsageCounters.record("history_counter");
    }

    public static void recordDownloadCounter() {
        UsageCounters.record("download_counter");
    }

    public static void recordExtensionCounter() {
        UsageCounters.record("extension_counter");
    }

    public static void recordGestureCounter() {
        UsageCounters.record("gesture_counter");
    }

    /**
     * Despite the report prefix, this only records a counter, like the record methods around it.
     * reportNewsCounter behaves the same way.
     */
    public static void reportSearchCounter() {
        UsageCounters.record("search_counter");
    }

    public static void recordMenuCounter() {
        UsageCounters.record("menu_counter");
    }

    public static void recordCardCounter() {
        UsageCounters.record("card_counter");
    }

    public static void reportNewsCounter() {
        UsageCounters.record("news_counter");
    }

    public static void recordNovelCounter() {
        UsageCounters.record("novel_counter");
    }

    public static void recordVideoCounter() {
        UsageCounters.record("video_counter");
    }

    public static void recordShareCounter() {
        UsageCounters.record("share_counter");
    }


    /**
     * Gated by isLoggingDisabled. The event name is the localized key from knowGestureKey, so
     * under zh_CN it logs KnowGesture_CN_Android.
     */
    public static void reportGestureKnown() {
        if (!FlurryAnalytics.invert(FlurryAnalytics.isLoggingDisabled())) {
            FlurryAnalytics.logEvent(knowGestureKey());
        }
    }

    /**
     * Shares the isLoggingDisabled gate with reportGestureKnown and reportSpeedDialVisit. The name
     * comes from saveFillPassKey.
     */
    public static void reportSaveFillPass() {
        if (!FlurryAnalytics.invert(FlurryAnalytics.isLoggingDisabled())) {
            FlurryAnalytics.logEvent(saveFillPassKey());
        }
    }

    /**
     * Card taps share logCard and differ only in the label: weather, news, novel, video or faq.
     */
    public static void reportWeatherClick() {
        FlurryAnalytics.logCard("weather", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    public static void reportNewsClick() {
        FlurryAnalytics.logCard("news", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    public static void reportNovelClick() {
        FlurryAnalytics.logCard("novel", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    public static void reportVideoClick() {
        FlurryAnalytics.logCard("video", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    public static void reportFaqClick() {
        FlurryAnalytics.logCard("faq", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    /**
     * isAllowedByDefault gates the news, novel and video refresh events and the share click. Each
     * logs a localized key, so under de_DE this logs NewsRefresh_DE_Android.
     */
    public static void reportNewsRefresh() {
        if (!FlurryAnalytics.invert(FlurryAnalytics.isAllowedByDefault())) {
            FlurryAnalytics.logEvent(newsRefreshKey());
        }
    }

    public static void reportNovelRefresh() {
        if (!FlurryAnalytics.invert(FlurryAnalytics.isAllowedByDefault())) {
            FlurryAnalytics.logEvent(novelRefreshKey());
        }
    }

    public static void reportVideoRefresh() {
        if (!FlurryAnalytics.invert(FlurryAnalytics.isAllowedByDefault())) {
            FlurryAnalytics.logEvent(videoRefreshKey());
        }
    }

    public static void reportClickMShare() {
        if (!FlurryAnalytics.invert(FlurryAnalytics.isAllowedByDefault())) {
            FlurryAnalytics.logEvent(clickMShareKey());
        }
    }

    public static void recordPreferenceSave() {
        UsageCounters.record("preference_save");
    }

    /**
     * Null keys are skipped. The same key name that reportMenuKeyClick sends through logFuncJ goes
     * through logFuncL here.
     */
    public static void reportMenuKeyToggle(MenuModule.Key key) {
        if (key != null) {
            FlurryAnalytics.logFuncL(key.getName(), PreferenceManager2.getEventLogPrefs().isUploadDisabled());
        }
    }

    /**
     * This and the string pass-through methods that follow forward the caller's string unchanged,
     * with no null or empty check. Which FlurryAnalytics method each one calls is what separates
     * them.
     */
    public static void reportRawEvent(String event) {
        FlurryAnalytics.logHost(event, PreferenceManager2.getEventLogPrefs().isUploadDisabled());

    }

    public static void reportTextEvent(String event) {
        FlurryAnalytics.logChangeGesture(event, PreferenceManager2.getEventLogPrefs().isUploadDisabled());

    }

    /**
     * The speeddial, navigation and bookmark openings share logWith with the schema, widget and
     * search-entry reports further down. Their labels must therefore stay distinct across all of
     * those callers.
     */
    public static void reportSpeedDialOpen() {
        FlurryAnalytics.logWith("speeddial", PreferenceManager2.getEventLogPrefs().isUploadDisabled());

    }

    public static void reportCustomEvent(String event) {
        FlurryAnalytics.logTypeQ(event, PreferenceManager2.getEventLogPrefs().isUploadDisabled());

    }

    public static void reportDetailEvent(String event) {
        FlurryAnalytics.logFabUse(event, PreferenceManager2.getEventLogPrefs().isUploadDisabled());

    }

    public static void reportDetailedClick(String event) {
        FlurryAnalytics.logTypeP(event, PreferenceManager2.getEventLogPrefs().isUploadDisabled());

    }

    public static void reportNavigationOpen() {
        FlurryAnalytics.logWith("navigation", PreferenceManager2.getEventLogPrefs().isUploadDisabled());

    }

    public static void reportOptionEvent(String event) {
        FlurryAnalytics.logFilterList(event, PreferenceManager2.getEventLogPrefs().isUploadDisabled());

    }

    public static void reportFeatureOpen(String event) {
        FlurryAnalytics.logTypeO(event, PreferenceManager2.getEventLogPrefs().isUploadDisabled());

    }

    public static void reportSettingEvent(String event) {
        FlurryAnalytics.logAlertAdblock(event, PreferenceManager2.getEventLogPrefs().isUploadDisabled());

    }

    public static void reportBookmarkOpen() {
        FlurryAnalytics.logWith("bookmark", PreferenceManager2.getEventLogPrefs().isUploadDisabled());

    }

    /**
     * Sends download_link through logSaveUsage, while reportDownloadLink sends the same label
     * through logFuncK. The two methods reach different log calls.
     */
    public static void reportDownloadLinkClick() {
        FlurryAnalytics.logSaveUsage("download_link", PreferenceManager2.getEventLogPrefs().isUploadDisabled());

    }

    /**
     * The integer reports here and below forward the number unchanged to their log method, with no
     * range check.
     */
    public static void reportCounterValue(int count) {
        FlurryAnalytics.logAdblockMore(count, PreferenceManager2.getEventLogPrefs().isUploadDisabled());

    }

    public static void reportDayCount(int day) {
        FlurryAnalytics.logDoodle(day, PreferenceManager2.getEventLogPrefs().isUploadDisabled());

    }

    public static void reportTabCount(int tabs) {
        FlurryAnalytics.logSmallCount(tabs, PreferenceManager2.getEventLogPrefs().isUploadDisabled());

    }

    public static void reportWidgetCount(int widgets) {
        FlurryAnalytics.logCountPlain(widgets, PreferenceManager2.getEventLogPrefs().isUploadDisabled());

    }

    public static void reportClickEvent() {
        FlurryAnalytics.logSaveUsage("click", PreferenceManager2.getEventLogPrefs().isUploadDisabled());

    }

    public static void reportNamedEvent(String name) {
        FlurryAnalytics.logVplayerFailed(name, PreferenceManager2.getEventLogPrefs().isUploadDisabled());

    }

    /**
     * The day number is inserted before the locale bucket, so day 3 under ja_JP gives
     * BookmarkCount_Day_3_JP_Android. Negative days keep their minus sign in the key.
     */
    public static String bookmarkCountDayKey(int day) {
        return buildLocalizedKey("BookmarkCount_Day_" + day + "_");
    }

    public static String speedDialCountDayKey(int day) {
        return buildLocalizedKey("SpeedDialCount_Day_" + day + "_");
    }

    public static String functionCountDayKey(int day) {
        return buildLocalizedKey("FunctionCount_Day_" + day + "_");
    }

    public static String tabsCountUserOpenedKey() {
        return buildLocalizedKey("TabsCountUserOpened_");
    }

    public static String saveFillPassKey() {
        return buildLocalizedKey("UseSaveFillPass_");
    }

    /**
     * This key is what reportSpeedDialVisit logs when its URL matches.
     */
    public static String speedDialClickKey() {
        return buildLocalizedKey("SpeedDialClick_TT_");
    }

    public static String downloadContentKey() {
        return buildLocalizedKey("DownloadContent_");
    }

    public static String openExtensionKey() {
        return buildLocalizedKey("OpenExtension_");
    }

    public static String useExtensionKey() {
        return buildLocalizedKey("UseExtension_");
    }

    public static String openFileKey() {
        return buildLocalizedKey("OpenFile_");
    }

    public static String useSearchEngineKey() {
        return buildLocalizedKey("UseSearchEngine_");
    }

    public static String addressBarClickKey() {
        return buildLocalizedKey("AddressBarClick_");
    }

    public static String menuClickKey() {
        return buildLocalizedKey("MenuClick_");
    }

    public static String longClickOnPageKey() {
        return buildLocalizedKey("LongClickOnPage_");
    }

    public static String clickStarFuncKey() {
        return buildLocalizedKey("ClickStarFunc_");
    }

    public static String knowGestureKey() {
        return buildLocalizedKey("KnowGesture_");
    }

    public static String useGestureKey() {
        return buildLocalizedKey("UseGesture_");
    }

    public static String closeCardKey() {
        return buildLocalizedKey("CloseCard_");
    }

    public static String weatherLocationKey() {
        return buildLocalizedKey("WeatherLocation_");
    }

    public static String newsClickKey() {
        return buildLocalizedKey("NewsClick_");
    }

    public static String newsRefreshKey() {
        return buildLocalizedKey("NewsRefresh_");
    }

    public static String novelClickKey() {
        return buildLocalizedKey("NovelClick_");
    }

    public static String novelRefreshKey() {
        return buildLocalizedKey("NovelRefresh_");
    }

    public static String videoClickKey() {
        return buildLocalizedKey("VideoClick_");
    }

    public static String videoRefreshKey() {
        return buildLocalizedKey("VideoRefresh_");
    }

    public static String clickMShareKey() {
        return buildLocalizedKey("ClickMShare_");
    }

    /**
     * Private helper reached only from reportNotificationSource, which routes the speed dial
     * source here.
     */
    private static void reportWidgetSpeedDial() {
        FlurryAnalytics.logWith("widget_sd", PreferenceManager2.getEventLogPrefs().isUploadDisabled());

    }

    /**
     * Fallback target of reportNotificationSource for null, empty and unrecognised sources.
     */
    private static void reportSchemaOpen() {
        FlurryAnalytics.logWith("schema", PreferenceManager2.getEventLogPrefs().isUploadDisabled());

    }


    /**
     * Locale.equals compares language, country, variant, script and extensions. Only the exact
     * locales en_US, ja_JP, zh_CN and de_DE yield a country code. Others such as en_GB, a bare en
     * locale, or ja_JP with a variant fall to OTHERS.
     */
    private static String getLocaleCountryCode() {
        // 如果不在国际化设置列表中，则返回OTHERS
        String countryCode = "OTHERS";

        // 从系统中获取语言设置，不在设置列表里的语言代码更新为OTHERS
        final Locale curLocale = Locale.getDefault();

        if (Locale.US.equals(curLocale)) {
            // Each branch returns only the country part (US, JP, CN or DE), never the language.
            countryCode = curLocale.getCountry();
        } else if (Locale.JAPAN.equals(curLocale)) {
            countryCode = curLocale.getCountry();
        } else if (Locale.CHINA.equals(curLocale)) {
            countryCode = curLocale.getCountry();
        } else if (Locale.GERMANY.equals(curLocale)) {
            countryCode = curLocale.getCountry();
        }

        return countryCode;
    }

    public static void recordAppExit() {
        UsageCounters.record("app_exit");
    }

    /**
     * Logs only when the isLoggingDisabled gate passes and the URL equals one fixed address
     * exactly. A trailing slash, a different scheme or any other URL logs nothing. The logged name
     * comes from speedDialClickKey.
     */
    public static void reportSpeedDialVisit(String url) {
        if (!FlurryAnalytics.invert(FlurryAnalytics.isLoggingDisabled())) {
            if (!TextUtils.isEmpty(url) && "http://m.toutiao.com".equals(url)) {
                FlurryAnalytics.logEvent(UsageEvents.speedDialClickKey());
            }
        }
    }

    public static void reportSaveAlbum() {
        FlurryAnalytics.logSaveUsage("save_album", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    public static void reportSaveFiles() {
        FlurryAnalytics.logSaveUsage("save_files", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    /**
     * Only type 5 logs omni and only type 7 logs widget_search; every other value is ignored.
     */
    public static void reportOmniOrWidgetSearch(int type) {
        if (type == 5) {
            FlurryAnalytics.logWith("omni", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
        } else if (type == 7) {
            FlurryAnalytics.logWith("widget_search", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
        }
    }

    /**
     * Only type 6 logs addr_voice and only type 8 logs widget_voice. The three type-dispatch
     * methods use disjoint values, so one type value reaches at most one of them.
     */
    public static void reportAddressVoiceOrWidget(int type) {
        if (type == 6) {
            FlurryAnalytics.logWith("addr_voice", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
        } else if (type == 8) {
            FlurryAnalytics.logWith("widget_voice", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
        }
    }

    /**
     * Type 9 logs widget_qr and type 4 logs addr_qr; other values log nothing.
     */
    public static void reportWidgetOrAddressQr(int type) {
        if (type == 9) {
            FlurryAnalytics.logWith("widget_qr", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
        } else if (type == 4) {
            FlurryAnalytics.logWith("addr_qr", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
        }
    }

    /**
     * The label sent is plugin_downloader, not a name matching the method, so matching must use
     * the label.
     */
    public static void reportLinkDownloadStarted() {
        FlurryAnalytics.logSaveUsage("plugin_downloader", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    public static void reportGalleryMode() {
        FlurryAnalytics.logSaveUsage("gallery_mode", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    public static void recordCloudSync() {
        UsageCounters.record("cloud_sync");
    }

    public static void recordStatUpdate() {
        UsageCounters.record("stat_update");
    }

    public static void recordRefresh() {
        UsageCounters.record("refresh");
    }

    public static void recordSignIn() {
        UsageCounters.record("sign_in");
    }

    /**
     * The enabled-feature reports share logExF with reportPocketUsage and the other logExF callers
     * near the top, so each label must be unique among them.
     */
    public static void reportDropboxEnabled() {
        FlurryAnalytics.logExF("dropbox", PreferenceManager2.getEventLogPrefs().isUploadDisabled());

    }

    public static void reportGoogleDriveEnabled() {
        FlurryAnalytics.logExF("google_drive", PreferenceManager2.getEventLogPrefs().isUploadDisabled());

    }

    public static void reportOneDriveEnabled() {
        FlurryAnalytics.logExF("one_drive", PreferenceManager2.getEventLogPrefs().isUploadDisabled());

    }

    public static void reportBoxEnabled() {
        FlurryAnalytics.logExF("box", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    public static void reportAutoNightMode() {
        FlurryAnalytics.logExF("auto_night_mode", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    public static void reportAdblockEnabled() {

        FlurryAnalytics.logExF("adblock", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    public static void reportReaderEnabled() {

        FlurryAnalytics.logExF("reader", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    public static void reportDownloaderEnabled() {

        FlurryAnalytics.logExF("downloader", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    public static void reportImageGalleryMode() {

        FlurryAnalytics.logExF("image_gallery_mode", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }


    public static void reportSaveWebpage() {
        FlurryAnalytics.logSaveUsage("save_webpage", PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    /**
     * Every layout mode passes through here, making this the single place where the mode is paired
     * with logHowDoodle and the upload flag.
     */
    private static void reportLayoutMode(String mode) {
        FlurryAnalytics.logHowDoodle(mode, PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }


    /**
     * Every share channel code passes through here to logMcSignIn with the upload flag.
     */
    private static void reportShareChannel(String channel) {
        FlurryAnalytics.logMcSignIn(channel, PreferenceManager2.getEventLogPrefs().isUploadDisabled());
    }

    // Appends the locale bucket and platform suffix to an event key
    private static String buildLocalizedKey(String base) {
        // Builds the key in the order base, country bucket, then _Android. Each base string ends
        // with an underscore, so UseGesture_ under en_US becomes UseGesture_US_Android.
        return base + getLocaleCountryCode() + "_Android";
    }
}
