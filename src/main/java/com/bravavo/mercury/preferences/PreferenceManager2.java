/*
 * Keeps one lazily created instance of each preference wrapper in a static field and returns it
 * through a getter, so every caller in the process shares the same object and the
 * SharedPreferences file it opened. Most getters build their instance from
 * MercuryApplication.getInstance(). Those that take a Context use it only on the first call that
 * finds the field null, and later calls ignore the argument. clearAllPrefs goes through the same
 * getters, so it also creates any wrapper not yet built, just to wipe it.
 */
package com.bravavo.mercury.preferences;

import android.content.Context;

import com.bravavo.mercury.MercuryApplication;

public final class PreferenceManager2 {

    /**
     * 这些类的prefs在clearAllPrefs方法中清空（EventLogPrefs除外）。
     * 如需在某类中添加键值对，需要先在clearAllPrefs中添加类中的清空函数，否则会出现数据未清干净的情况。
     */

    private static AppPrefs appPrefs;

    /**
     * These fields, like appPrefs above, stay null until their getter first runs. Nothing sets
     * them back to null, so after clearAllPrefs callers keep getting the same instances.
     */
    private static BrowserPreferences browserPreferences;
    private static DeleteFileStore deleteFileStore;
    private static MusicFilePathStore musicFilePathStore;
    private static FolderPathStore folderPathStore;
    private static MusicPrefs musicPrefs;
    private static AccountPrefs accountPrefs;
    private static ReadingListSettings readingListSettings;
    private static NewFilesStore newFilesStore;
    private static ReadingListPurifyPrefs readingListPurifyPrefs;
    private static PasscodePrefs passcodePrefs;
    private static MenuOrderPrefs menuOrderPrefs;
    private static NavigationPrefs navigationPrefs;
    private static SpeedDialPrefs speedDialPrefs;
    private static SearchEnginePrefs searchEnginePrefs;
    private static SharePrefs sharePrefs;
    private static AppDirPrefs appDirPrefs;
    private static FileManagerStore fileManagerStore;
    private static ThemePrefs themePrefs;
    private static VersionPrefs versionPrefs;
    private static SearchAdvicePrefs searchAdvicePrefs;
    private static EventLogPrefs eventLogPrefs;
    private static WeatherCardPrefs weatherCardPrefs;
    private static CardPrefs cardPrefs;
    private static LbsPrefs lbsPrefs;
    private static MenuAddPrefs menuAddPrefs;
    private static AdblockPrefs adblockPrefs;

    public static BrowserPreferences getBrowserPreferences() {
        if (browserPreferences == null) {
            browserPreferences = new BrowserPreferences(MercuryApplication.getInstance());
        }
        return browserPreferences;
    }

    /**
     * The context is read only while deleteFileStore is still null. If another caller has already
     * created the store, the argument passed here has no effect.
     */
    public static DeleteFileStore getDeleteFileStore(Context context) {
        if (deleteFileStore == null) {
            deleteFileStore = new DeleteFileStore(context);
        }
        return deleteFileStore;
    }

    public static AppPrefs getAppPrefs() {
        if (appPrefs == null) {
            appPrefs = new AppPrefs(MercuryApplication.getInstance());
        }
        return appPrefs;
    }

    /**
     * The same first-call rule applies here: the store keeps the preferences file it opened from
     * the first caller's context.
     */
    public static MusicFilePathStore getMusicFilePathStore(Context context) {
        if (musicFilePathStore == null) {
            musicFilePathStore = new MusicFilePathStore(context);
        }
        return musicFilePathStore;
    }

    public static FolderPathStore getFolderPathStore() {
        if (folderPathStore == null) {
            folderPathStore = new FolderPathStore(MercuryApplication.getInstance());
        }
        return folderPathStore;
    }

    public static MusicPrefs getMusicPrefs(Context context) {
        if (musicPrefs == null) {
            musicPrefs = new MusicPrefs(context);
        }
        return musicPrefs;
    }

    public static AccountPrefs getAccountPrefs() {
        if (accountPrefs == null) {
            accountPrefs = new AccountPrefs(MercuryApplication.getInstance());
        }
        return accountPrefs;
    }

    public static ReadingListSettings getReadingListSettings(Context context) {
        if (readingListSettings == null) {
            readingListSettings = new ReadingListSettings(context);
        }
        return readingListSettings;
    }

    public static NewFilesStore getNewFilesStore() {
        if (newFilesStore == null) {
            newFilesStore = new NewFilesStore(MercuryApplication.getInstance());
        }
        return newFilesStore;
    }

    public static ReadingListPurifyPrefs getReadingListPurifyPrefs(Context context) {
        if (readingListPurifyPrefs == null) {
            readingListPurifyPrefs = new ReadingListPurifyPrefs(context);
        }
        return readingListPurifyPrefs;
    }

    public static SpeedDialPrefs getSpeedDialPrefs() {
        if (speedDialPrefs == null) {
            speedDialPrefs = new SpeedDialPrefs(MercuryApplication.getInstance());
        }
        return speedDialPrefs;
    }


