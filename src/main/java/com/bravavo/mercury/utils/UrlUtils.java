package com.bravavo.mercury.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.bravavo.mercury.model.searchengine.SearchEngineItem;
import com.bravavo.mercury.model.searchengine.SearchEngineManager;
import com.bravavo.mercury.model.searchengine.SearchEngineUtils;

import java.util.Locale;

/**
 * Url helpers: what the omnibox takes as an address, hosts and domains, display forms.
 */
public class UrlUtils {

	/** Addresses the browser loads itself (web pages, local pages, scripts). */
	public static boolean isUrl(String url) {
		// A space marks search text rather than an address. Null and empty are never urls.
		if (TextUtils.isEmpty(url) || url.contains(" ")) {
			return false;
		}
		// Patterns.WEB_URL also accepts bare hosts such as "example.com", which normalizeUrl then
		// prefixes.
		return URLUtil.isValidUrl(url) || url.startsWith("about:") || url.startsWith("javascript:")
				|| Patterns.WEB_URL.matcher(url).matches();
	}

	/** A scheme the browser does not load itself (market:, mailto:, tel: ...), handed to other apps. */
	public static boolean isExternalUrl(String url) {
		if (TextUtils.isEmpty(url) || url.contains(" ")) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		// Network urls, and anything isUrl accepts, stay in the browser. Only another scheme
		// counts as external.
		return !TextUtils.isEmpty(scheme) && url.contains(":") && !URLUtil.isNetworkUrl(url) && !isUrl(url);
	}

	/** Adds http:// to a bare address and trims it. */
	public static String normalizeUrl(String url) {
		if (url == null) {
			return "";
		}
		url = url.trim();
		// Only text with no scheme that still looks like a web address gets the prefix. Search
		// text is returned as typed, only trimmed.
		if (url.length() > 0 && !url.contains("://") && !url.startsWith("about:") && !url.startsWith("javascript:")
				&& !url.startsWith("file:") && Patterns.WEB_URL.matcher(url).matches()) {
			url = "http://" + url;
		}
		return url;
	}

	/** The default search engine's url for query, "" when there is no engine. */
	public static String buildSearchUrl(Context context, String query) {
		SearchEngineItem engine = SearchEngineManager.getInstance(context).getDefaultItem();
		return engine == null ? "" : SearchEngineUtils.buildUrl(engine, query);
	}

	public static String getHost(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		// Normalized first so that a bare "example.com/a" parses with a host instead of as a path.
		String host = Uri.parse(normalizeUrl(url)).getHost();
		return host == null ? "" : host;
	}

	/** The last two labels of the host: "news.example.com" gives "example.com". */
	public static String getDomain(String url) {
		String host = getHost(url);
		String[] labels = host.split("\\.");
		int size = labels.length;
		// Always exactly two labels, so "a.example.co.uk" gives "co.uk". A host without a dot, or
		// "", is returned as it is.
		return size >= 2 ? labels[size - 2] + "." + labels[size - 1] : host;
	}

	/** The key a domain is stored under (lower case, without "www."). */
	public static String getDomainKey(String domain) {
		return extractHost(domain);
	}

	/** The host of a url or host text, lower case, without "www.". */
	public static String extractHost(String value) {
		// Text without "/" is taken as a host already; text with one is parsed as a url.
		String host = value == null ? "" : value.contains("/") ? getHost(value) : value;
		host = host.toLowerCase(Locale.US);
		return host.startsWith("www.") ? host.substring(4) : host;
	}

	/** The url as shown in suggestions: without scheme, "www." and trailing slash. */
	public static String getDisplayUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		// Only a leading scheme and a single trailing slash are removed.
		String display = url.replaceFirst("^[a-zA-Z]+://", "");
		if (display.startsWith("www.")) {
			display = display.substring(4);
		}
		return display.endsWith("/") ? display.substring(0, display.length() - 1) : display;
	}
}
