/*
 * Records in the "mercury_flurry_log_event" preferences file which analytics events have already
 * been sent, so that each usage event reaches FlurryAnalytics or UsageEvents once, once per day,
 * or once per day number within a 30-day window. An integer upload flag gates nearly every method:
 * when it holds anything other than 1, most recorders return before reading or writing state. The
 * timing methods share one start time, written by whichever of recordBsfUsage or
 * recordFeatureUsage runs first, and count day numbers from it with DateUtils.daysBetween.
 * onSettingChanged maps preference keys to one-time extension events.
 */
package com.bravavo.mercury.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.analytics.FlurryAnalytics;
import com.bravavo.mercury.analytics.UsageEvents;
import com.bravavo.mercury.utils.DateUtils;

public class EventLogPrefs extends BasePrefs{

	/**
	 * Key names in this file act as "already sent" markers; renaming one makes its event look
	 * unsent, so it is logged again.
	 */
	private final static String KEY_OPEN_BROWSE_ACTION_FIRST = "key_open_browser_action_first";
	
	private final static String VALUE_BROWSE_ACTION_SPEEDDIAL = "speeddial";
	private final static String VALUE_BROWSE_ACTION_BOOKMARK = "bookmark";
	private final static String VALUE_BROWSE_ACTION_NAVIGATION = "navigation";
	
	private final static String VALUE_BROWSE_ACTION_OMNI = "omni";
	
	private final static String VALUE_BROWSE_ACTION_READINGLIST = "readinglist";
	
	private final static String VALUE_BROWSE_ACTION_PRINTER = "printer";
	
	private final static String VALUE_BROWSE_ACTION_FILEMANAGER = "filemanager";
	
	private final static String KEY_USESAVEFILLPASS = "key_usesavefillpass";
	
	private final static String VALUE_USESAVEFILLPASS_SAVE = "save";
	
	/**
	 * Start time shared by recordBsfUsage and every recordFeatureUsage caller; 0 means unset, and
	 * day 1 is the day it was written.
	 */
	private static final String KEY_TIME_RECORD_BSF_START = "key_time_record_bsf_start";
	
	/**
	 * Time of the last day number logged by recordBsfUsage, used to work out which day numbers are
	 * still missing.
	 */
	private static final String KEY_TIME_RECORD_BSF_UPDATE = "key_time_record_bsf_update";
	
	private final static String KEY_FLE_IS_UPLOAD = "key_fle_is_upload";
	
	private final static String KEY_OPENEXTENSION_DROPBOX = "key_openextension_dropbox";
	
	private final static String KEY_OPENEXTENSION_GOOGLE_DRIVE = "key_openextension_google_drive";
	
	private final static String KEY_OPENEXTENSION_ONE_DRIVE = "key_openextension_one_drive";
	
	private final static String KEY_OPENEXTENSION_BOX = "key_openextension_box";
	
	private final static String KEY_OPENEXTENSION_AUTO_NIGHT_MODE = "key_openextension_auto_night_mode";
	
	private final static String KEY_OPENEXTENSION_ADBLOCK = "key_openextension_adblock";
	
	private final static String KEY_OPENEXTENSION_POCKET = "key_openextension_pocket";
	
	private final static String KEY_OPENEXTENSION_AUTO_CHANGE_MODE = "key_openextension_auto_change_mode";
	
	private final static String KEY_OPENEXTENSION_IMAGE_GALLERY_MODE = "key_openextension_image_gallery_mode";
	
	private final static String KEY_OPENEXTENSION_WIFI_FILE_MANAGER = "key_openextension_wifi_file_manager";
	
	private final static String KEY_OPENEXTENSION_READER = "key_openextension_reader";
	
	private final static String KEY_OPENEXTENSION_DOWNLOADER = "key_openextension_downloader";
	
	private final static String KEY_UPLOADTABLETINFO_VERSIONCODE = "key_uploadtabletinfo_versioncode";
	
	private final static String KEY_TIME_RECORD_FUNC_UPDATE_SPEEDDIAL = "key_time_record_func_update_speeddial";
	
