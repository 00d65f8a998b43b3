/*
 * Expires the web view cookies for a URL by overwriting each cookie name found with the value -1.
 * clearCookies first tries the host as a dot-prefixed domain and falls back to the exact URL only
 * when that lookup finds no cookies.
 */
package com.bravavo.social.common.util;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.Vector;

public class CookieUtils {
	public static void clearCookies(String url) {
		Uri uri = Uri.parse(url);
		String domain = uri.getHost();
		if (!expireCookies(String.format("%s://.%s", uri.getScheme(), domain))) {
			expireCookies(url);
		}
	}

	private static boolean expireCookies(String url) {
		boolean expired = false;
		if (!TextUtils.isEmpty(url)) {
			String cookieStr = CookieManager.getInstance().getCookie(url);
			Vector<String> names = parseCookieNames(cookieStr);
			if (names != null && !names.isEmpty()) {
				for (int i = 0; i < names.size(); i++) {
					CookieManager.getInstance().setCookie(url,
							names.get(i) + "=-1");
				}
				expired = true;
			}
		}
		return expired;
	}

	/**
	 * Turns "a=1; b=2; flag" into [a, b], dropping parts without '=', and returns null instead of
	 * an empty list.
	 */
	private static Vector<String> parseCookieNames(String cookieStr) {
		Vector<String> cookieNames = null;
		if (!TextUtils.isEmpty(cookieStr)) {
			String[] list = cookieStr.split(";");
			for (int i = 0; i < list.length; i++) {
				list[i] = list[i].trim();
			}
			cookieNames = new Vector<>();
			for (String cookie : list) {
				if (!TextUtils.isEmpty(cookie) && cookie.contains("=")) {
					String name = cookie.split("=")[0];
					cookieNames.add(name);
				}
			}
			if (cookieNames.isEmpty()) {
				cookieNames = null;
			}
		}
		return cookieNames;
	}

}
