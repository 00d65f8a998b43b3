/*
 * Builds asset paths for a theme's files under "theme/<name>/". For example,
 * getDrawablePath("assets_theme_black", "bg.png") gives
 * "theme/assets_theme_black/drawable/bg.png".
 */
package com.bravavo.mercury.theme;

public class ThemePaths {
	
	public static String getThemeDir(String themeName){
		return String.format("%s%s/", "theme/",themeName);
	}
	
	public static String getDrawablePath(String themeName, String fileName){
		return getDrawableDir(themeName)+fileName;
	}
	
	public static String getDrawableDir(String themeName){
		return getThemeDir(themeName)+"drawable/";
	}
	
	public static String getColorsFile(String themeName){
		return getThemeDir(themeName) + "colors.xml";
	}
	
	public static String getConfigFile(String themeName){
		return getThemeDir(themeName) + "config.cfg";
	}
	
	public static String getThumbnailFile(String themeName){
		return getThemeDir(themeName) + "theme_skin_thumbnail.png";
	}
}