	private final static String KEY_TIME_RECORD_FUNC_UPDATE_BOOKMARK = "key_time_record_func_update_bookmark";
	
	private final static String KEY_TIME_RECORD_FUNC_UPDATE_SEARCH = "key_time_record_func_update_search";
	
	private final static String KEY_TIME_RECORD_FUNC_UPDATE_FILEMANAGER = "key_time_record_func_update_filemanager";
	
	private final static String KEY_TIME_RECORD_FUNC_UPDATE_READINGLIST = "key_time_record_func_update_readinglist";
	
	private final static String KEY_TIME_RECORD_FUNC_UPDATE_THEME = "key_time_record_func_update_theme";
	
	private final static String KEY_TIME_RECORD_FUNC_UPDATE_NAVIGATION = "key_time_record_func_update_navigation";
	
	private final static String KEY_TIME_RECORD_FUNC_UPDATE_SETTINGS = "key_time_record_func_update_settings";
	
	private final static String KEY_TIME_RECORD_FUNC_UPDATE_PRINTER = "key_time_record_func_update_printer";
	
	private final static String KEY_TIME_RECORD_FUNC_UPDATE_INCOGNITO = "key_time_record_func_update_incognito";
	
	private final static String KEY_TIME_RECORD_FUNC_UPDATE_GALLERY_MODE = "key_time_record_func_update_download_gallery_mode";
	
	private final static String KEY_TIME_RECORD_FUNC_UPDATE_PLUGIN_DOWNLOADER = "key_time_record_func_update_download_plugin_downloader";
	
	private final static String KEY_TIME_RECORD_FUNC_UPDATE_DOWNLOAD_DOWNLOAD_LINK = "key_time_record_func_update_download_download_link";
	
	private final static String KEY_TIME_RECORD_FUNC_UPDATE_DOWNLOAD_SAVE_WEBPAGE = "key_time_record_func_update_download_save_webpage";
	
	private final static String KEY_TIME_RECORD_FUNC_UPDATE_DOWNLOAD_SAVE_ALBUM = "key_time_record_func_update_download_save_album";
	
	private final static String KEY_TIME_RECORD_FUNC_UPDATE_DOWNLOAD_SAVE_FILES = "key_time_record_func_update_download_save_files";
    
    private final static String KEY_KNOW_GESTURE = "key_know_gesture";
    
    private final static String KEY_DOODLE_CLICK_COUNT = "key_doodle_click_count";
    
	private final SharedPreferences prefs;
	
	private final PreferenceEditor writer;
	
	EventLogPrefs(Context context){
		super(context);
		prefs = context.getSharedPreferences("mercury_flurry_log_event", Context.MODE_PRIVATE);
		writer = new PreferenceEditor(prefs);
		initDefaults();
	}
	
	private void initDefaults(){
		
		// Written unconditionally, so every new instance sets this key to "1.0" again.
		writer.putString("version", "1.0");
	}
	
	/**
	 * The non-empty marker stored below makes every later call skip, so the gesture event is
	 * reported only once.
	 */
	public void showGestureHintOnce() {
		if (isUploadDisabled()) {
        	return;
        }
		String knowGesture = prefs.getString(KEY_KNOW_GESTURE, "");
		if(TextUtils.isEmpty(knowGesture)) {
			writer.putString(KEY_KNOW_GESTURE, "know_gesture");
			UsageEvents.reportGestureKnown();
		}
	}
	
	/**
	 * Unlike the recorders, the doodle count is read and written whatever the upload flag says.
	 */
	public int getDoodleClickCount() {
		return prefs.getInt(KEY_DOODLE_CLICK_COUNT, 0);
	}
	
	public void setDoodleClickCount(int count) {
		writer.putInt(KEY_DOODLE_CLICK_COUNT, count);
	}
	
