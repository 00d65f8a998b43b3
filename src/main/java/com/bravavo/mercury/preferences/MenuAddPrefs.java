/*
 * Keeps an on/off flag for each name in the menu_function_add string array, stored in the
 * "menu_function_add" preferences file. Construction adds a false entry for each non-empty name
 * not yet stored and keeps existing values, so listed functions start disabled.
 */
package com.bravavo.mercury.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bravavo.mercury.R;

/**
 * [添加到] 菜单中各功能的显示开关
 */
public class MenuAddPrefs extends BasePrefs {
	
	private SharedPreferences prefs;

	private String[] menuNames;
	
	MenuAddPrefs(Context context) {
		super(context);
		
		initMenuDefaults();
	}

	private void initMenuDefaults(){
		prefs = context.getSharedPreferences("menu_add_function", Context.MODE_PRIVATE);
		
		menuNames = context.getResources().getStringArray(R.array.menu_function_add);
		if(menuNames == null || menuNames.length <= 0){
			return;
		}
		
		SharedPreferences.Editor editor = prefs.edit(); 
		for(int i = 0 ; i < menuNames.length ; i ++){
			String name = menuNames[i];
			// Skipping names already present keeps the user's earlier choices when the constructor
			// runs again.
			if(!TextUtils.isEmpty(name) && !prefs.contains(name)){
				editor.putBoolean(name, false);
			}
		}
		editor.apply();
	}
	
	public void clearPrefs(){
		prefs.edit().clear().apply();
	}
	
	/**
	 * @param order
	 * @return return empty string, if order 的值越界
	 */
	public String getMenuFunctionName(int order){
		String name = "";
		if(menuNames == null || menuNames.length < 0){
			return name;
		}
		
		if(order < 0 || order >= menuNames.length){  //数组越界
			return name;
		}
		
		name = menuNames[order];
		
		return name;
	}
	
	public void setMenuFunctionEnabled(String function, boolean isFlag){
		// Names never seeded by initMenuDefaults are ignored, so only functions in the resource
		// array can be switched.
		if(!prefs.contains(function)){
			return;
		}
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(function, isFlag);
		editor.apply();
	}
	
	public boolean isMenuFunctionEnabled(String function){
		// Empty or unknown names report true, while seeded names default to false, so any function
		// missing from the array reads as enabled.
		if(TextUtils.isEmpty(function) || !prefs.contains(function)){
			return true;
		}
		
		return prefs.getBoolean(function, true);
	}
}
