/*
 * Integer layout resource IDs for the auth screen and custom toast.
 */
package com.bravavo.social;

public final class LayoutIds {
	public static final int activity_auth = 2130903066;
	public static final int toast_app_msg = 2130903334;
}
