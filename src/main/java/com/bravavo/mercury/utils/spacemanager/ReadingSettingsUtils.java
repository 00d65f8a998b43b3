/*
 * Builds the space-manager list from the headers in an XML resource and runs the clear action for
 * a header's id. Each action deletes one storage directory, clears cookies or the image loader's
 * disk cache, or wipes app user data.
 */
package com.bravavo.mercury.utils.spacemanager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.webkit.CookieManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.R;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.utils.HeaderXmlParseUtils.Header;
import com.bravavo.mercury.utils.FileUtils;
import com.bravavo.mercury.utils.HeaderXmlParseUtils;
import com.bravavo.mercury.utils.MercuryStorage;

import java.io.File;
import java.util.ArrayList;

public class ReadingSettingsUtils {
	
	public static ArrayList<ClearCacheHeader> getHeaders(Activity activity){
		return loadHeaders(activity, R.xml.preference_spacemanager);
	}
	
	/**
	 * Only the app-data header starts checked; all the others start unchecked.
	 */
	private static ArrayList<ClearCacheHeader> loadHeaders(Activity activity,int headerId){
		ArrayList<Header> headers = HeaderXmlParseUtils.loadHeaders(activity, headerId, Header.class);
		ArrayList<ClearCacheHeader> result = new ArrayList<ClearCacheHeader>();
		for (Header readingHeader : headers) {
			result.add(new ClearCacheHeader(readingHeader, isClearAppDataHeader(readingHeader)));
		}
		return result;
		
	}
	
	/**清理已缓存的图片*/
    public static void clearImageCache() {
        File cacheDir = MercuryStorage.getCachesDir();
        FileUtils.deleteRecursive(cacheDir);
    }
    

	/**
	 * Ids that match no case are ignored.
	 */
	public static void handleClearAction(int action) {
		switch (action) {
		case R.id.header_clearAppUserData:
			// clearApplicationUserData exists only from API 19. Older versions instead clear the
			// preferences and the three databases by name.
			if (android.os.Build.VERSION.SDK_INT < 19) {
		        PreferenceManager2.clearAllPrefs(MercuryApplication.getAppContext());
		        MercuryApplication.clearDatabase("mercury_database.db");
		        MercuryApplication.clearDatabase("readinglist.db");
		        MercuryApplication.clearDatabase("bookmarks.db");
		    } else {
		    	((ActivityManager) MercuryApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
		    }
			break;
		case R.id.header_clearCookies:
			CookieManager.getInstance().removeAllCookie();
			break;
		// Clears the temp and drive-cache directories first, then the image loader's disk cache.
		case R.id.header_clearFileCache:
			clearFileCache();//文件缓存
			clearOtherCache();//其他缓存
			
			//清理图片加载器的缓存
			ImageLoader.getInstance().clearDiskCache();
			break;
		case R.id.header_clearImageCache:
			clearImageCache();//图片缓存
			break;
		case R.id.header_clearReadinglistArchive:
			//清理ReadingListArchive
			clearReadinglistArchive();
			break;

		default:
			break;
		}
		
	}
	

	public static boolean isClearAppDataHeader(Header header) {
		return header.id == R.id.header_clearAppUserData;
	}
	
	/** 清空文件缓存 */
    public static void clearFileCache() {
        File tempDir = MercuryStorage.getTempDir();
        FileUtils.deleteRecursive(tempDir);
    }
    
    /** 清空其他缓存 */
    public static void clearOtherCache() {
        File dir = MercuryStorage.getDriveCacheDir();
        FileUtils.deleteRecursive(dir);
    }
    
    /**清理ReadingListArchive*/
	public static void clearReadinglistArchive(){
		File cacheDir = MercuryStorage.getWebArchiveCacheDir();
		FileUtils.deleteRecursive(cacheDir);
	}
}