	/**
	 * The flag defaults to 1, so uploads are on until setUploadFlag stores another value; any int
	 * other than 1, such as 0 or 2, counts as disabled.
	 */
	private boolean isUploadEnabled(){
		return prefs.getInt(KEY_FLE_IS_UPLOAD, 1) == 1;
	}
	
	public boolean isUploadDisabled(){
		return !isUploadEnabled();
	}
	
	/**
	 * Takes effect on the next check; events already marked as sent stay marked even if uploads
	 * are switched back on.
	 */
	public void setUploadFlag(int flag){
		writer.putInt(KEY_FLE_IS_UPLOAD, flag);
	}

	/**
	 * Each of the seven record*Usage methods funnels into recordFirstBrowserAction, so only the
	 * first of these actions is stored and logged as the target.
	 */
	public void recordOmniUsage(){
		if (isUploadDisabled()) {
        	return;
        }
		recordFirstBrowserAction(VALUE_BROWSE_ACTION_OMNI);
	}
	
	public void recordFileManagerUsage(){
		if (isUploadDisabled()) {
        	return;
        }
		recordFirstBrowserAction(VALUE_BROWSE_ACTION_FILEMANAGER);
	}
	
	public void recordSpeedDialUsage(){
		if (isUploadDisabled()) {
        	return;
        }
		recordFirstBrowserAction(VALUE_BROWSE_ACTION_SPEEDDIAL);
	}
	
	public void recordNavigationUsage(){
		if (isUploadDisabled()) {
        	return;
        }
		recordFirstBrowserAction(VALUE_BROWSE_ACTION_NAVIGATION);
	}
	
	public void recordBookmarkUsage(){
		if (isUploadDisabled()) {
        	return;
        }
		recordFirstBrowserAction(VALUE_BROWSE_ACTION_BOOKMARK);
	}
	
	public void recordReadingListUsage(){
		if (isUploadDisabled()) {
        	return;
        }
		recordFirstBrowserAction(VALUE_BROWSE_ACTION_READINGLIST);
	}
	
	public void recordPrinterUsage(){
		if (isUploadDisabled()) {
        	return;
        }
		recordFirstBrowserAction(VALUE_BROWSE_ACTION_PRINTER);
	}
	
