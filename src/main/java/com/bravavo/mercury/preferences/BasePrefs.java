/*
 * Gives each preference class the application context, taken from whichever context is passed in.
 */
package com.bravavo.mercury.preferences;

import android.content.Context;

public abstract class BasePrefs {

	protected Context context;

	BasePrefs(Context context) {
		this.context = context.getApplicationContext();
	}
}
