/*
 * Reads and writes the browser's settings in the app's default SharedPreferences. Each getter
 * pairs a key with a fixed default, and each single-key setter goes through a PreferenceEditor
 * that applies its own change. Some values are derived rather than stored: the clear-on-exit
 * "enabled" checks pick the private or normal flag by isPrivateMode, and getFabItems assembles the
 * button slots. One-time behaviour is tracked by version-code markers: a check method finds its
 * marker at 0, stores MercuryApplication.versionCode, and acts once. The launch counter and the
 * code viewer feedback check share the stored launch count.
 */
package com.bravavo.mercury.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.solnodex.CardFacade;
import com.solnodex.Region;
import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.model.fab.FabAction;
import com.bravavo.mercury.model.gesture.GestureAction;
import com.bravavo.mercury.model.gesture.GestureType;
import com.bravavo.mercury.ui.widget.ColorPreference;
import com.bravavo.mercury.ui.widget.TabMode;
import com.bravavo.mercury.utils.BrowserConfig;
import com.bravavo.mercury.utils.MercuryStorage;

import java.io.File;
import java.util.ArrayList;

/**
 * The constructor is package-private, so instances come only from this package. Every instance
 * reads the same default preferences file, so a value written through one is seen by the others.
 */
public class BrowserPreferences extends BasePrefs {

    private SharedPreferences prefs;
    /**
     * Every call on this writer opens and applies its own editor, so consecutive setters are
     * separate applies rather than one batch.
     */
    private PreferenceEditor prefWriter;

    BrowserPreferences(Context context) {
        super(context);
        // prefs must be assigned before prefWriter is built and before getUserAgent runs, since
        // both read it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        prefWriter = new PreferenceEditor(prefs);

        // With nothing stored, getUserAgent returns the default, which is none of the three
        // presets, so the branch below writes that default into storage. A stored custom string is
        // likewise replaced on each construction.
        String userAgent = getUserAgent();

        // Reset to the default user agent unless one of the built-in presets is selected
        if (!"Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/29.0.1547.2 Safari/537.36".equals(userAgent) &&
                !"Mozilla/5.0 (iPad; CPU OS 6_0 like Mac OS X; en-us) AppleWebKit/536.26 (KHTML, like Gecko) Mercury/7.0 Mobile/10A403 Safari/8536.25".equals(userAgent) &&
                !"Mozilla/5.0 (iPhone; CPU iPhone OS 6_0 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Mercury/7.0 Mobile/10A403 Safari/8536.25".equals(userAgent)) {
            setUserAgent(BrowserConfig.getDefaultUserAgent(this.context));
        }
    }

    private int getMainLauncherCount() {
        return prefs.getInt("key_main_launcher_count", 0);
    }

    private void setFlashPlayerVersionCode(int versionCode) {
        prefWriter.putInt("key_flashplayerenable_versioncode", versionCode);
    }

    private void setGeolocationVersionCode(int versionCode) {
        prefWriter.putInt("key_geolocation_versioncode", versionCode);
    }

    /**
     * Reports whether the stored code equals versionCode and, when it does not, stores
     * versionCode, so the answer flips after the first mismatch. Example: stored 0, called with
     * 120, gives false and stores 120; the next call with 120 gives true.
     */
    private boolean checkMainLauncherVersion(int versionCode) {
        boolean sameVersion = prefs.getInt("key_main_launcher_versioncode", 0) == versionCode;
        if (!sameVersion) {
            setMainLauncherVersionCode(versionCode);
        }
        return sameVersion;
    }

    private void setMainLauncherVersionCode(int versionCode) {
        prefWriter.putInt("key_main_launcher_versioncode", versionCode);
    }

    private void setMainLauncherCount(int count) {
        prefWriter.putInt("key_main_launcher_count", count);
    }

    private boolean getAutoChangeMode(boolean defaultValue) {
        return prefs.getBoolean("cbp_auto_change_mode", defaultValue);
    }