	/**
	 * Logs a bucket for every day number since the last logged one, where day 1 is the day of the
	 * shared start time, and stops after day 30; tType and doubleTType are passed unchanged to
	 * logCountByBucket and logCountLarge.
	 */
	public void recordBsfUsage(int tType,int doubleTType){
		if (isUploadDisabled()) {
        	return;
        }
		
		long nowTime = System.currentTimeMillis();
		long bsfStartTime = prefs.getLong(KEY_TIME_RECORD_BSF_START, 0);
		// The start time may already have been set by recordFeatureUsage, in which case day 1 is
		// that earlier day.
		if(bsfStartTime == 0){
			writer.putLong(KEY_TIME_RECORD_BSF_START, nowTime); 
			bsfStartTime = nowTime;
		}
		
		long bsfUpdateTime = prefs.getLong(KEY_TIME_RECORD_BSF_UPDATE, 0);
		// First use logs day 1 and stores the start time as the last update, so later gaps are
		// measured from day 1.
		if(bsfUpdateTime == 0){
			FlurryAnalytics.logCountByBucket(1,tType,isUploadDisabled());
			
			FlurryAnalytics.logCountLarge(1, doubleTType, isUploadDisabled());
			
			writer.putLong(KEY_TIME_RECORD_BSF_UPDATE, bsfStartTime);
		}else{
			// Days from the last logged day to now; 0 means this day is already logged.
			int deltaDays = DateUtils.daysBetween(bsfUpdateTime, nowTime);
			if(deltaDays == 0){
				//如果只在同一天内使用，最多只能记录一次bsf bucket日志
				return;
			}else{
				// fixDays is the zero-based index of the last logged day, so fixDays + 1 is its
				// day number and the next day to log is fixDays + 2.
				int fixDays = DateUtils.daysBetween(bsfStartTime, bsfUpdateTime);
				if(fixDays + 1 > 30){
					//如果时间大于30天，那么不在进行上传数据
					return;
				}else{
					//如果少于30天，但是加上本次使用如果可能就会超过30天，因此只最末尾一天的日志，防止overflow
					if(fixDays + deltaDays + 1 > 30){
						int count = 0;
						// Once the update time sits on day 30, later calls land here with fixDays
						// 29, the loop runs from 31 to 30 without logging, count stays 0 and the
						// update time no longer moves.
						for(int i = fixDays + 1 + 1;i <= 30;i ++){
							FlurryAnalytics.logCountByBucket(i,tType,isUploadDisabled());
						
							FlurryAnalytics.logCountLarge(i, doubleTType, isUploadDisabled());
							count ++;
						}
						long loggedMillis = count * DateUtils.getOneDayMillis();
						writer.putLong(KEY_TIME_RECORD_BSF_UPDATE, loggedMillis + bsfUpdateTime);  //上一次更新时间加上记录日志的天数
					}else{
						// Example: start on day 1, last update on day 3 (fixDays 2), now on day 6
						// (deltaDays 3): logs days 4, 5 and 6, including the days in between with
						// no use.
						for(int i = fixDays + 1 + 1;i <= fixDays + deltaDays + 1;i ++){
							FlurryAnalytics.logCountByBucket(i,tType,isUploadDisabled());
						
							FlurryAnalytics.logCountLarge(i, doubleTType, isUploadDisabled());
						}
						
						// The next call measures deltaDays from this moment.
						writer.putLong(KEY_TIME_RECORD_BSF_UPDATE, nowTime);
					
					}
				}
			}
		}
	}
	
	
	/**
	 * The private log*Use methods share one pattern: a boolean key turns true on the first call
	 * and the matching logEx event fires only then; turning the feature off again never resets the
	 * key.
	 */
	private void logPocketUse(){
		if(isUploadDisabled()){
			return;
		}
		if(!prefs.getBoolean(KEY_OPENEXTENSION_POCKET, false)){
			writer.putBoolean(KEY_OPENEXTENSION_POCKET, true);
			FlurryAnalytics.logEx("pocket",isUploadDisabled());
		}
	}
	
	private void logAutoChangeModeUse(){
		if(isUploadDisabled()){
			return;
		}
		if(!prefs.getBoolean(KEY_OPENEXTENSION_AUTO_CHANGE_MODE, false)){
			writer.putBoolean(KEY_OPENEXTENSION_AUTO_CHANGE_MODE, true);
			FlurryAnalytics.logEx("auto_change_mode",isUploadDisabled());
		}
	}
	
	private void logDropboxUse(){
		if(isUploadDisabled()){
			return;
		}
		if(!prefs.getBoolean(KEY_OPENEXTENSION_DROPBOX, false)){
			writer.putBoolean(KEY_OPENEXTENSION_DROPBOX, true);
			FlurryAnalytics.logEx("dropbox",isUploadDisabled());
		}
	}
	
	private void logGoogleDriveUse(){
		if(isUploadDisabled()){
			return;
		}
		if(!prefs.getBoolean(KEY_OPENEXTENSION_GOOGLE_DRIVE, false)){
			writer.putBoolean(KEY_OPENEXTENSION_GOOGLE_DRIVE, true);
			FlurryAnalytics.logEx("google_drive",isUploadDisabled());
		}
	}
	
	private void logOneDriveUse(){
		if(isUploadDisabled()){
			return;
		}
		if(!prefs.getBoolean(KEY_OPENEXTENSION_ONE_DRIVE, false)){
			writer.putBoolean(KEY_OPENEXTENSION_ONE_DRIVE, true);
			FlurryAnalytics.logEx("one_drive",isUploadDisabled());
		}
	}
	
	private void logBoxUse(){
		if(isUploadDisabled()){
			return;
		}
		if(!prefs.getBoolean(KEY_OPENEXTENSION_BOX, false)){
			writer.putBoolean(KEY_OPENEXTENSION_BOX, true);
			FlurryAnalytics.logEx("box",isUploadDisabled());
		}
	}
	
