/*
 * View IDs for the progress bar, web view and toast text.
 */
package com.bravavo.social;

public final class ViewIds {
	public static final int progress = 2131624055;
	public static final int tv_app_msg = 2131624515;
	public static final int webview_auth = 2131624057;
}
