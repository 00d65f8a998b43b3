/*
 * Serves colors and drawables for a theme packaged in the app's assets, and falls back to the
 * DefaultTheme passed in when the asset theme has no answer. setTheme must run first. It records
 * the name through Theme, reads the base theme from the theme's config file and loads the color
 * map, and every getter reads that state. Asset files are read only when the current name is in
 * BuiltinThemes. Otherwise lookups go to base theme resources by name and then to the fallback.
 */
package com.bravavo.mercury.theme;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.mercury.theme.asset.AssetDrawables;

import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

public class AssetTheme extends FallbackTheme {
	
	private AssetManager assets;
	private Resources resources;
	/**
	 * Scale used by getDrawable, which is half of scaledDensity. A scaledDensity of 3.0 gives 1.5,
	 * so a 100x40 asset becomes 150x60.
	 */
	private float density;
	/**
	 * Maps a color name to a color string read from the theme's colors file; it stays empty until
	 * setTheme runs.
	 */
	private HashMap<String, String> colorMap = new HashMap<String, String>();
	private String baseTheme = "";

	public AssetTheme(Context context, DefaultTheme fallbackTheme) {
		super(context, fallbackTheme);
		assets = context.getAssets();
		resources = context.getResources();
		density = resources.getDisplayMetrics().scaledDensity / 2;
	}

	@Override
	public int getColor(int id, String colorName) {
		boolean used = false;
		int color = -1;
		// A name mapped to a non-empty string wins. Color.parseColor throws
		// IllegalArgumentException on a malformed string, and nothing here catches it. A missing
		// or empty entry falls through to the fallback, and with no fallback the result is -1.
		if (colorMap!=null && colorMap.size() > 0
				&& colorMap.containsKey(colorName)) {
			String colorCode = colorMap.get(colorName);
			if ((!TextUtils.isEmpty(colorCode))) {
				used = true;
				color = Color.parseColor(colorCode);
			}
		}

		if (!used && fallbackTheme != null)
			color = fallbackTheme.getColor(id, colorName);
		return color;
	}
	
	@Override
	public Drawable getUnscaledDrawable(int id, String resName, String fileName) {
		Drawable drawable = null;

		// Reads the same asset file as getDrawable but at scale 1.0, so the bitmap keeps its
		// stored size.
		if (!TextUtils.isEmpty(getThemeName())
				&& BuiltinThemes.themeNames.contains(getThemeName()))
			drawable = AssetDrawables.loadScaledDrawable(resources, assets,
					ThemePaths.getDrawablePath(getThemeName(), fileName), 1.0f);
		
		// With no asset file, try the base theme's resource by name: resName plus "_" plus the
		// base theme. For example, "ic_back" with "black" gives "ic_back_black". A base theme of
		// "default" adds nothing.
		if (drawable == null && !TextUtils.isEmpty(getBaseTheme()) && !TextUtils.isEmpty(resName)) {
			
			String baseTheme = getBaseTheme();
			int baseId = DrawableHelper.getResourceIdByName(context, ThemeNames
					.appendVariant(resName, baseTheme));
			
			if (baseId != 0){
				drawable = fallbackTheme.getDrawable(baseId, resName, fileName);
			} else {
				// The second try drops "_harvest", so base theme "harvest" first looks up
				// "ic_back_harvest" and then "ic_back".
				String defName = ThemeNames
				.removeHarvestSuffix(ThemeNames.appendVariant(resName, baseTheme));
				int defId = DrawableHelper.getResourceIdByName(context, defName);
				if (defId != 0){
					drawable = fallbackTheme.getDrawable(defId, resName, fileName);
				} 
			}
		} 
		
		// As a last resort, the original id goes through the fallback's unscaled lookup.
		if (drawable == null && fallbackTheme != null){
			drawable = fallbackTheme.getUnscaledDrawable(id, resName, fileName);
		}
		return drawable;
	}

	@Override
	public boolean setTheme(String themeName, String themeVariant) {
		super.setTheme(themeName, themeVariant);
		// A missing or unreadable config file leaves the base theme empty, which turns off the
		// by-name lookups.
		try {
			Properties config = new Properties();
			config.load(assets.open(ThemePaths.getConfigFile(themeName)));
			baseTheme = config.getProperty("base_theme", "");
		} catch (IOException e) {
			e.printStackTrace();
			baseTheme = "";
		}
		if (BuiltinThemes.themeNames.contains(themeName)) {
			// colorMap is loaded only for built-in themes; otherwise it is emptied so colors come
			// from the fallback theme.
			colorMap = AssetDrawables.loadColorMap(assets, themeName);
		} else {
			colorMap = new HashMap<String, String>();
		}
		// Always reports success, so ThemeSelector keeps this theme as current even when no asset
		// files exist for the name.
		return true;
	}

	@Override
	public Drawable getDrawable(int id, String resName, String fileName) {
		
		Drawable drawable = null;
		
		if (!TextUtils.isEmpty(getThemeName())
				&& BuiltinThemes.themeNames.contains(getThemeName()))
			drawable = AssetDrawables.loadScaledDrawable(resources, assets,
					ThemePaths.getDrawablePath(getThemeName(), fileName), density);
		
		// Same base-theme and fallback chain as getUnscaledDrawable, but it ends in the fallback's
		// getDrawable.
		if (drawable == null && !TextUtils.isEmpty(getBaseTheme()) && !TextUtils.isEmpty(resName)) {
			
			String baseTheme = getBaseTheme();
			
			int baseId = DrawableHelper.getResourceIdByName(context, ThemeNames
					.appendVariant(resName, baseTheme));
			
			if (baseId != 0){
				drawable = fallbackTheme.getDrawable(baseId, resName, fileName);
			} else {
				String defName = ThemeNames
				.removeHarvestSuffix(ThemeNames.appendVariant(resName, baseTheme));
				int defId = DrawableHelper.getResourceIdByName(context, defName);
				if (defId != 0){
					drawable = fallbackTheme.getDrawable(defId, resName, fileName);
				} 
			}
		} 
		
		if (drawable == null && fallbackTheme != null){
			drawable = fallbackTheme.getDrawable(id, resName, fileName);
		}
		return drawable;
	}

	@Override
	public String getBaseTheme() {
		return baseTheme;
	}

	@Override
	public Drawable getOriginalDrawable(int id, String resName, String fileName) {
		Drawable drawable = null;

		// On landscape screens the asset is cropped to the screen's aspect ratio. There is no
		// base-theme step here, only the fallback's getDrawable.
		if (!TextUtils.isEmpty(getThemeName())
				&& BuiltinThemes.themeNames.contains(getThemeName()))
			drawable = AssetDrawables.loadCroppedDrawable(resources, assets,
					ThemePaths.getDrawablePath(getThemeName(), fileName));
		if (drawable == null && fallbackTheme != null)
			drawable = fallbackTheme.getDrawable(id, resName, fileName);
		return drawable;
	}

}