	private void logAutoNightModeUse(){
		if(isUploadDisabled()){
			return;
		}
		if(!prefs.getBoolean(KEY_OPENEXTENSION_AUTO_NIGHT_MODE, false)){
			writer.putBoolean(KEY_OPENEXTENSION_AUTO_NIGHT_MODE, true);
			FlurryAnalytics.logEx("auto_night_mode",isUploadDisabled());
		}
	}
	
	private void logAdblockUse(){
		if(isUploadDisabled()){
			return;
		}
		if(!prefs.getBoolean(KEY_OPENEXTENSION_ADBLOCK, false)){
			writer.putBoolean(KEY_OPENEXTENSION_ADBLOCK, true);
			FlurryAnalytics.logEx("adblock",isUploadDisabled());
		}
	}
	
	/**
	 * Unlike the boolean loggers, keeps a string of 1s and 0s for on and off states; the new state
	 * is appended but stored, and the event sent, only when isExtensionFlagged accepts the result.
	 * Example: stored "0" plus flag true gives "01", which is accepted; after that "010" or "011"
	 * is rejected, so the stored value stays "01".
	 */
	private void logImageGalleryExtension(boolean flag){
		if(isUploadDisabled()){
			return;
		}
		String extension = prefs.getString(KEY_OPENEXTENSION_IMAGE_GALLERY_MODE, "");
		extension = extension + (flag ? "1" : "0");
		if(isExtensionFlagged(extension)){
			writer.putString(KEY_OPENEXTENSION_IMAGE_GALLERY_MODE, extension);
			FlurryAnalytics.logEx("image_gallery_mode",isUploadDisabled());
		}
	}
	
	private void logDownloaderExtension(boolean flag){
		if(isUploadDisabled()){
			return;
		}
		String extension = prefs.getString(KEY_OPENEXTENSION_DOWNLOADER, "");
		extension = extension + (flag ? "1" : "0");
		if(isExtensionFlagged(extension)){
			writer.putString(KEY_OPENEXTENSION_DOWNLOADER, extension);
			FlurryAnalytics.logEx("downloader",isUploadDisabled());
		}
	}
	
	private void logReaderExtension(boolean flag){
		if(isUploadDisabled()){
			return;
		}
		String extension = prefs.getString(KEY_OPENEXTENSION_READER, "");
		extension = extension + (flag ? "1" : "0");
		if(isExtensionFlagged(extension)){
			writer.putString(KEY_OPENEXTENSION_READER, extension);
			FlurryAnalytics.logEx("reader",isUploadDisabled());
		}
	}
	
	private void logWifiFileManagerExtension(boolean flag){
		if(isUploadDisabled()){
			return;
		}
		String extension = prefs.getString(KEY_OPENEXTENSION_WIFI_FILE_MANAGER, "");
		extension = extension + (flag ? "1" : "0");
		if(isExtensionFlagged(extension)){
			writer.putString(KEY_OPENEXTENSION_WIFI_FILE_MANAGER, extension);
			FlurryAnalytics.logEx("wifi_file_manager",isUploadDisabled());
		}
	}
	
	
	/**
	 * True only when the first "01" in str starts two characters before its end; for "001" indexOf
	 * returns 1 and length minus 2 is also 1.
	 */
	private boolean isExtensionFlagged(String str){
		 if(str != null && str.indexOf("01") == str.length() - 2){
			 return true;
		 }
		 
		 return false;
	}
	