    /**
     * Gestures are stored as string codes and decoded with GestureAction.fromCode. The default
     * passed in is an enum constant's own code, so an unset key decodes to that action.
     */
    public GestureAction getTwoFingersTapBottomAction() {
        return GestureAction.fromCode(prefs.getString("lp_gesture_two_fingers_tap_on_bottom", GestureAction.PAGE_BOTTOM.code));
    }

    public GestureAction getThreeFingersTapAction() {
        return GestureAction.fromCode(prefs.getString("lp_gesture_three_fingers_tap", GestureAction.CLOSE_TAB.code));
    }

    public GestureType getEdgeSwipeAction() {
        return GestureType.fromCode(prefs.getString("lp_gesture_left_and_right_edge_swipe", GestureType.BACK_FORWARD.code));
    }

    /**
     * Selects the private or normal flag by isPrivateMode and returns its negation, the same
     * pattern used by the forms, cookies and tabs checks below. With nothing stored, private mode
     * gives !true = false and normal mode gives !false = true.
     */
    public boolean isClearHistoryEnabled() {
        return isPrivateMode() ? !isClearHistoryPrivate() : !isClearHistoryNormal();
    }

    public boolean isClearHistoryPrivate() {
        return prefs.getBoolean("pref_cbp_clear_history", true);
    }

    public boolean isClearHistoryNormal() {
        return prefs.getBoolean("pref_cbp_clear_history_normal", false);
    }

    public boolean isClearSavedFormsEnabled() {
        return isPrivateMode() ? !isClearSavedFormsPrivate() : !isClearSavedFormsNormal();
    }

    public boolean isClearSavedFormsPrivate() {
        return prefs.getBoolean("pref_cbp_clear_saved_forms", true);
    }

    public boolean isClearSavedFormsNormal() {
        return prefs.getBoolean("pref_cbp_clear_saved_forms_normal", false);
    }


    public boolean isClearCookiesEnabled() {
        return isPrivateMode() ? !isClearCookiesPrivate() : !isClearCookiesNormal();
    }

    public boolean isClearCookiesPrivate() {
        return prefs.getBoolean("pref_cbp_clear_cookies", true);
    }

    public boolean isClearCookiesNormal() {
        return prefs.getBoolean("pref_cbp_clear_cookies_normal", false);
    }

    public boolean isClearAllTabsEnabled() {
        return isPrivateMode() ? !isClearAllTabsPrivate() : !isClearAllTabsNormal();
    }

    /**
     * Unlike the other private-mode flags, this one defaults to false, so with nothing stored
     * isClearAllTabsEnabled returns true in both modes.
     */
    public boolean isClearAllTabsPrivate() {
        return prefs.getBoolean("pref_cbp_clear_all_tabs", false);
    }

    public boolean isClearAllTabsNormal() {
        return prefs.getBoolean("pref_cbp_clear_all_tabs_normal", false);
    }

    public boolean isLightOff() {
        return prefs.getBoolean("cbp_light_off", false);
    }

    /**
     * Any stored int other than THUMBNAIL.code, including unknown values, maps to CLASSIC.
     */
    public TabMode getTabMode() {
        return prefs.getInt("cbp_classic_tab_mode", TabMode.THUMBNAIL.code) == TabMode.THUMBNAIL.code ? TabMode.THUMBNAIL : TabMode.CLASSIC;
    }

    public boolean isAutoFillForms() {
        return prefs.getBoolean("cbp_auto_fill_forms", true);
    }

    public boolean isDashboardCardPage() {
        return prefs.getBoolean("pref_dashboard_card_page", true);
    }

    public boolean isAutoFullscreen() {
        return prefs.getBoolean("cbp_auto_fullscreen", true);
    }

    public boolean isNavigationPage() {
        return prefs.getBoolean("cbp_navigation_page", true);
    }

    public boolean isNavigationPageChanged() {
        return prefs.getBoolean("cbp_navigation_page_changed", false);
    }

    public int getDashboardIndex() {
        // The fallback is the other of the two values. Region CN gives defaultIndex 1 and a
        // fallback of 0; any other region gives 0 and a fallback of 1. A stored index always wins.
        int defaultIndex = CardFacade.getRegion() == Region.CN ? 1 : 0;
        return prefs.getInt("pref_dashboard_index", defaultIndex == 0 ? 1 : 0);
    }

