/*
 * Builds the ordered list of plugin entries for the plugin popup menus, with one entry for each
 * plugin enabled in the browser preferences. For each enabled plugin it stores an icon and title
 * Dimension on the shared PluginType enum constant, then adds that constant to a new list, so
 * callers read the icon and label back through PluginType.getItem(). The adblock icon depends on
 * the page in the active web view, so it is worked out again on every build.
 */
package com.bravavo.mercury.ui.widget.popview;

import android.content.res.Resources;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.Dimension;
import com.bravavo.mercury.preferences.BrowserPreferences;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.widget.webview.ActiveWebView;
import com.bravavo.mercury.ui.widget.webview.CustomWebView;
import com.bravavo.mercury.ui.widget.webview.TabWebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class PluginItemFactory {

	/**
	 * The order of the checks fixes the on-screen order, and EMPTY and LINKFY_MODE are never
	 * added. Because setItem writes to enum singletons, the most recent build sets the item that
	 * every user of these constants sees.
	 */
	public static List<PluginType> buildPluginList(MainActivity activity) {
		List<PluginType> list = new ArrayList<PluginType>();
		BrowserPreferences pref = PreferenceManager2.getBrowserPreferences();
		
		if (pref.isAdblockEnabled()) {
			PluginType.ADBLOCK.setItem(new Dimension(getAdblockIconRes(activity),
					R.string.preferences_plugin_xml_ad_block));
			list.add(PluginType.ADBLOCK);
		}

		if (pref.isImageGalleryEnabled()) {
			PluginType.IMAGE_GALLERY_MODE.setItem(new Dimension(
					R.drawable.ic_plugin_gallery_mode_large,
					R.string.popwin_favicon_lv_adapter_text_reading_pic_gallery_mode));
			list.add(PluginType.IMAGE_GALLERY_MODE);
		}

		if (pref.isScreenshotAndDoodle()) {
			PluginType.SCREENSHOT_AND_DOODLE.setItem(new Dimension(
					R.drawable.ic_plugin_screenshot_large,
					R.string.plugin_screenshot_and_doodle));
			list.add(PluginType.SCREENSHOT_AND_DOODLE);
		}

		if (pref.isTranslate()) {
			PluginType.TRANSLATE.setItem(new Dimension(
					R.drawable.ic_plugin_translator_large,
					R.string.custom_pop_plugin_java_title_translate));
			list.add(PluginType.TRANSLATE);
		}

		if (pref.isReaderEnabled()) {
			PluginType.READER.setItem(new Dimension(
					R.drawable.ic_plugin_reader_large,
					R.string.custom_pop_plugin_java_title_reader));
			list.add(PluginType.READER);
		}

		if (pref.isWifiFileManagerEnabled()) {
			PluginType.WIFI_FILE_MANAGER.setItem(new Dimension(
					R.drawable.ic_plugin_wifi_file_manager_large,
					R.string.custom_pop_plugin_java_title_wifi_file_manager));
			list.add(PluginType.WIFI_FILE_MANAGER);
		}

		if (pref.isSearchPage()) {
			PluginType.SEARCH_PAGE.setItem(new Dimension(
					R.drawable.ic_plugin_search_in_page_large,
					R.string.custom_pop_plugin_java_title_search_page));
			list.add(PluginType.SEARCH_PAGE);
		}

		if (pref.isDownloaderEnabled()) {
			PluginType.DOWNLOADER.setItem(new Dimension(
					R.drawable.ic_plugin_downloader_large,
					R.string.custom_pop_plugin_java_title_download));
			list.add(PluginType.DOWNLOADER);
		}

		if (pref.isPageSourceViewer()) {
			PluginType.PAGE_SOURCE_VIEWER.setItem(new Dimension(
					R.drawable.ic_plugin_html_view_large,
					R.string.custom_pop_plugin_java_title_page_source_viewer));
			list.add(PluginType.PAGE_SOURCE_VIEWER);
		}

		return list;
	}

	// Picks the adblock icon showing the number of blocked items on the current page, or the "more" icon from 10 on.
	private static int getAdblockIconRes(MainActivity activity) {
		// Zero means nothing has been resolved yet, and it is also what getIdentifier returns when
		// no drawable has the requested name.
		int resId = 0;
		try {
			if (!ActiveWebView.isWebPageShown()) {
				resId = R.drawable.ic_plugin_adblock;
			} else {
				CustomWebView cwv = ActiveWebView.getCurrent();
				Set<String> blocked = ((TabWebViewClient) cwv.getCustomWebViewClient())
						.getBlockedUrls(cwv.getUrl());
				// A null set counts as nothing blocked, so it is handled like an empty set.
				int size = blocked == null ? 0 : blocked.size();
				// Only counts from 0 to 9 get a numbered icon. For example, 3 blocked URLs looks
				// up the drawable named ic_plugin_adblock_3, while 12 skips the lookup and leaves
				// resId at 0.
				if (size < 10) {
					String resName = "ic_plugin_adblock_" + size;
					Resources resources = activity.getResources();
					resId = resources.getIdentifier(resName, "drawable",
							activity.getPackageName());
				}
				// This is reached when the count is 10 or more, or when no drawable matched the
				// built name, and both cases show the "more" icon.
				if (resId == 0) {
					resId = R.drawable.ic_plugin_adblock_more;
				}
			}
		} catch (Exception e) {
			// Any failure, such as a web view client that is not a TabWebViewClient, falls back to
			// the plain adblock icon.
			resId = R.drawable.ic_plugin_adblock;
		}
		return resId;
	}
}