    /**
     * Each wrapper is fetched through its getter, so one not yet built is created here only to be
     * cleared. The context matters only for the getters that take one, and only while their
     * instance does not yet exist. The shown clear methods, clear9 to clear14, end in apply(),
     * which updates in-memory values at once and writes the files in the background. This method
     * can therefore return before the files are rewritten.
     */
    public static void clearAllPrefs(Context context) {
        getAppPrefs().clearAll();
        getBrowserPreferences().clearAll();
        getNewFilesStore().clearAll();
        getFolderPathStore().clearAll();
        getDeleteFileStore(context).clearAll();
        getFileManagerStore().clearAll();
        getAppDirPrefs().clearPrefs();
        getMenuOrderPrefs().clearPrefs();
        getMusicPrefs(context).clearPrefs();
        getNavigationPrefs().clearPrefs();
        getPasscodePrefs().clearPrefs();
        // clear10 empties that whole file, so the purify keyword list and the add-from-friends
        // flag are removed together.
        getReadingListPurifyPrefs(context).clear10();
        // After clear9, the reading list getters fall back to their defaults: font size 2, Wi-Fi
        // only true, Pocket sync false and reading type 0.
        getReadingListSettings(context).clear9();
        getSearchEnginePrefs().clear12();
        getSharePrefs().clear13();
        // clear14 drops both the path-to-index and index-to-path entries. Any index saved
        // elsewhere then resolves through getPathByIndex to an empty string, and getOrAddIndex
        // numbers new paths from 0 again, since half of an empty map's size is 0.
        getMusicFilePathStore(context).clear14();
        getSpeedDialPrefs().clear();
        getAccountPrefs().clear();
        getThemePrefs().clear();
        getVersionPrefs().clear();
        // With the saved string gone, SearchAdvicePrefs falls back to the default group order with
        // every group selected.
        getSearchAdvicePrefs().clear11();
        getCardPrefs().clearAll();
        getWeatherCardPrefs().clear();
        getLbsPrefs().clearPrefs();
        getMenuAddPrefs().clearPrefs();
        getAdblockPrefs().clearAll();
    }


    public static PasscodePrefs getPasscodePrefs() {
        if (passcodePrefs == null) {
            passcodePrefs = new PasscodePrefs(MercuryApplication.getInstance());
        }
        return passcodePrefs;
    }

    public static MenuOrderPrefs getMenuOrderPrefs() {
        if (menuOrderPrefs == null) {
            menuOrderPrefs = new MenuOrderPrefs(MercuryApplication.getInstance());
        }
        return menuOrderPrefs;
    }

    public static NavigationPrefs getNavigationPrefs() {
        if (navigationPrefs == null) {
            navigationPrefs = new NavigationPrefs(MercuryApplication.getInstance());
        }
        return navigationPrefs;
    }

    public static SearchEnginePrefs getSearchEnginePrefs() {
        if (searchEnginePrefs == null) {
            searchEnginePrefs = new SearchEnginePrefs(MercuryApplication.getInstance());
        }
        return searchEnginePrefs;
    }

    public static SharePrefs getSharePrefs() {
        if (sharePrefs == null) {
            sharePrefs = new SharePrefs(MercuryApplication.getInstance());
        }
        return sharePrefs;
    }

    public static AppDirPrefs getAppDirPrefs() {
        if (appDirPrefs == null) {
            appDirPrefs = new AppDirPrefs(MercuryApplication.getInstance());
        }
        return appDirPrefs;
    }


    public static FileManagerStore getFileManagerStore() {
        if (fileManagerStore == null) {
            fileManagerStore = new FileManagerStore(MercuryApplication.getInstance());
        }
        return fileManagerStore;
    }

    public static ThemePrefs getThemePrefs() {
        if (themePrefs == null) {
            themePrefs = new ThemePrefs(MercuryApplication.getInstance());
        }
        return themePrefs;
    }

    public static VersionPrefs getVersionPrefs() {
        if (versionPrefs == null) {
            versionPrefs = new VersionPrefs(MercuryApplication.getInstance());
        }
        return versionPrefs;
    }

    public static SearchAdvicePrefs getSearchAdvicePrefs() {
        if (null == searchAdvicePrefs) {
            searchAdvicePrefs = new SearchAdvicePrefs(MercuryApplication.getInstance());
        }
        return searchAdvicePrefs;
    }

    public static EventLogPrefs getEventLogPrefs() {
        if (null == eventLogPrefs) {
            eventLogPrefs = new EventLogPrefs(MercuryApplication.getInstance());
        }
        return eventLogPrefs;
    }

    public static WeatherCardPrefs getWeatherCardPrefs() {
        if(null == weatherCardPrefs){
            weatherCardPrefs = new WeatherCardPrefs(MercuryApplication.getInstance());
        }
        return weatherCardPrefs;
    }

    public static CardPrefs getCardPrefs() {
        if(null == cardPrefs){
            cardPrefs = new CardPrefs(MercuryApplication.getInstance());
        }
        return cardPrefs;
    }

    public static LbsPrefs getLbsPrefs() {
        if(null == lbsPrefs){
            lbsPrefs = new LbsPrefs(MercuryApplication.getInstance());
        }
        return lbsPrefs;
    }

    public static MenuAddPrefs getMenuAddPrefs() {
        if(null == menuAddPrefs){
            menuAddPrefs = new MenuAddPrefs(MercuryApplication.getInstance());
        }
        return menuAddPrefs;
    }

    public static AdblockPrefs getAdblockPrefs() {
        if (adblockPrefs == null) {
            // Unlike the other getters, this one is built from MercuryApplication.getAppContext()
            // instead of getInstance().
            adblockPrefs = new AdblockPrefs(MercuryApplication.getAppContext());
        }
        return adblockPrefs;
    }
}