	/**
	 * Keys not listed here are ignored. The on/off features log only when the setting is now on,
	 * while the four extension settings pass their current state either way so their 0/1 history
	 * can start with an off state.
	 */
	public void onSettingChanged(String key){
	    if(isUploadDisabled()){
	        return;
	    }
	    
	    if("cbp_auto_change_mode".equals(key)){
	        if(PreferenceManager2.getBrowserPreferences().isAutoChangeMode()){
				// UsageEvents reports on every enable, while logAutoChangeModeUse sends its event
				// only the first time; the adblock and night mode branches below work the same
				// way.
				UsageEvents.reportAutoChangeMode();
	            logAutoChangeModeUse();
			}
	    }else if("cbp_wifi_file_manager".equals(key)){
	        logWifiFileManagerExtension(PreferenceManager2.getBrowserPreferences().isWifiFileManagerEnabled());
	    }else if("cbp_pocket".equals(key)){
	        if(PreferenceManager2.getBrowserPreferences().isPocketEnabled()){
	            logPocketUse();
	        }
	    }else if("cbp_image_gallery_mode".equals(key)){
	        logImageGalleryExtension(PreferenceManager2.getBrowserPreferences().isImageGalleryEnabled());
	    }else if("cbp_downloader".equals(key)){
	        logDownloaderExtension(PreferenceManager2.getBrowserPreferences().isDownloaderEnabled());
	    }else if("cbp_reader".equals(key)){
	        logReaderExtension(PreferenceManager2.getBrowserPreferences().isReaderEnabled());
	    }else if("cbp_adblock".equals(key)){
	        if(PreferenceManager2.getBrowserPreferences().isAdblockEnabled()){
				UsageEvents.reportAdblockEnabled();
	            logAdblockUse();
	        }
	    }else if("pref_auto_night_mode".equals(key)){
	        if(PreferenceManager2.getBrowserPreferences().isAutoNightMode(false)){
				UsageEvents.reportAutoNightMode();
	            logAutoNightModeUse();
	        }
	    }else if("cbp_box".equals(key)){
	        if(PreferenceManager2.getBrowserPreferences().isBox(false)){
	            logBoxUse();
	        }
	    }else if("cbp_one_drive".equals(key)){
	        if(PreferenceManager2.getBrowserPreferences().isOneDrive(false)){
	            logOneDriveUse();
	        }
	    }else if("cbp_google_drive".equals(key)){
	        if(PreferenceManager2.getBrowserPreferences().isGoogleDrive(false)){
	            logGoogleDriveUse();
	        }
	    }else if("cbp_dropbox".equals(key)){
	        if(PreferenceManager2.getBrowserPreferences().isDropboxEnabled(false)){
	            logDropboxUse();
	        }
	    }
	}
	
	/**
	 * Not gated by the upload flag. On a tablet, the first call stores the app's version code and
	 * logs; any later nonzero stored code stops further logging, even after the version changes.
	 */
	public void uploadTabletInfo(boolean isTablet){
		if(isTablet){
			int versionCode = prefs.getInt(KEY_UPLOADTABLETINFO_VERSIONCODE, 0);
			if(versionCode == 0){
				writer.putInt(KEY_UPLOADTABLETINFO_VERSIONCODE, MercuryApplication.versionCode);
				FlurryAnalytics.logBuildInfo(isUploadDisabled());
			}
		}
	}
	
	/**
	 * The record*Update methods each pair their own time key with a feature name that
	 * recordFeatureUsage passes to FlurryAnalytics.logFunc.
	 */
	public void recordSpeedDialUpdate(){
		recordFeatureUsage(KEY_TIME_RECORD_FUNC_UPDATE_SPEEDDIAL,"speeddial");
	}
	
	public void recordBookmarkUpdate(){
		recordFeatureUsage(KEY_TIME_RECORD_FUNC_UPDATE_BOOKMARK,"bookmark");
	}
	
	public void recordSearchUpdate(){
		recordFeatureUsage(KEY_TIME_RECORD_FUNC_UPDATE_SEARCH,"search");
	}
	
	public void recordFileManagerUpdate(){
		recordFeatureUsage(KEY_TIME_RECORD_FUNC_UPDATE_FILEMANAGER,"filemanager");
	}

	public void recordReadingListUpdate(){
		recordFeatureUsage(KEY_TIME_RECORD_FUNC_UPDATE_READINGLIST,"readinglist");
	}
	
