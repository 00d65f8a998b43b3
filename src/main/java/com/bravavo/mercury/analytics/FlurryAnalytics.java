/*
 * Turns app actions into Flurry events: each method builds a small map of string parameters and
 * calls FlurryAgent.logEvent, after first echoing the same event to the debug log through
 * logDebug. Before sending, most methods drop the event in three cases: a skip flag is set,
 * isBlockedUrl accepts the value about to be sent, or one of the constant gate methods says no.
 * Every gate method here returns a value that lets events pass. Counts are collapsed into a few
 * fixed buckets, either by bucketCount or by ranges written inline, so event names and values take
 * only a small set of forms. Event names are either literal strings or come from UsageEvents key
 * methods.
 */
package com.bravavo.mercury.analytics;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.flurry.android.FlurryAgent;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.widget.webview.CustomWebView;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.UrlUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Wraps FlurryAgent event logging. Every public method returns early when debug is true, and also
 * when its gate does not allow the event or logging is disabled.
 */
public class FlurryAnalytics {

    /**
     * Gate for the plain count, news, novel, video and card events; it returns true, so
     * invert(...) yields false and those events pass.
     */
    static boolean isAllowedByDefault() {
        return true;
    }

    /**
     * Gate for the build, linkify and private-mode events; true lets them through.
     */
    static boolean isAllowedLocal() {
        return true;
    }

    /**
     * Gate for the video player, doodle, sign-in, gesture-change and adblock-more events.
     */
    static boolean isAllowedAlways() {
        return true;
    }

    /**
     * Gate for the four fab events; since it returns true, only their debug or friendly flag can
     * stop them.
     */
    static boolean isAllowedFab() {
        return true;
    }

    /**
     * Gate for the adblock alert and filter-list events, which skip isBlockedUrl and check only
     * this gate and debug.
     */
    static boolean isAllowedFilter() {
        return true;
    }

    /**
     * False here, so the methods gated by it send their events.
     */
    static boolean isLoggingDisabled() {
        return false;
    }

    /**
     * Flips a gate result so each guard reads as 'return when not allowed'; invert(true) is false,
     * so the guard does not return.
     */
    static boolean invert(boolean value) {
        return !value;
    }

    /**
     * Drops an event when CustomWebView.isEmptyDashboardUrl accepts the value; callers pass the
     * value they are about to send, and numeric inputs are turned into strings first so they go
     * through the same check.
     */
    private static boolean isBlockedUrl(String url) {
        return CustomWebView.isEmptyDashboardUrl(url);
    }

    /**
     * There is no debug flag here; the only gate is the event-log preference, and when upload is
     * disabled neither the debug line nor the Flurry event is produced.
     */
    static void logEvent(String eventName) {
        if (!PreferenceManager2.getEventLogPrefs().isUploadDisabled()) {
            logDebug(eventName, null, null);
            FlurryAgent.logEvent(eventName);
        }
    }

    /**
     * Builds 'FlurryAgentWrapper:<event>' and appends '---><param>:<value>' only when paramName is
     * non-empty. For example, logDebug("tablet", "build", "") gives
     * 'FlurryAgentWrapper:tablet--->build:'. With a null or empty paramName, as from logEvent and
     * logFabSlots, only the event part is logged.
     */
    private static void logDebug(String event, String paramName, String paramValue) {
        String message = new StringBuilder("FlurryAgentWrapper:").append(event).toString();
        if (!TextUtils.isEmpty(paramName)) {
            message = new StringBuilder(String.valueOf(message)).append("--->")
                    .append(paramName).append(":").append(paramValue).toString();
        }

        MercuryUtils.logDebug(message);
    }

