/*
 * Resolves the app's "Mercury" directory and named subdirectories under it. getMercuryDir chooses
 * a writable parent. Every getter below calls it again through getOrCreateSubDir, so each call
 * rechecks storage and may create directories; nothing is cached.
 */
package com.bravavo.mercury.utils;

import android.os.Environment;

import com.bravavo.mercury.MercuryApplication;

import java.io.File;

public class MercuryStorage {
	/**
	 * Read once when the class loads, whatever the storage state is then.
	 */
	public static final File externalStorageDir = Environment.getExternalStorageDirectory();
	
	public static final String externalStoragePath = externalStorageDir.getAbsolutePath();
	
	/**
     * First try to get external storage directory and none found then use application files directory
     *
     * creates the "Mercury" dir inside it
     * @return the "Mercury" dir, or null if the parent directory is not writable
     */
    public static File getMercuryDir(){
        File parent = null;
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            parent = Environment.getExternalStorageDirectory();
        }else{
            parent = MercuryApplication.getAppContext().getFilesDir();
        }
        // Also covers external storage that is mounted but not writable, falling back to the app's
        // files directory.
        if(parent == null || !parent.canWrite()){
            parent = MercuryApplication.getAppContext().getFilesDir();
        }

        File mifdir = null;
        if(parent != null && parent.canWrite()){
            mifdir = new File(parent, "Mercury");
            if(!mifdir.exists()){
                // The result of mkdir is not checked, so the File is returned even if the
                // directory could not be created.
                mifdir.mkdir();
            }
        }
        return mifdir;
    }

	/**
	 * Returns null when there is no Mercury directory, when subDir is null, or when mkdirs fails;
	 * an existing entry is returned as is.
	 */
	private static File getOrCreateSubDir(String subDir){
		File dowanloadDir = null;
		File mercuryDir = getMercuryDir();
		if(mercuryDir != null && subDir != null){
			dowanloadDir = new File(mercuryDir, subDir);
			if(!dowanloadDir.exists()){
				if(!dowanloadDir.mkdirs()){
					dowanloadDir = null;
				}
			}
		}
		return dowanloadDir;
	}

    public static File getDownloadsDir(){
    	return getOrCreateSubDir("Downloads");
    }

    public static File getCachesDir() {
    	return getOrCreateSubDir("Caches");
    }

    public static File getWebArchiveCacheDir() {
    	return getOrCreateSubDir("WebArchiveCaches");
    }

    public static File getGalleryCacheDir() {
    	return getOrCreateSubDir("Gallery_Cache");
    }

    public static File getTempDir() {
    	return getOrCreateSubDir(".temp");
    }
    public static File getDriveCacheDir() {
    	return getOrCreateSubDir("Drive_Cache");
    }    

    public static String getDownloadsPath(){
    	File downloadsDir = getDownloadsDir();
    	// Gives an empty string instead of null when no directory is available.
    	return downloadsDir != null ? downloadsDir.getAbsolutePath() : "";
    }
}