	public void recordThemeUpdate(){
		recordFeatureUsage(KEY_TIME_RECORD_FUNC_UPDATE_THEME,"theme");
	}
	
	public void recordNavigationUpdate(){
		recordFeatureUsage(KEY_TIME_RECORD_FUNC_UPDATE_NAVIGATION,"navigation");
	}
	
	public void recordSettingsUpdate(){
		recordFeatureUsage(KEY_TIME_RECORD_FUNC_UPDATE_SETTINGS,"settings");
	}
	
	public void recordPrinterUpdate(){
		recordFeatureUsage(KEY_TIME_RECORD_FUNC_UPDATE_PRINTER,"printer");
	}
	
	public void recordIncognitoUpdate(){
		recordFeatureUsage(KEY_TIME_RECORD_FUNC_UPDATE_INCOGNITO,"incognito");
	}
	
	public void recordGalleryModeUpdate(){
		recordFeatureUsage(KEY_TIME_RECORD_FUNC_UPDATE_GALLERY_MODE,"download_gallery_mode");
	}
	
	public void recordPluginDownloaderUpdate(){
		recordFeatureUsage(KEY_TIME_RECORD_FUNC_UPDATE_PLUGIN_DOWNLOADER,"download_plugin_downloader");
	}
	
	public void recordDownloadLinkUpdate(){
		recordFeatureUsage(KEY_TIME_RECORD_FUNC_UPDATE_DOWNLOAD_DOWNLOAD_LINK,"download_download_link");
	}
	
	public void recordSaveWebpageUpdate(){
		recordFeatureUsage(KEY_TIME_RECORD_FUNC_UPDATE_DOWNLOAD_SAVE_WEBPAGE,"download_save_webpage");
	}
	
	public void recordSaveAlbumUpdate(){
		recordFeatureUsage(KEY_TIME_RECORD_FUNC_UPDATE_DOWNLOAD_SAVE_ALBUM,"download_save_album");
	}
	
	public void recordSaveFilesUpdate(){
		recordFeatureUsage(KEY_TIME_RECORD_FUNC_UPDATE_DOWNLOAD_SAVE_FILES,"download_save_files");
	}
	
	/**
	 * Like recordBsfUsage, but keeps a separate last-update time for each feature key and logs
	 * only the current day number, not every day in between.
	 */
	private void recordFeatureUsage(String key, String tType){
		if (isUploadDisabled()) {
        	return;
        }
		long nowTime = System.currentTimeMillis();
		long bsfStartTime = prefs.getLong(KEY_TIME_RECORD_BSF_START, 0);
		// Shares the start-time key with recordBsfUsage, so whichever runs first fixes day 1 for
		// both.
		if(bsfStartTime == 0){
			writer.putLong(KEY_TIME_RECORD_BSF_START, nowTime); 
			bsfStartTime = nowTime;
		}

		long featureUpdatetime = prefs.getLong(key,0);
		
		// First use logs day 1 even when the start time is days old, and stores the start time as
		// this feature's last update. So a feature first used on day 5 logs day 1, and its next
		// use on day 7 gives deltaDays 6, fixDays 0 and logs day 7.
		if(featureUpdatetime == 0){
			FlurryAnalytics.logFunc(1,tType,isUploadDisabled());
			writer.putLong(key, bsfStartTime);
		}else{
			int deltaDays = DateUtils.daysBetween(featureUpdatetime, nowTime);
			if(deltaDays == 0){
				//如果只在同一天内使用，最多只能记录一次bsf bucket日志
				return;
			}else{
				int fixDays = DateUtils.daysBetween(bsfStartTime, featureUpdatetime);
				if(fixDays + 1 > 30){
					//如果时间大于30天，那么不在进行上传数据
					return;
				}else{
					//加上本次使用如果超过30天，则不再记录
					if(fixDays + deltaDays + 1 <= 30){
						FlurryAnalytics.logFunc(fixDays + deltaDays + 1,tType,isUploadDisabled());
						writer.putLong(key, nowTime);  
					}
				}
			}
		}
	}
	
