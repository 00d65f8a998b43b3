/*
 * Base for themes that pass lookups they cannot resolve to a held DefaultTheme.
 */
package com.bravavo.mercury.theme;

import android.content.Context;

public abstract class FallbackTheme extends Theme {
	
	protected DefaultTheme fallbackTheme;
	
	public FallbackTheme(Context context, DefaultTheme fallbackTheme) {
		super(context);
		this.fallbackTheme = fallbackTheme;
	}

}
