/*
 * Resolves colors and drawables straight from the app's resources by id and ignores the names
 * passed in. It is the fallback that AssetTheme and ThemeSelector use.
 */
package com.bravavo.mercury.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.bravavo.image.resource.DrawableHelper;

public class DefaultTheme extends Theme {
	
	private Resources resources;

	public DefaultTheme(Context context) {
		super(context);
		resources = context.getResources();
	}

	@Override
	public int getColor(int id, String colorName) {
		return resources.getColor(id);
	}

	@Override
	public Drawable getDrawable(int id, String resName, String fileName) {
		return resources.getDrawable(id);
	}
	
	@Override
	public boolean setTheme(String themeName, String themeVariant) {
		return true;
	}

	@Override
	public Drawable getUnscaledDrawable(int id, String resName, String fileName) {
		return DrawableHelper.getDrawable2(context, id);
	}

	@Override
	public String getBaseTheme() {
		return "";
	}

	@Override
	public Drawable getOriginalDrawable(int id, String resName, String fileName) {
		return resources.getDrawable(id);
	}

}