	/**
	 * Both setters return early while uploads are disabled, so a reset leaves the stored values in
	 * place during that time.
	 */
	public void resetBrowserState() {
		setFirstBrowserAction("");
		setSaveFillPass("");
	}
	
	/**
	 * Logs "img" at most once per day, as decided by DateUtils.isSameDay on the last stored time;
	 * music, doc and video below repeat this pattern, each with its own local key.
	 */
	public void recordImgOpened() {
		if (isUploadDisabled()) {
        	return;
        }
		String KEY_TIME_IMG = "key_time_img"; 
		long imgTime = prefs.getLong(KEY_TIME_IMG, 0);
        if(!DateUtils.isSameDay(imgTime)){
        	writer.putLong(KEY_TIME_IMG, System.currentTimeMillis());
            FlurryAnalytics.logType1("img",isUploadDisabled());
        }
	}
	
	public void recordMusicOpened() {
		if (isUploadDisabled()) {
        	return;
        }
		String KEY_TIME_MUSIC = "key_time_music"; 
		long musicTime = prefs.getLong(KEY_TIME_MUSIC, 0);
        if(!DateUtils.isSameDay(musicTime)){
        	writer.putLong(KEY_TIME_MUSIC, System.currentTimeMillis());
            FlurryAnalytics.logType1("music",isUploadDisabled());
        }
	}
	
	public void recordDocOpened() {
		if (isUploadDisabled()) {
        	return;
        }
		String KEY_TIME_DOC = "key_time_doc"; 
		long docTime = prefs.getLong(KEY_TIME_DOC, 0);
        if(!DateUtils.isSameDay(docTime)){
        	writer.putLong(KEY_TIME_DOC, System.currentTimeMillis());
            FlurryAnalytics.logType1("doc",isUploadDisabled());
        }
	}
	
	public void recordVideoOpened() {
		if (isUploadDisabled()) {
        	return;
        }
		String KEY_TIME_VIDEO = "key_time_video"; 
		long videoTime = prefs.getLong(KEY_TIME_VIDEO, 0);
        if(!DateUtils.isSameDay(videoTime)){
            writer.putLong(KEY_TIME_VIDEO, System.currentTimeMillis());
            FlurryAnalytics.logType1("video",isUploadDisabled());
        }
	}
	
	private String getFirstBrowserAction() {
		String firstAction = prefs.getString(KEY_OPEN_BROWSE_ACTION_FIRST, "");
		return firstAction;
	}

	private void setFirstBrowserAction(String action) {
		if (isUploadDisabled()) {
        	return;
        }
		writer.putString(KEY_OPEN_BROWSE_ACTION_FIRST, action);
	}

	private String getSaveFillPass() {
		String saveFillPass = prefs.getString(KEY_USESAVEFILLPASS, "");
		return saveFillPass;
	}
	
	private void setSaveFillPass(String saveFillPass) {
		if (isUploadDisabled()) {
        	return;
        }
		writer.putString(KEY_USESAVEFILLPASS, saveFillPass);
	}
	
	/**
	 * Only an empty stored action counts as unset, so the first recorded action stays until
	 * resetBrowserState writes "" again.
	 */
	private void recordFirstBrowserAction(String action) {
		if (isUploadDisabled()) {
        	return;
        }
		String firstAction = getFirstBrowserAction();
	    if (TextUtils.isEmpty(firstAction)) {
	    	setFirstBrowserAction(action);
	    	FlurryAnalytics.logTarget(action, isUploadDisabled());
	    }
	}
	
	/**
	 * Same once-only pattern for the save-fill-pass event, which resetBrowserState also clears.
	 */
	public void recordSaveUsage() {
		if (isUploadDisabled()) {
        	return;
        }
		String saveFillPass = getSaveFillPass();
	    if (TextUtils.isEmpty(saveFillPass)) {
	    	setSaveFillPass(VALUE_USESAVEFILLPASS_SAVE);
	    	UsageEvents.reportSaveFillPass();
	    }
	}
	
}
