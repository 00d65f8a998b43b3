/*
 * String helpers for theme and resource names.
 */
package com.bravavo.mercury.theme;

public class ThemeNames {

	public static String removeHarvestSuffix(String themeName) {
		// Removes every "_harvest", so "ic_back_harvest" becomes "ic_back". A null name is
		// returned unchanged.
		if (null != themeName && themeName.indexOf("_harvest") != -1)
			return themeName.replace("_harvest", "");
		return themeName;
	}

	public static String appendVariant(String themeName, String variant) {
		// "ic_back" with "black" gives "ic_back_black". The variant "default" adds nothing, and a
		// null variant yields "ic_back_null".
		if (!"default".equals(variant))
			return themeName + "_" + variant;
		return themeName;
	}
	
	public static boolean isBuiltinAssetTheme(String theme){
		// Matches only three of the theme names and is case-sensitive, while isSkin02Theme ignores
		// case.
		return "assets_theme_skin01".equals(theme) 
			|| "assets_theme_black".equals(theme)
			|| "assets_theme_harvest".equals(theme);
	}
	
	public static boolean isSkin02Theme(String theme){
		if ("assets_theme_skin02".equalsIgnoreCase(theme)) {
			return true;
		}
		return false;
	}
}
