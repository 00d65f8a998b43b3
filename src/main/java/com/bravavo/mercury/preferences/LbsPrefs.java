/*
 * Stores one location string per country in "lbsdata", keyed by the navigation key plus "_lbs",
 * such as "navigation_US_json_lbs". The key is rebuilt from the default locale on every call, so a
 * locale change reads and writes a different entry.
 */
package com.bravavo.mercury.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class LbsPrefs extends BasePrefs{
	
	private SharedPreferences prefs;
	
	private PreferenceEditor writer;
	
	LbsPrefs(Context context){
		super(context);
		prefs = context.getSharedPreferences("lbsdata", Context.MODE_PRIVATE);
		writer = new PreferenceEditor(prefs);
	}
	
	private static String getLbsKey(){
		String navigationKey = NavigationPrefs.getNavigationKey();
		return navigationKey + "_lbs";
	}
	
	public void clearPrefs(){
		prefs.edit().clear().apply();
	}
	
	public String getLbsData(){
		return prefs.getString(getLbsKey(), "");
	}
	
	public void setLbsData(String lbsData){
		writer.putString(getLbsKey(), lbsData);
	}
}
