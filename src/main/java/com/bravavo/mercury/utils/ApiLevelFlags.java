package com.bravavo.mercury.utils;

import android.os.Build;

/**
 * 
 * 类名： ApiLevelFlags <br/>
 * 功能：ApiLevel标志
 */
public class ApiLevelFlags {
	/**
	 * True on API 11 and above, evaluated once when the class loads.
	 */
	public static final boolean hasHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	// same check as hasHoneycomb
	public static final boolean hasHoneycombAlt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
}
