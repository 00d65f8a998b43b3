/*
 * Opens the "Music" preferences file, wiping it first when it has no version, then stamps version
 * "1.7" on every construction; getPrefs hands out the underlying SharedPreferences for direct
 * reads and writes.
 */
package com.bravavo.mercury.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class MusicPrefs extends BasePrefs{

	private final SharedPreferences prefs;
	
	public MusicPrefs(Context context){
		super(context);
		prefs = context.getSharedPreferences("Music",Context.MODE_PRIVATE);
		String version = prefs.getString("version","");
		SharedPreferences.Editor editor = prefs.edit();
		if(TextUtils.isEmpty(version)){
			editor.clear();
		}
		
		editor.putString("version","1.7");
		editor.apply();
	}

	public SharedPreferences getPrefs(){
		return prefs;
	}
	
	public void clearPrefs(){
		prefs.edit().clear().apply();
	}
}