    /**
     * Encodes a flag as 1 or 0 so it can go into the string parameter map.
     */
    private static int toInt(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Collapses a count into five buckets. Below 5 gives 1, 5 to 9 gives 5, 10 to 19 gives 10, 20
     * to 29 gives 20, and 30 or more gives 30. For example, 7 gives 5 and 250 gives 30; zero and
     * negative counts give 1.
     */
    public static int bucketCount(int count) {
        if (count < 5) {
            return 1;
        }
        if (count < 10) {
            return 5;
        }
        if (count < 20) {
            return 10;
        }
        if (count < 30) {
            return 20;
        }

        return 30;
    }


    /**
     * Sends several Build hardware fields as one 'tablet' event; the debug line carries only the
     * event name and an empty build value.
     */
    public static void logBuildInfo(boolean debug) {
        if (debug || invert(isAllowedLocal())) {
            return;
        }
        logDebug("tablet", "build", "");
        Map<String, String> localHashMap = new HashMap<String, String>();
        localHashMap.put("build_board", Build.BOARD);
        localHashMap.put("build_brand", Build.BRAND);
        // The empty-string prefix makes the stored value a string, turning a null field into the
        // text 'null' rather than a null map value.
        localHashMap.put("build_cpu_abi", "" + Build.CPU_ABI);
        localHashMap.put("build_device", Build.DEVICE);
        localHashMap.put("build_model", Build.MODEL);

        FlurryAgent.logEvent("tablet", localHashMap);
    }

    public static void logLinkify(boolean debug) {
        if (debug || invert(isAllowedLocal())) {
            return;
        }

        // Only the country part of the default locale is sent, such as 'US' for en_US;
        // Locale.getCountry returns an empty string when the locale has no country.
        String country = Locale.getDefault().getCountry();
        logDebug("open_linkify", "locale", country);

        Map<String, String> localHashMap = new HashMap<String, String>();
        localHashMap.put("locale", country);

        FlurryAgent.logEvent("open_linkify", localHashMap);
    }

    public static void logPrivateMode(boolean debug) {
        if (debug || invert(isAllowedLocal())) {
            return;
        }

        logDebug("update_private_mode", "open", "");

        // Reads the four clear settings at the moment of the call and sends each as '1' or '0',
        // for example clear_history=1 when history clearing is on.
        boolean clearHistory = PreferenceManager2.getBrowserPreferences().isClearHistoryEnabled();
        boolean clearCookies = PreferenceManager2.getBrowserPreferences().isClearCookiesEnabled();
        boolean clearSavedForms = PreferenceManager2.getBrowserPreferences().isClearSavedFormsEnabled();
        boolean closeAllTabs = PreferenceManager2.getBrowserPreferences().isClearAllTabsEnabled();


        Map<String, String> localHashMap = new HashMap<String, String>();
        localHashMap.put("clear_history", "" + toInt(clearHistory));
        localHashMap.put("clear_cookies", "" + toInt(clearCookies));
        localHashMap.put("clear_saved_forms", "" + toInt(clearSavedForms));
        localHashMap.put("close_all_tabs", "" + toInt(closeAllTabs));

        FlurryAgent.logEvent("update_private_mode", localHashMap);
    }

    public static void logVideoUse(String url, long videoLength, boolean debug) {
        // The raw URL is both the value checked by isBlockedUrl and the 'type' parameter; the
        // length is sent as its decimal text.
        if (debug || isBlockedUrl(url) || invert(isAllowedAlways())) {
            return;
        }

        logDebug("use_vplayer", "type", url);
        Map<String, String> localHashMap = new HashMap<String, String>();
        localHashMap.put("type", url);
        localHashMap.put("length", "" + videoLength);

        FlurryAgent.logEvent("use_vplayer", localHashMap);
    }

    public static void logDoodle(int count, boolean debug) {
        // The count is turned into text so it passes through the same isBlockedUrl check as string
        // values.
        if (debug || isBlockedUrl("" + count) || invert(isAllowedAlways())) {
            return;
        }


        logDebug("use_doodle", "count", "" + count);
        Map<String, String> localHashMap = new HashMap<String, String>();
        localHashMap.put("count", "" + count);

        FlurryAgent.logEvent("use_doodle", localHashMap);

    }

    public static void logHowDoodle(String entry, boolean debug) {
        if (debug || isBlockedUrl(entry) || invert(isAllowedAlways())) {
            return;
        }

        logDebug("how_doodle", "type", entry);

        HashMap<String, String> localHashMap = new HashMap<String, String>();
        localHashMap.put("type", entry);

        FlurryAgent.logEvent("how_doodle", localHashMap);
    }

    public static void logVplayerFailed(String errorMessage, boolean debug) {
        if (debug || isBlockedUrl(errorMessage) || invert(isAllowedAlways())) {
            return;
        }

        logDebug("vplayer_failed", "type", errorMessage);

        HashMap<String, String> localHashMap = new HashMap<String, String>();
        localHashMap.put("type", errorMessage);

        FlurryAgent.logEvent("vplayer_failed", localHashMap);
    }

    public static void logMcSignIn(String entry, boolean debug) {
        if (debug || isBlockedUrl(entry) || invert(isAllowedAlways())) {
            return;
        }

        logDebug("mc_sign_in", "with", entry);

        HashMap<String, String> localHashMap = new HashMap<String, String>();
        localHashMap.put("with", entry);

        FlurryAgent.logEvent("mc_sign_in", localHashMap);
    }

    public static void logChangeGesture(String which, boolean debug) {
        // The empty-string prefix turns a null which into 'null', so the check, the debug line and
        // the map all receive a non-null string.
        if (debug || isBlockedUrl("" + which) || invert(isAllowedAlways())) {
            return;
        }

        logDebug("change_gesture", "change", "" + which);

        Map<String, String> localHashMap = new HashMap<String, String>();
        localHashMap.put("change", "" + which);

        FlurryAgent.logEvent("change_gesture", localHashMap);
    }


    public static void logCountPlain(int count, boolean debug) {
        // Sends the count as-is, without bucketing, under the key from
        // UsageEvents.weatherLocationKey().
        if (debug || isBlockedUrl("" + count) || invert(isAllowedByDefault())) {
            return;
        }

        logDebug(UsageEvents.weatherLocationKey(), "count", "" + count);

        HashMap<String, String> localHashMap = new HashMap<String, String>();
        localHashMap.put("count", "" + count);

        FlurryAgent.logEvent(UsageEvents.weatherLocationKey(), localHashMap);
    }

    public static void logFunc(int totalCount, String func, boolean debug) {
        // From here on, several methods use isLoggingDisabled, which returns false, as their gate
        // instead of invert(isAllowed...).
        if (debug || isBlockedUrl(func) || isLoggingDisabled()) {
            return;
        }

        // The bucket changes the event name, not the parameter. For example, totalCount 12 gives
        // bucket 10, which functionCountDayKey turns into the name, while func is sent unchanged.
        int count = bucketCount(totalCount);

        logDebug(UsageEvents.functionCountDayKey(count), "func", func);

        Map<String,String> localHashMap = new HashMap<String,String>();
        localHashMap.put("func", func);

        FlurryAgent.logEvent(UsageEvents.functionCountDayKey(count), localHashMap);
    }

    /**
     * key picks the event name through bucketCount and count picks the reported value; both are
     * bucketed, so only a few names and values occur.
     */
    public static void logCountByBucket(int key, int count, boolean debug) {
     if (debug || isBlockedUrl("" + count) || isLoggingDisabled()) {
            return;
        }

        // 1.map到bucket区间
        int bucket;
        // Up to 10, including zero and negatives, reports 10; 11 to 50 rounds down to a multiple
        // of 10; above 50 rounds down to a multiple of 50. For example, 37 gives 30, 50 gives 50,
        // 51 gives 50 and 149 gives 100.
        if (count <= 50) {
            if (count <= 10) {
                bucket = 10;
            } else {
                bucket = (count / 10) * 10;
            }
        } else {
            bucket = (count / 50) * 50;
        }

        // 2.将发送的数目转换为1，5，10，20，30，log到该区间里面
        int realKey = bucketCount(key);

        logDebug(UsageEvents.bookmarkCountDayKey(realKey), "count", "" + bucket);

        HashMap<String, String> localHashMap = new HashMap<String, String>();
        localHashMap.put("count", "" + bucket);

        FlurryAgent.logEvent(UsageEvents.bookmarkCountDayKey(realKey), localHashMap);
    }

    /**
     * Uses the same two-step bucketing as logCountByBucket, but multiples of 10 continue up to 100
     * before switching to multiples of 50, and the name comes from speedDialCountDayKey.
     */
    public static void logCountLarge(int key, int count, boolean debug) {
        if (debug || isBlockedUrl("" + count) || isLoggingDisabled()) {
            return;
        }

        // 1.map到bucket区间
        int bucket;
        // For example, 95 gives 90, 100 gives 100, 101 gives 100 and 175 gives 150; any count of
        // 10 or less gives 10.
        if (count <= 100) {
            if (count <= 10) {
                bucket = 10;
            } else {
                bucket = (count / 10) * 10;
            }
        } else {
            bucket = (count / 50) * 50;
        }

        // 2.将发送的数目转换为1，5，10，20，30，log到该区间里面
        int realKey = bucketCount(key);

        logDebug(UsageEvents.speedDialCountDayKey(realKey), "count", "" + bucket);

        HashMap<String, String> localHashMap = new HashMap<String, String>();
        localHashMap.put("count", "" + bucket);
        FlurryAgent.logEvent(UsageEvents.speedDialCountDayKey(realKey), localHashMap);
    }

    /**
     * This and the string methods after it share one pattern. The raw value is checked, echoed to
     * the debug log under a UsageEvents key, and sent as a single named parameter. They differ
     * only in key and parameter name.
     */
    public static void logTarget(String targetValue, boolean debug) {
        if (debug || isBlockedUrl(targetValue) || isLoggingDisabled()) {
            return;
        }

        // The empty-string prefix affects only the debug text; the map receives targetValue
        // unchanged.
        logDebug(UsageEvents.firstOperationKey(), "target", "" + targetValue);

        HashMap<String, String> localHashMap = new HashMap<String, String>();
        localHashMap.put("target", targetValue);

        FlurryAgent.logEvent(UsageEvents.firstOperationKey(), localHashMap);
    }

    public static void logWith(String withValue, boolean debug) {
        if (debug || isBlockedUrl(withValue) || isLoggingDisabled()) {
            return;
        }

        logDebug(UsageEvents.exploreWebsiteMethodBKey(), "with", "" + withValue);

        HashMap<String, String> localHashMap = new HashMap<String, String>();
        localHashMap.put("with", withValue);

        FlurryAgent.logEvent(UsageEvents.exploreWebsiteMethodBKey(), localHashMap);
    }

    public static void logSaveUsage(String withValue, boolean debug) {
        if (debug || isBlockedUrl(withValue) || isLoggingDisabled()) {
            return;
        }

        logDebug(UsageEvents.downloadContentKey(), "with", "" + withValue);

        HashMap<String, String> localHashMap = new HashMap<String, String>();
        localHashMap.put("with", withValue);
        FlurryAgent.logEvent(UsageEvents.downloadContentKey(), localHashMap);
    }

    public static void logEx(String exValue, boolean debug) {
        if (debug || isBlockedUrl(exValue) || isLoggingDisabled()) {
            return;
        }

        logDebug(UsageEvents.openExtensionKey(), "ex", "" + exValue);

        HashMap<String, String> localHashMap = new HashMap<String, String>();
        localHashMap.put("ex", exValue);

        FlurryAgent.logEvent(UsageEvents.openExtensionKey(), localHashMap);
    }


    public static void logExF(String exValue, boolean debug) {
        if (debug || isBlockedUrl(exValue) || isLoggingDisabled()) {
            return;
        }

        logDebug(UsageEvents.useExtensionKey(), "ex", "" + exValue);

        HashMap<String, String> localHashMap = new HashMap<String, String>();
        localHashMap.put("ex", exValue);

        FlurryAgent.logEvent(UsageEvents.useExtensionKey(), localHashMap);
    }

    public static void logType1(String typeValue, boolean debug) {
        if (debug || isBlockedUrl(typeValue) || isLoggingDisabled()) {
            return;
        }

        logDebug(UsageEvents.openFileKey(), "type", "" + typeValue);

        HashMap<String, String> localHashMap = new HashMap<String, String>();
        localHashMap.put("type", typeValue);

        FlurryAgent.logEvent(UsageEvents.openFileKey(), localHashMap);
    }

    /**
     * Groups the count into four values with inclusive upper bounds. Up to 5 gives 1, 6 to 10
     * gives 5, 11 to 15 gives 10, and anything above gives 15. For example, 5 gives 1 here while
     * bucketCount(5) gives 5, and 12 gives 10.
     */
    public static void logSmallCount(int count, boolean debug) {
        if (debug || isBlockedUrl("" + count) || isLoggingDisabled()) {
            return;
        }

        int key = 1;
        if (count <= 5) {
            key = 1;
        } else if (count <= 10) {
            key = 5;
        } else if (count <= 15) {
            key = 10;
        } else {
            key = 15;
        }

        logDebug(UsageEvents.tabsCountUserOpenedKey(), "count", "" + key);
        Map<String,String> localHashMap = new HashMap<String,String>();
        localHashMap.put("count", "" + key);
        FlurryAgent.logEvent(UsageEvents.tabsCountUserOpenedKey(), localHashMap);
    }

    public static void logFuncI(String urlFunc, boolean debug) {
        if (debug || isBlockedUrl(urlFunc) || isLoggingDisabled()) {
            return;
        }

        logDebug(UsageEvents.addressBarClickKey(), "func", "" + urlFunc);

        HashMap<String, String> localHashMap = new HashMap<String, String>();
        localHashMap.put("func", urlFunc);
        FlurryAgent.logEvent(UsageEvents.addressBarClickKey(), localHashMap);
    }

    public static void logFuncJ(String menus, boolean debug) {
        if (debug || isBlockedUrl(menus) || isLoggingDisabled()) {
            return;
        }

        logDebug(UsageEvents.menuClickKey(), "func", "" + menus);

        HashMap<String, String> localHashMap = new HashMap<String, String>();
        localHashMap.put("func", menus);
        FlurryAgent.logEvent(UsageEvents.menuClickKey(), localHashMap);
    }

    /**
     * The news, novel and video click methods are gated by isAllowedByDefault rather than
     * isLoggingDisabled and send their value under 'type'.
     */
    public static void logTypeO(String newsVal, boolean debug) {
        if (debug || isBlockedUrl(newsVal) || invert(isAllowedByDefault())) {
            return;
        }

        logDebug(UsageEvents.newsClickKey(), "type", newsVal);

        HashMap<String, String> localHashMap = new HashMap<String, String>();
        localHashMap.put("type", newsVal);
        FlurryAgent.logEvent(UsageEvents.newsClickKey(), localHashMap);
    }

    public static void logTypeP(String novelVal, boolean debug) {
        if (debug || isBlockedUrl(novelVal) || invert(isAllowedByDefault())) {
            return;
        }

        logDebug(UsageEvents.novelClickKey(), "type", novelVal);

        HashMap<String, String> localHashMap = new HashMap<String, String>();
        localHashMap.put("type", novelVal);
        FlurryAgent.logEvent(UsageEvents.novelClickKey(), localHashMap);
    }


    public static void logTypeQ(String videoVal, boolean debug) {
        if (debug || isBlockedUrl(videoVal) || invert(isAllowedByDefault())) {
            return;
        }

        logDebug(UsageEvents.videoClickKey(), "type", videoVal);

        HashMap<String, String> localHashMap = new HashMap<String, String>();
        localHashMap.put("type", videoVal);
        FlurryAgent.logEvent(UsageEvents.videoClickKey(), localHashMap);
    }

    /**
     * The value is sent under 'content' exactly as passed in; it is not counted or bucketed here.
     */
    public static void logContent(String gestureCount, boolean debug) {
        if (debug || isBlockedUrl(gestureCount) || isLoggingDisabled()) {
            return;
        }

        logDebug(UsageEvents.useGestureKey(), "content", "" + gestureCount);

        HashMap<String, String> localHashMap = new HashMap<String, String>();
        localHashMap.put("content", gestureCount);
        FlurryAgent.logEvent(UsageEvents.useGestureKey(), localHashMap);
    }
    /**
     * Gated by isAllowedByDefault; sends the card name under 'card' for both the debug line and
     * the event.
     */
    public static void logCard(String cardName, boolean debug) {
        if (debug || isBlockedUrl(cardName) || invert(isAllowedByDefault())) {
            return;
        }

        logDebug(UsageEvents.closeCardKey(), "card", cardName);

        HashMap<String, String> localHashMap = new HashMap<String, String>();
        localHashMap.put("card", cardName);
        FlurryAgent.logEvent(UsageEvents.closeCardKey(), localHashMap);
    }

    /**
     * The page number is turned into text for both the check and the 'which' parameter; for
     * example, 2 becomes '2'.
     */
    public static void logAdblockMore(int morePage, boolean debug) {
        if (debug || isBlockedUrl("" + morePage) || invert(isAllowedAlways())) {
            return;
        }

        logDebug("adblock_more", "which", morePage + "");

        Map<String,String> localHashMap = new HashMap<String,String>();
        localHashMap.put("which", morePage + "");
        FlurryAgent.logEvent("adblock_more", localHashMap);
    }

    /**
     * Skips isBlockedUrl; only debug and isAllowedFilter can stop it. The + "" affects only the
     * debug text, where a null becomes 'null'; the map gets clickedBtn unchanged.
     */
    public static void logAlertAdblock(String clickedBtn, boolean debug) {
        if (debug || invert(isAllowedFilter())) {
            return;
        }

        logDebug("alert_adblock_open", "type", clickedBtn + "");

        Map<String,String> localHashMap = new HashMap<String,String>();
        localHashMap.put("type", clickedBtn);
        FlurryAgent.logEvent("alert_adblock_open", localHashMap);
    }

    public static void logFilterList(String enabled, boolean debug) {
        if (debug || invert(isAllowedFilter())) {
            return;
        }

        logDebug("add_filter_list", "list", enabled + "");

        Map<String,String> localHashMap = new HashMap<String,String>();
        localHashMap.put("list", enabled);
        FlurryAgent.logEvent("add_filter_list", localHashMap);
    }

    /**
     * Reads the four fab slot preferences at call time and sends each slot's name; the empty
     * parameter name means the debug line is just 'fab_slots'.
     */
    static void logFabSlots(boolean debug) {
        if (debug || invert(isAllowedFab())) {
            return;
        }

        logDebug("fab_slots", "", "");

        Map<String,String> localHashMap = new HashMap<String,String>();
        localHashMap.put("slot1", PreferenceManager2.getBrowserPreferences().getFabSlot1().getName());
        localHashMap.put("slot2", PreferenceManager2.getBrowserPreferences().getFabSlot2().getName());
        localHashMap.put("slot3", PreferenceManager2.getBrowserPreferences().getFabSlot3().getName());
        localHashMap.put("slot4", PreferenceManager2.getBrowserPreferences().getFabSlot4().getName());
        FlurryAgent.logEvent("fab_slots", localHashMap);
    }

    static void logFabUse(String usedLabel, boolean debug) {
        if (debug || invert(isAllowedFab())) {
            return;
        }

        logDebug("fab_use", "func", usedLabel + "");

        Map<String,String> localHashMap = new HashMap<String,String>();
        localHashMap.put("func", usedLabel);
        FlurryAgent.logEvent("fab_use", localHashMap);
    }

    /**
     * The skip flag here is named friendly, but it is checked the same way as debug: true returns
     * before anything is logged.
     */
    static void logFabColor(boolean friendly) {
        if (friendly || invert(isAllowedFab())) {
            return;
        }

        // The debug line carries an empty color value; only the Flurry map has the color, as the
        // text of getFabColor().
        logDebug("fab_color", "color", "");

        Map<String,String> localHashMap = new HashMap<String,String>();
        localHashMap.put("color", PreferenceManager2.getBrowserPreferences().getFabColor() + "");
        FlurryAgent.logEvent("fab_color", localHashMap);
    }

    static void logFabLabel(boolean friendly) {
        if (friendly || invert(isAllowedFab())) {
            return;
        }

        // The debug line shows true or false, but the event sends 'open' or 'close' for the same
        // setting.
        boolean fab_label_enabled = PreferenceManager2.getBrowserPreferences().isFabLabels();
        logDebug("fab_label", "status", fab_label_enabled + "");

        Map<String,String> localHashMap = new HashMap<String,String>();
        localHashMap.put("status", fab_label_enabled ? "open" : "close");
        FlurryAgent.logEvent("fab_label", localHashMap);
    }


    public static void logSearchEngine(String se, boolean debug) {
        if (debug || isBlockedUrl(se) || isLoggingDisabled()) {
            return;
        }


        logDebug(UsageEvents.useSearchEngineKey(), "se", "" + se);

        Map<String,String> localHashMap = new HashMap<String,String>();
        localHashMap.put("se", se);

        FlurryAgent.logEvent(UsageEvents.useSearchEngineKey(), localHashMap);
    }

    /**
     * Unlike its neighbours, this method changes the value before sending it.
     */
    public static void logHost(String hostValue, boolean debug) {
        if (debug || isBlockedUrl(hostValue) || isLoggingDisabled()) {
            return;
        }

        // The debug log gets the raw value, while the event gets only the host from
        // UrlUtils.extractHost.
        logDebug(UsageEvents.exploreWebsiteHostKey(), "host", "" + hostValue);

        // The host is encoded with the platform default charset, and Base64.DEFAULT adds a
        // trailing newline to the encoded text.
        String value = Base64.encodeToString(UrlUtils.extractHost(hostValue).getBytes(), Base64.DEFAULT);

        Map<String,String> localHashMap = new HashMap<String,String>();
        localHashMap.put("host", value);
        FlurryAgent.logEvent(UsageEvents.exploreWebsiteHostKey(), localHashMap);
    }

    /**
     * The long-press and star-click methods follow the same single-parameter pattern under the
     * name 'func'.
     */
    public static void logFuncK(String longPress, boolean debug) {
        if (debug || isBlockedUrl(longPress) || isLoggingDisabled()) {
            return;
        }

        logDebug(UsageEvents.longClickOnPageKey(), "func", "" + longPress);

        Map<String,String> localHashMap = new HashMap<String,String>();
        localHashMap.put("func", longPress);
        FlurryAgent.logEvent(UsageEvents.longClickOnPageKey(), localHashMap);
    }

    public static void logFuncL(String starClick, boolean debug) {
        if (debug || isBlockedUrl(starClick) || isLoggingDisabled()) {
            return;
        }

        logDebug(UsageEvents.clickStarFuncKey(), "func", "" + starClick);

        Map<String,String> localHashMap = new HashMap<String,String>();
        localHashMap.put("func", starClick);
        FlurryAgent.logEvent(UsageEvents.clickStarFuncKey(), localHashMap);
    }


}
