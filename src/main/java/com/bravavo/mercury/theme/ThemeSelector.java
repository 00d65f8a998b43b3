/*
 * Chooses between one DefaultTheme and one AssetTheme that uses that DefaultTheme as its fallback.
 * It keeps the choice in step with the theme name and variant saved in preferences. Construction
 * applies the saved theme at once.
 */
package com.bravavo.mercury.theme;

import android.content.Context;
import android.text.TextUtils;

import com.bravavo.mercury.preferences.PreferenceManager2;

class ThemeSelector {
	private Theme currentTheme = null;
	private final DefaultTheme defaultTheme;
	private final Theme assetTheme;

	public ThemeSelector(Context context) {
		defaultTheme = new DefaultTheme(context);
		assetTheme = new AssetTheme(context, defaultTheme);
		reloadTheme();
	}

	private String getSavedThemeName() {
		return PreferenceManager2.getThemePrefs().getCurrentTheme();
	}

	private String getSavedThemeVariant() {
		return PreferenceManager2.getThemePrefs().getCurrentThemeVersion();
	}

	public final Theme getCurrentTheme() {
		if (currentTheme == null)
			reloadTheme();
		return currentTheme;
	}

	// With skipIfUnchanged set, nothing is done when the saved theme and variant already match.
	public final boolean applyTheme(String themeName, String themeVariant,
			boolean skipIfUnchanged) {
		boolean applied = false;
		if (!skipIfUnchanged || !getSavedThemeName().equalsIgnoreCase(themeName)
				|| !getSavedThemeVariant().equalsIgnoreCase(themeVariant)) {

			// An empty or null name picks the default theme. A name containing "assets_theme_"
			// picks the asset theme. Any other name leaves applied false.
			if ("".equalsIgnoreCase(themeName) || themeName == null) {
				applied = defaultTheme.setTheme("", "");
				currentTheme = defaultTheme;
			} else if (themeName.contains("assets_theme_")) {
				applied = assetTheme.setTheme(themeName, themeVariant);
				currentTheme = assetTheme;
			}

			// A theme that was not applied falls back to the default theme and leaves the saved
			// preferences unchanged; only an applied theme is saved.
			if (!applied) {
				defaultTheme.setTheme("", "");
				currentTheme = defaultTheme;
			} else {
				PreferenceManager2.getThemePrefs().setCurrentTheme(themeName);
				PreferenceManager2.getThemePrefs().setCurrentThemeVersion(themeVariant);
			}
			// Returns true whenever this branch ran, even after falling back, so false only means
			// an unchanged theme was skipped.
			applied = true;
		}
		return applied;
	}

	public final void reloadTheme() {
		// Passes false so the saved theme is applied even though it matches itself.
		applyTheme(getSavedThemeName(), getSavedThemeVariant(), false);
	}

	public boolean hasNoTheme() {
		// True whenever no theme name is saved, whatever theme object is current.
		return TextUtils.isEmpty(getSavedThemeName()) ? true : false;
	}
}
