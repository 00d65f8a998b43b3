package com.bravavo.mercury.utils;

import android.content.Context;

/**
 * Looks up an "id" resource of this package by its name
 *
 */
public class ResourceIdLookup {

	public static int getIdByName(Context context, String name){
		// Returns 0 when no id resource with that name exists in this package.
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
