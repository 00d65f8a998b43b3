/*
 * Stores one string under a fixed key in the "mapplication" preferences file, and clearPrefs wipes
 * the whole file.
 */
package com.bravavo.mercury.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class AppDirPrefs extends BasePrefs{

	private static final String APP_PREFS_NAME = "mapplication";
	
	private SharedPreferences prefs;
	
	private PreferenceEditor writer;
	
	private static final String INITIAL_APP_DIR = "initail_app_dir";
	
	 AppDirPrefs(Context context) {
		super(context);
		prefs = context.getSharedPreferences(APP_PREFS_NAME, Context.MODE_PRIVATE);
		writer = new PreferenceEditor(prefs);
	}
	 
	 public String getInitialAppDir(){
		 // Returns "0" when nothing has been stored or after clearPrefs, so callers must treat "0"
		 // as unset.
		 return prefs.getString(INITIAL_APP_DIR, "0");
	 }
	 
	 public void setInitialAppDir(String appPkg){
		 writer.putString(INITIAL_APP_DIR, appPkg);
	 }

	public void clearPrefs() {
		prefs.edit().clear().apply();		
	}

}
