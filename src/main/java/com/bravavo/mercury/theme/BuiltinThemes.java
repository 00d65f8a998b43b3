/*
 * Lists the five asset themes whose image and color files AssetTheme reads; names outside this
 * list skip the asset files.
 */
package com.bravavo.mercury.theme;

import java.util.ArrayList;

public class BuiltinThemes {
	public final static ArrayList<String> themeNames = new ArrayList<String>();
	
	static {
		themeNames.add("assets_theme_skin01");
		themeNames.add("assets_theme_black");
		themeNames.add("assets_theme_skin02");
		themeNames.add("assets_theme_quiet");
		themeNames.add("assets_theme_harvest");
	}

}
