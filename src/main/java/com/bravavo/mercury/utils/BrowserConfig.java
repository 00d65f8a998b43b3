package com.bravavo.mercury.utils;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * Built-in settings of the browser: user agents, first-run speed dials, default search url.
 */
public class BrowserConfig {

	/** Flurry key of the app; the analytics session runs with it. */
	public static final String searchEngineKey = "YOUR_FLURRY_API_KEY";

	public static final String googleSearchUrl = "https://www.google.com/search?q=@keywords@";

	/** First-run speed dials for English, Japanese, German and French locales. */
	public static final String[] presetNames = {"Google", "Facebook", "YouTube", "Amazon", "Wikipedia", "Booking.com"};
	public static final String[] presetUrls = {"https://www.google.com", "https://www.facebook.com", "https://www.youtube.com",
			"https://www.amazon.com", "https://www.wikipedia.org", "https://www.booking.com"};

	/** First-run speed dials for Chinese locales. */
	public static final String[] presetTitles = {"百度", "亚马逊", "今日头条", "心食谱", "新浪", "淘宝"};
	public static final String[] recommendedUrls = {"https://www.baidu.com", "https://www.amazon.cn", "https://www.toutiao.com",
			"https://www.xinshipu.com", "https://www.sina.com.cn", "https://www.taobao.com"};

	private static final String UA_IPHONE = "Mozilla/5.0 (iPhone; CPU iPhone OS 6_0 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Mercury/7.0 Mobile/10A403 Safari/8536.25";
	private static final String UA_IPAD = "Mozilla/5.0 (iPad; CPU OS 6_0 like Mac OS X; en-us) AppleWebKit/536.26 (KHTML, like Gecko) Mercury/7.0 Mobile/10A403 Safari/8536.25";
	private static final String UA_DESKTOP = "Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/29.0.1547.2 Safari/537.36";

	/** The platform WebView's own user agent (the "Android" choice). */
	public static String getDefaultUserAgent(Context context) {
		// Read on each call, so it follows the device's WebView.
		return WebSettings.getDefaultUserAgent(context);
	}

	/** In the order of the user agent dialog: Android, iPhone, iPad, desktop. */
	public static String[] getUserAgents(Context context) {
		// The index matches the dialog's order; reorder the dialog and this array together.
		return new String[] {getDefaultUserAgent(context), UA_IPHONE, UA_IPAD, UA_DESKTOP};
	}
}
