/*
 * Stores navigation JSON items and a version string in "navigation_v_2", under keys built from the
 * default locale's country, so each country keeps its own data. LbsPrefs builds its key from the
 * same navigation key.
 */
package com.bravavo.mercury.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public class NavigationPrefs extends BasePrefs{

	private SharedPreferences prefs;

	private PreferenceEditor writer;
	
	NavigationPrefs(Context context){
		super(context);
		prefs = context.getSharedPreferences("navigation_v_2", Context.MODE_PRIVATE);
		writer = new PreferenceEditor(prefs);
	}
	
	/**
	 * Example: country "us" gives "navigation_US_json", and an empty country gives
	 * "navigation__json"; the other keys add "_items", "_ts" or "_version".
	 */
	public static String getNavigationKey(){
		Locale locale = Locale.getDefault();
		String country = locale.getCountry();
		
		return "navigation_" + country.toUpperCase(Locale.US) + "_json";
	}
	
	private static String getItemsKey(){
		return getNavigationKey() + "_items";
	}
	
	private static String getTimestampKey(){
		return getNavigationKey() + "_ts";
	}
	
	private static String getVersionKey(){
		return getNavigationKey() + "_version";
	}
	
	/**
	 * 导航配置生成的时间戳
	 */
	public String getTimestamp(){
		// "0" means no timestamp has been stored for this country; the stored version is the
		// config's creation time.
		return prefs.getString(getVersionKey(), "0");
	}
	
	/**
	 * 当前配置json版本
	 * @param version
	 */
	public void setVersion(String version){
		// Writes the same key that getTimestamp reads.
		writer.putString(getVersionKey(), version);
	}
	
	/**
	 * 获取导航内容
	 */
	public String getItems(){
		return prefs.getString(getItemsKey(), "");
	}
	
	/**
	 * 清除所有导航配置
	 */
	public void clearPrefs(){
		prefs.edit().clear().apply();
	}
	
	public void setItems(String items){
		writer.putString(getItemsKey(), items);
	}
}
