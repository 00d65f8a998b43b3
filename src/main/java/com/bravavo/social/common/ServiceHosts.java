package com.bravavo.social.common;

import android.text.TextUtils;

/**
 * Where the social services are reached. The code names the services' real hosts; when the system
 * property "social.service.base" is set (for example "http://127.0.0.1:8765"), every service URL
 * goes to that base instead, with the real host kept as the first path segment:
 * https://getpocket.com/v3/add becomes http://127.0.0.1:8765/getpocket.com/v3/add.
 */
public final class ServiceHosts {

	public static String url(String url) {
		// Read on every call, so setting or clearing the property affects only later requests.
		String base = System.getProperty("social.service.base");
		// An unset or empty base, a null URL, or one without a scheme passes through unchanged.
		if (TextUtils.isEmpty(base) || url == null || !url.contains("://")) {
			return url;
		}
		// Everything after the first "://", query included, is kept. The base needs no trailing
		// slash, or the result holds "//".
		return base + "/" + url.substring(url.indexOf("://") + 3);
	}
}