    public boolean isAdblockEnabled() {
        return isAdblock(false);
    }

    public boolean isPocketEnabled() {
        return isPocket(false);
    }

    public boolean isPageSourceViewer() {
        return prefs.getBoolean("cbp_page_source_viewer", true);
    }

    public void setTextSize(int size) {
        prefWriter.putInt("lp_text_size", size);
    }

    public void registerPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public void setTabMode(TabMode tabMode) {
        prefWriter.putInt("cbp_classic_tab_mode", tabMode.code);
    }

    public void setScreenRotation(String rotationName) {
        prefWriter.putString("lp_screen_rotation", rotationName);
    }

    public void setDayNightMode(boolean value) {
        prefWriter.putBoolean("cbp_day_night_mode", value);
    }

    /**
     * Both flags go into one editor and one apply, so they are written together, unlike the
     * single-key setters.
     */
    public void setFlashPlayerState(boolean enabled, boolean downloaded) {
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean("flash_player_mercury", enabled);
        prefEditor.putBoolean("flash_player_downloaded", downloaded);
        prefEditor.apply();
    }

    public boolean isAutoChangeMode() {
        return getAutoChangeMode(false);
    }

    public boolean getBooleanPref(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    // Floating Action Button

    public boolean isFabOn() {
        return prefs.getBoolean("pref_fab_on", true);
    }

    /**
     * The stored int (default 3) is an index into ColorPreference.colors, and the colour at that
     * index is returned. The stored index must lie within the array.
     */
    public int getFabColor() {
        return ColorPreference.colors[prefs.getInt("pref_fab_color", 3)];
    }

    /**
     * The direction is stored as a string and parsed here. It must be a decimal integer, or
     * Integer.parseInt throws NumberFormatException.
     */
    public int getFabDirection() {
        return Integer.parseInt(prefs.getString("pref_fab_direction", "1"));
    }

    public boolean isFabLabels() {
        return prefs.getBoolean("pref_fab_labels", true);
    }

    /**
     * Slot actions are string codes decoded by FabAction.fromCode, and each slot has its own
     * default code.
     */
    public FabAction getFabSlot1() {
        return FabAction.fromCode(prefs.getString("pref_fab_slot_1", "6"));
    }

    public FabAction getFabSlot2() {
        return FabAction.fromCode(prefs.getString("pref_fab_slot_2", "3"));
    }

    public FabAction getFabSlot3() {
        return FabAction.fromCode(prefs.getString("pref_fab_slot_3", "4"));
    }

    public FabAction getFabSlot4() {
        return FabAction.fromCode(prefs.getString("pref_fab_slot_4", "5"));
    }

    /**
     * Returns an empty list when the button is off. Otherwise it returns slots 1 to 4 in order,
     * leaving out NONE and keeping duplicates: slot actions A, NONE, B, B yield [A, B, B].
     */
    public ArrayList<FabAction> getFabItems() {
        ArrayList<FabAction> items = new ArrayList<FabAction>();

        if (isFabOn()) {
            FabAction slot1 = getFabSlot1();
            FabAction slot2 = getFabSlot2();
            FabAction slot3 = getFabSlot3();
            FabAction slot4 = getFabSlot4();

            if (slot1 != FabAction.NONE) {
                items.add(slot1);
            }
            if (slot2 != FabAction.NONE) {
                items.add(slot2);
            }
            if (slot3 != FabAction.NONE) {
                items.add(slot3);
            }
            if (slot4 != FabAction.NONE) {
                items.add(slot4);
            }
        }

        return items;
    }

    /**
     * Falls back to MercuryStorage.getDownloadsPath() both when nothing is stored and when the
     * stored path no longer exists or is not a directory. The fallback path itself is not checked.
     */
    public String getDownloadPath() {
        String path = prefs.getString("key_download_path", MercuryStorage.getDownloadsPath());
        File pathFile = new File(path);
        if (!pathFile.exists() || !pathFile.isDirectory()) {
            path = MercuryStorage.getDownloadsPath();
        }
        return path;
    }

    /**
     * Same fallback rule as getDownloadPath, with its own key.
     */
    public String getGalleryDownloadPath() {
        String path = prefs.getString("key_gallery_download_path", MercuryStorage.getDownloadsPath());
        File pathFile = new File(path);
        if (!pathFile.exists() || !pathFile.isDirectory()) {
            path = MercuryStorage.getDownloadsPath();
        }
        return path;
    }

    public boolean isLinkifyMode() {
        return prefs.getBoolean("cbp_linkfy_mode", false);
    }

    public boolean isPasscodeEnabled() {
        return prefs.getBoolean("cbp_passcode", false);
    }

    /**
     * Returns true only on the first call while the marker is 0. That call stores the current
     * version code, so later calls return false until the preferences are cleared.
     */
    public boolean checkLinkifyVersion() {
        boolean needShow = false;
        if (prefs.getInt("key_linkify_versioncode", 0) == 0) {
            prefWriter.putInt("key_linkify_versioncode", MercuryApplication.versionCode);
            needShow = true;
        }
        return needShow;
    }

    public boolean isFlashPlayerEnabled() {
        // From KitKat on, the first call with an unset marker records the version and forces both
        // flash flags off. Earlier releases skip this and only read the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (prefs.getInt("key_flashplayerenable_versioncode", 0) == 0) {
                setFlashPlayerVersionCode(MercuryApplication.versionCode);
                setFlashPlayerState(false, false);
            }
        }
        // The reset above used apply, which updates the in-memory values at once, so this read
        // already sees false.
        return prefs.getBoolean("flash_player_mercury", false);
    }

    public boolean isFlashPlayerDownloaded() {
        return prefs.getBoolean("flash_player_downloaded", false);
    }

    /**
     * Returned as a string with default "90"; parsing is left to the caller.
     */
    public String getBrowserHistorySize() {
        return prefs.getString("BrowserHistorySize", "90");
    }

    /**
     * Returns -1 when nothing is stored.
     */
    public int getLastVersionCode() {
        return prefs.getInt("LastVersionCode", -1);
    }

    public boolean isRestoreLastPage() {
        return prefs.getBoolean("PREFERENCES_BROWSER_RESTORE_LAST_PAGE", false);
    }

    public String getVolumeKeysBehaviour() {
        return prefs.getString("GeneralVolumeKeysBehaviour", "DEFAULT");
    }

    public String getBookmarksDatabase() {
        return prefs.getString("PREFERENCE_BOOKMARKS_DATABASE", "INTERNAL");
    }

    public int getDayBrightness() {
        return prefs.getInt("day_brightness_value", -1);
    }

    public int getNightBrightness() {
        return prefs.getInt("night_brightness_value", 10);
    }

    public boolean isFavoriteSearchEngines() {
        return prefs.getBoolean("cbp_favorite_search_engines", true);
    }

    public boolean isQrScanner() {
        return prefs.getBoolean("cbp_qr_scanner", false);
    }

    public boolean isVoiceSearch() {
        return prefs.getBoolean("cbp_voice_search", false);
    }

    public boolean isSpeedDial() {
        return prefs.getBoolean("cbp_speed_dial", false);
    }

    /**
     * True only when all four search options are off. With nothing stored, favourite search
     * engines defaults to true, so this returns false.
     */
    public boolean isAllSearchOptionsOff() {
        return !(isFavoriteSearchEngines() || isVoiceSearch() || isQrScanner() || isSpeedDial());
    }

    public boolean isShowQrScanner() {
        return prefs.getBoolean("cbp_show_qr_scanner", true);
    }

    public boolean isShowVoiceSearch() {
        return prefs.getBoolean("cbp_show_voice_search", true);
    }

    /**
     * Removes every key in the default file, including the version markers and the launch count,
     * so the one-time checks here fire again afterwards.
     */
    public void clearAll() {
        prefs.edit().clear().apply();
    }

    /**
     * The first call with an unset marker forces location off and records the version. From then
     * on this returns the same stored flag as isGeoLocation.
     */
    public boolean checkGeoLocationEnabled() {
        if (prefs.getInt("key_geolocation_versioncode", 0) == 0) {
            setGeolocationVersionCode(MercuryApplication.versionCode);
            prefWriter.putBoolean("pref_geo_location", false);
        }
        return prefs.getBoolean("pref_geo_location", false);
    }

    public boolean isGeoLocation() {
        return prefs.getBoolean("pref_geo_location", false);
    }

    // Counting restarts after a version change; true exactly on the third launch
    public boolean incrementLaunchCount() {
        // The count is read before checkMainLauncherVersion, which may store a new version code
        // but leaves the count alone. A version mismatch then resets the local count to 0.
        int mainLauncherCount = getMainLauncherCount();
        boolean sameVersion = checkMainLauncherVersion(MercuryApplication.versionCode);
        if (!sameVersion) {
            mainLauncherCount = 0;
        }
        mainLauncherCount++;
        // A count that reaches Integer.MAX_VALUE is pinned to 3, and that call returns true.
        // Traces: same version with 2 stored gives 3 and true; 3 stored gives 4 and false; a new
        // version with 7 stored restarts at 1 and gives false.
        if (mainLauncherCount >= Integer.MAX_VALUE) {
            mainLauncherCount = 3;
        }
        setMainLauncherCount(mainLauncherCount);
        return mainLauncherCount == 3;
    }

    /**
     * Fires at most once, and only while fewer than 3 launches are counted. It then sets the count
     * to 3, so incrementLaunchCount moves past 3 for this version and returns false until the
     * version changes.
     */
    public boolean checkCodeViewerFeedback() {
        boolean show = false;
        if (getMainLauncherCount() < 3) {
            if (prefs.getInt("key_code_viewer_feedback", 0) == 0) {
                prefWriter.putInt("key_code_viewer_feedback", MercuryApplication.versionCode);
                setMainLauncherCount(3);
                show = true;
            }
        }
        return show;
    }

    public boolean isGooglePlayOptions() {
        return prefs.getBoolean("pref_google_play_options", true);
    }

    public String getCardParams() {
        return prefs.getString("key_card_params", "");
    }

    public String getStartTime() {
        return prefs.getString("pref_start_time", "19:00");
    }

    public void unregisterPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public void setUserAgent(String userAgent) {
        prefWriter.putString("BrowserUserAgent", userAgent);
    }

    public void setDayNightModeBackup(boolean value) {
        prefWriter.putBoolean("cbp_day_night_mode_backup", value);
    }

    public void setDashboardIndex(int index) {
        prefWriter.putInt("pref_dashboard_index", index);
    }

    public String getEndTime() {
        return prefs.getString("pref_end_time", "08:00");
    }

    public void setLastVersionCode(int lastVerionCode) {
        prefWriter.putInt("LastVersionCode", lastVerionCode);
    }

    public void setHomepage(String homepage) {
        prefWriter.putString("etp_homepage", homepage);
    }

    public void setNoImage(boolean isNoImage) {
        prefWriter.putBoolean("cbp_no_image", isNoImage);
    }

    public void setDayBrightness(int brightness) {
        prefWriter.putInt("day_brightness_value", brightness);
    }

    public void setCardParams(String params) {
        prefWriter.putString("key_card_params", params);
    }

    public void setPrivateMode(boolean privode) {
        prefWriter.putBoolean("cbp_private_mode", privode);
    }

    public boolean isDayNightMode() {
        return prefs.getBoolean("cbp_day_night_mode", false);
    }

    public void setNightBrightness(int brightness) {
        prefWriter.putInt("night_brightness_value", brightness);
    }

    public void setSyncBookmark(boolean isAllow) {
        prefWriter.putBoolean("cbp_sync_bookmark", isAllow);
    }

    public boolean isDayNightModeBackup() {
        return prefs.getBoolean("cbp_day_night_mode_backup", false);
    }

    /**
     * True only on API 19 when the release string contains neither "4.4.4" nor "4.4.3", the marker
     * is unset, and the lower-cased accept type contains "mail" or "facebook". That case stores
     * the marker, so it succeeds once. A null or empty accept type returns false and leaves the
     * marker unset.
     */
    public boolean checkWebViewUploadFile(String acceptType) {
        boolean enable = false;
        if (Build.VERSION.SDK_INT == 19) {
            if (!(Build.VERSION.RELEASE.contains("4.4.4") || Build.VERSION.RELEASE.contains("4.4.3"))) {
                if (prefs.getInt("key_webview_upload_file_versioncode", 0) == 0) {
                    if (!TextUtils.isEmpty(acceptType)) {
                        String acceptStr = acceptType.toLowerCase();
                        if (acceptStr.contains("mail") || acceptStr.contains("facebook")) {
                            prefWriter.putInt("key_webview_upload_file_versioncode", MercuryApplication.versionCode);
                            enable = true;
                        }
                    }
                }
            }
        }
        return enable;
    }

    public String getScreenRotation() {
        return prefs.getString("lp_screen_rotation", "AUTO");
    }

    public void setDownloadPath(String path) {
        prefWriter.putString("key_download_path", path);
    }

    public void setSyncSpeedDial(boolean isAllow) {
        prefWriter.putBoolean("cbp_sync_speed_dial", isAllow);
    }

    public void setGalleryDownloadPath(String galleryDownloadPath) {
        prefWriter.putString("key_gallery_download_path", galleryDownloadPath);
    }

    public void setAutoFullscreen(boolean value) {
        prefWriter.putBoolean("cbp_auto_fullscreen", value);
    }

    public boolean isNoImage() {
        return prefs.getBoolean("cbp_no_image", false);
    }

    /**
     * The changed flag is set on the first call whatever value is passed, even one equal to the
     * current setting, and it is never cleared here.
     */
    public void setNavigationPage(boolean value) {
        if (!isNavigationPageChanged()) {
            setNavigationPageChanged(true);
        }
        prefWriter.putBoolean("cbp_navigation_page", value);
    }

    public boolean isPrivateMode() {
        return prefs.getBoolean("cbp_private_mode", false);
    }

    /**
     * While no value is stored, the default is computed through BrowserConfig on every read.
     */
    public String getUserAgent() {
        return prefs.getString("BrowserUserAgent", BrowserConfig.getDefaultUserAgent(context));
    }

    public void setNavigationPageChanged(boolean changed) {
        prefWriter.putBoolean("cbp_navigation_page_changed", changed);
    }

    public int getTextSize() {
        return prefs.getInt("lp_text_size", 2);
    }

    public void setPasscode(boolean enabled) {
        prefWriter.putBoolean("cbp_passcode", enabled);
    }

    public String getSearchUrl() {
        return prefs.getString("GeneralSearchUrl", BrowserConfig.googleSearchUrl);
    }

    public boolean isDropboxEnabled(boolean defaultValue) {
        return prefs.getBoolean("cbp_dropbox", defaultValue);
    }

    /**
     * An unset homepage and "about:start" both come back as "", so callers test a single value for
     * "no homepage".
     */
    public String getHomepage() {
        String hp = prefs.getString("etp_homepage", "");
        if ("about:start".equals(hp)) {
            hp = "";
        }
        return hp;
    }

    public boolean isGoogleDrive(boolean defaultValue) {
        return prefs.getBoolean("cbp_google_drive", defaultValue);
    }

    public boolean isSyncBookmark() {
        return prefs.getBoolean("cbp_sync_bookmark", true);
    }

    public boolean isOneDrive(boolean defaultValue) {
        return prefs.getBoolean("cbp_one_drive", defaultValue);
    }

    public boolean isSyncSpeedDial() {
        return prefs.getBoolean("cbp_sync_speed_dial", true);
    }

    public boolean isBox(boolean defaultValue) {
        return prefs.getBoolean("cbp_box", defaultValue);
    }

    /**
     * The "Enabled" wrappers fix the default of the matching parameterised getter: true for
     * reader, Wi-Fi file manager, downloader and image gallery, and false for adblock and pocket.
     */
    public boolean isReaderEnabled() {
        return isReader(true);
    }

    public boolean isAutoNightMode(boolean defaulfValue) {
        return prefs.getBoolean("pref_auto_night_mode", defaulfValue);
    }

    public boolean isTranslate() {
        return prefs.getBoolean("cbp_translate", true);
    }

    public boolean isAdblock(boolean defaultValue) {
        return prefs.getBoolean("cbp_adblock", defaultValue);
    }

    public boolean isWifiFileManagerEnabled() {
        return isWifiFileManager(true);
    }

    public boolean isReader(boolean defualtValue) {
        return prefs.getBoolean("cbp_reader", defualtValue);
    }

    public boolean isSearchPage() {
        return prefs.getBoolean("cbp_search_page", true);
    }

    public boolean isDownloader(boolean defaultValue) {
        return prefs.getBoolean("cbp_downloader", defaultValue);
    }

    public boolean isDownloaderEnabled() {
        return isDownloader(true);
    }

    public boolean isImageGalleryMode(boolean defaultValue) {
        return prefs.getBoolean("cbp_image_gallery_mode", defaultValue);
    }

    public boolean isImageGalleryEnabled() {
        return isImageGalleryMode(true);
    }

    public boolean isPocket(boolean defaultValue) {
        return prefs.getBoolean("cbp_pocket", defaultValue);
    }

    public boolean isScreenshotAndDoodle() {
        return prefs.getBoolean("cbp_screenshot_and_doodle", true);
    }

    public boolean isWifiFileManager(boolean defaultValue) {
        return prefs.getBoolean("cbp_wifi_file_manager", defaultValue);
    }

    public GestureAction getSwipeLeftGesture() {
        return GestureAction.fromCode(prefs.getString("lp_gesture_two_fingers_swipe_left", GestureAction.PREV_TAB.code));
    }

    public void setFabOn(boolean on) {
        prefWriter.putBoolean("pref_fab_on", on);
    }

    public GestureAction getSwipeRightGesture() {
        return GestureAction.fromCode(prefs.getString("lp_gesture_two_fingers_swipe_right", GestureAction.NEXT_TAB.code));
    }

    public GestureAction getSwipeUpGesture() {
        return GestureAction.fromCode(prefs.getString("lp_gesture_two_fingers_swipe_up", GestureAction.CLOSE_TAB.code));
    }

    public GestureAction getSwipeDownGesture() {
        return GestureAction.fromCode(prefs.getString("lp_gesture_two_fingers_swipe_down", GestureAction.NEW_TAB.code));
    }

    public GestureAction getTapOnTopGesture() {
        return GestureAction.fromCode(prefs.getString("lp_gesture_two_fingers_tap_on_top", GestureAction.PAGE_TOP.code));
    }

    public boolean isCookiesEnabled() {
        return prefs.getBoolean("BrowserEnableCookies", true);
    }

    public boolean isCacheDisabled() {
        return prefs.getBoolean("BrowserDisableCache", false);
    }

    public boolean isPluginsEnabled() {
        return prefs.getBoolean("BrowserEnablePlugins", true);
    }

    public boolean isRememberFormDataEnabled() {
        return prefs.getBoolean("BrowserEnableFormData", true);
    }

    public boolean isRememberPasswordsEnabled() {
        return prefs.getBoolean("BrowserEnablePasswords", true);
    }

    public boolean isHeaderEnabled() {
        return prefs.getBoolean("cbp_header", true);
    }

    public boolean isHistoryPageEnabled() {
        return prefs.getBoolean("cbp_history_page", true);
    }

    public boolean isBookmarkPageEnabled() {
        return prefs.getBoolean("cbp_bookmark_page", true);
    }

    /** A number kept for a file (viewer page, video position), 0 when none is stored. */
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    /**
     * Writes to the default preferences file through prefWriter, pairing with getInt under the
     * same caller-supplied key.
     */
    public void putInt(String key, int value) {
        prefWriter.putInt(key, value);
    }
}
