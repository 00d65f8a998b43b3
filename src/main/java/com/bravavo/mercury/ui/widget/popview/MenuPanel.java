package com.bravavo.mercury.ui.widget.popview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.bravavo.mercury.R;
import com.bravavo.mercury.analytics.UsageEvents;
import com.bravavo.mercury.model.adapter.FaviconMenuAdapter;
import com.bravavo.mercury.model.adapter.FaviconMenuItem;
import com.bravavo.mercury.model.menu.FileManagerMenuProvider;
import com.bravavo.mercury.model.menu.MenuModule;
import com.bravavo.mercury.ui.activities.AdBlockActivity;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.activities.ScreenshotActivity;
import com.bravavo.mercury.ui.activities.filemanager.FileManagerActivity;
import com.bravavo.mercury.ui.activities.filemanager.image.viewer.ImageViewerV2Activity;
import com.bravavo.mercury.ui.widget.webview.ActiveWebView;
import com.bravavo.mercury.ui.widget.webview.CustomWebView;
import com.bravavo.mercury.ui.widget.webview.TabManager;
import com.bravavo.mercury.ui.widget.webview.TabWebViewClient;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.db.SourceViewerHtml;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Set;

/**
 * Hosts the overflow, function and plugin pop menus over the page (phone or tablet forms, picked
 * by the bar layout), slides them in and out, and runs the action each clicked item names: menu
 * keys through MenuModule, overflow rows by their title, plugins by their type. A touch outside
 * the menu closes it; the dismiss callback hears which menu closed.
 */
public class MenuPanel extends FrameLayout implements AdapterView.OnItemClickListener {

	/** Request code of the settings screens the menus open, and of the ad-block screen. */
	private static final int REQUEST_MENU_SETTINGS = 13107;
	private static final int REQUEST_ADBLOCK = 22;

	private PopTypeListener dismissCallback;
	private PopMenu overflowMenu;
	private PopMenu functionMenu;
	private PopMenu pluginMenu;
	/**
	 * Null when no menu is shown; shownView is the same menu as a View.
	 */
	private PopType shownType;
	private View shownView;
	private ValueAnimator animator;
	private int toolbarHeight;
	private boolean tabsInAddressBar;

	public MenuPanel(Context context) {
		super(context);
		// Stays hidden until show.
		setVisibility(GONE);
	}

	public MenuPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(GONE);
	}

	public void setDismissCallback(PopTypeListener dismissCallback) {
		this.dismissCallback = dismissCallback;
	}

	private MainActivity getActivity() {
		return (MainActivity) getContext();
	}

	/**
	 * Menus are built on first use and kept. The phone or tablet form is chosen by isSimpleBar at
	 * that moment, so a later change of bar keeps the first form.
	 */
	private PopMenu getMenu(PopType type) {
		boolean phone = getActivity().isSimpleBar();
		switch (type) {
		case POP_OVERFLOW:
			if (overflowMenu == null) {
				overflowMenu = addMenu(new OverflowMenu(getContext()), Gravity.TOP | Gravity.RIGHT);
			}
			return overflowMenu;
		case POP_FUNCTION:
			if (functionMenu == null) {
				functionMenu = addMenu(phone ? new FunctionMenu(getContext()) : new FunctionMenuTablet(getContext()),
						Gravity.BOTTOM);
			}
			return functionMenu;
		// Every other type gets the plugin menu.
		default:
			if (pluginMenu == null) {
				pluginMenu = addMenu(phone ? new PluginMenu(getContext()) : new PluginMenuTablet(getContext()),
						Gravity.BOTTOM);
			}
			return pluginMenu;
		}
	}

	private PopMenu addMenu(PopMenu menu, int gravity) {
		// Every PopMenu passed here is also a View.
		View view = (View) menu;
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
		// Bottom menus span the panel's width; the overflow menu wraps its content at the top
		// right.
		if (gravity == Gravity.BOTTOM) {
			params.width = LayoutParams.MATCH_PARENT;
		}
		view.setLayoutParams(params);
		view.setVisibility(GONE);
		// Clicks inside a menu must not reach the panel, which closes on a touch.
		view.setClickable(true);
		menu.setOnItemClickListener(this);
		addView(view);
		return menu;
	}

	/**
	 * Opens the given menu, closing another one first.
	 */
	public void show(PopType type) {
		if (shownType != null) {
			// Closes without animation, so the old menu is gone before the new one slides in; the
			// dismiss callback still hears it.
			dismiss(false);
		}
		PopMenu menu = getMenu(type);
		shownType = type;
		shownView = (View) menu;
		if (type == PopType.POP_OVERFLOW) {
			((LayoutParams) shownView.getLayoutParams()).topMargin = tabsInAddressBar ? 0 : toolbarHeight;
		}
		shownView.setVisibility(VISIBLE);
		setVisibility(VISIBLE);
		animator = ValueAnimator.ofFloat(0f, 1f);
		// The menu's own listeners set its start state and move it as the fraction runs from 0 to
		// 1.
		animator.addListener(menu.getInitListener());
		animator.addUpdateListener(menu.getUpdateListener());
		animator.setDuration(200);
		animator.start();
	}

	/**
	 * Closes the shown menu, sliding it out when animate is true.
	 */
	public void setPanelVisible(boolean animate) {
		dismiss(animate);
	}

	private void dismiss(boolean animate) {
		if (shownType == null) {
			return;
		}
		final PopType type = shownType;
		final View view = shownView;
		// Cleared first, so a menu shown during the closing slide stays up: hideMenuView hides the
		// panel only when nothing is shown.
		shownType = null;
		shownView = null;
		if (animator != null) {
			// Stops an opening slide that is still running.
			animator.cancel();
		}
		if (animate) {
			animator = ValueAnimator.ofFloat(1f, 0f);
			animator.addUpdateListener(getMenu(type).getUpdateListener());
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					hideMenuView(view);
				}
			});
			animator.setDuration(200);
			animator.start();
		} else {
			hideMenuView(view);
		}
		// The callback hears the closed menu at once, not when the slide ends.
		if (dismissCallback != null) {
			dismissCallback.onPopTypeSelected(type);
		}
	}

	private void hideMenuView(View view) {
		view.setVisibility(GONE);
		// A menu opened in the meantime keeps the panel visible.
		if (shownType == null) {
			setVisibility(GONE);
		}
	}

	/**
	 * Puts the overflow menu under the bar of the given height; when the tabs sit in the address
	 * bar the menu opens at the top.
	 */
	public void adjustForToolbar(boolean tabsInAddressBar, int toolbarHeight) {
		this.tabsInAddressBar = tabsInAddressBar;
		this.toolbarHeight = toolbarHeight;
	}

	/**
	 * Results of the screens the menus open; the menus are rebuilt from the changed settings.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false for other request codes so the caller can route them elsewhere.
		if (requestCode != REQUEST_MENU_SETTINGS && requestCode != REQUEST_ADBLOCK) {
			return false;
		}
		// Menus not built yet have nothing to refresh.
		if (functionMenu != null) {
			functionMenu.refresh();
		}
		if (pluginMenu != null) {
			pluginMenu.refresh();
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Menus are clickable and consume their own touches, so a touch that reaches the panel is
		// outside any menu. Every touch is consumed, so the page below gets none.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dismiss(true);
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Items differ by menu: favicon rows, plugin types, or menu key strings.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof FaviconMenuItem) {
			int textRes = ((FaviconMenuItem) item).getTextResId();
			if (textRes == R.string.main_activity_java_search_engine_more) {
				// More keeps the menu open and lists the link and page actions.
				((FaviconMenuAdapter) parent.getAdapter()).setCopyLinkMode(true);
				return;
			}
			dismiss(true);
			// The row's title resource picks the menu key.
			MenuModule.handleInnerMenu(getActivity(), overflowKey(textRes).name());
		} else if (item instanceof PluginType) {
			dismiss(true);
			runPlugin((PluginType) item);
		} else if (item instanceof String) {
			dismiss(true);
			MenuModule.handleMenu(getActivity(), (String) item);
		}
	}

	/**
	 * Returns the first key whose menu item has this description. Titles with no match fall back
	 * to share_web_page.
	 */
	private static MenuModule.Key overflowKey(int textRes) {
		for (MenuModule.Key key : MenuModule.Key.values()) {
			if (key.getMenuItem() != null && key.getMenuItem().getDescription() == textRes) {
				return key;
			}
		}
		return MenuModule.Key.share_web_page;
	}

	private void runPlugin(PluginType plugin) {
		MainActivity activity = getActivity();
		// Read once, before the switch, for every plugin.
		boolean pageShown = ActiveWebView.isWebPageShown();
		String url = ActiveWebView.getUrl();
		switch (plugin) {
		case ADBLOCK:
			UsageEvents.reportAdblockClick();
			Intent adblock = new Intent(activity, AdBlockActivity.class);
			CustomWebView current = ActiveWebView.getCurrent();
			// Blocked addresses are passed only when a page is shown and its client is a
			// TabWebViewClient; otherwise the screen opens without them.
			if (pageShown && current.getCustomWebViewClient() instanceof TabWebViewClient) {
				Set<String> ads = ((TabWebViewClient) current.getCustomWebViewClient()).getBlockedUrls(url);
				if (ads != null) {
					adblock.putExtra("extra:ads", ads.toArray(new String[ads.size()]));
				}
			}
			activity.startActivityForResult(adblock, REQUEST_ADBLOCK);
			break;
		case WIFI_FILE_MANAGER:
			UsageEvents.reportWifiFileManager();
			FileManagerMenuProvider.startWifiManager(activity);
			break;
		case DOWNLOADER:
			activity.startActivity(new Intent(activity, FileManagerActivity.class));
			break;
		default:
			// The remaining plugins need a page; on the dashboard they only show a toast.
			if (!pageShown) {
				MercuryUtils.showToastId(R.string.main_activity_toast_can_t_use_in_dashboard);
			} else {
				runPagePlugin(activity, plugin, url);
			}
			break;
		}
	}

	/**
	 * Plugins that work on the page shown in the current tab.
	 */
	/**
	 * Reads the current page's HTML and shows it, numbered and highlighted by SourceViewerHtml, in
	 * a new tab.
	 */
	private void showPageSource(final MainActivity activity, final String url) {
		ActiveWebView.getCurrent().evaluateJavascript("document.documentElement.outerHTML", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
				String source;
				// A result that can't be parsed is dropped, and no tab opens.
				try {
					// The result comes as a JSON string literal.
					source = new JSONArray("[" + value + "]").getString(0);
				} catch (JSONException e) {
					return;
				}
				TabManager.getInstance().addTab("about:blank", true);
				// url is the base URL, so relative links in the shown source resolve against the
				// page.
				ActiveWebView.getCurrent().loadDataWithBaseURL(url, new SourceViewerHtml(activity, source).toHtml(),
						"text/html", "utf-8", null);
			}
		});
	}

	/**
	 * Reads the addresses of the current page's images and pages through them in the image viewer.
	 */
	private void showPageImages(final MainActivity activity) {
		// The script keeps only non-empty image sources, each once, in page order.
		ActiveWebView.getCurrent().evaluateJavascript("Array.prototype.map.call(document.images, function (image) {"
				+ " return image.src; }).filter(function (src, i, all) { return src && all.indexOf(src) == i; })",
				new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
				ArrayList<String> paths = new ArrayList<String>();
				try {
					// The result comes as a JSON array of strings.
					JSONArray images = new JSONArray(value);
					for (int i = 0; i < images.length(); i++) {
						paths.add(images.getString(i));
					}
				} catch (JSONException e) {
					// Bad JSON opens no viewer.
					return;
				}
				// An empty list still opens the viewer.
				activity.startActivity(new Intent(activity, ImageViewerV2Activity.class).putStringArrayListExtra("paths", paths));
			}
		});
	}

	private void runPagePlugin(MainActivity activity, PluginType plugin, String url) {
		switch (plugin) {
		case IMAGE_GALLERY_MODE:
			UsageEvents.reportGalleryMode();
			showPageImages(activity);
			break;
		case SCREENSHOT_AND_DOODLE:
			String key = activity.captureScreenshot(false);
			// A null key means there is no screenshot, and nothing opens.
			if (key != null) {
				activity.startActivity(new Intent(activity, ScreenshotActivity.class).putExtra("extra:cache_key", key));
			}
			break;
		case TRANSLATE:
			MercuryUtils.openGoogleTranslate(url);
			break;
		case READER:
			MercuryUtils.openReadability(activity, url);
			break;
		case SEARCH_PAGE:
			activity.openFindInPage();
			break;
		case PAGE_SOURCE_VIEWER:
			UsageEvents.reportHtmlViewUse();
			showPageSource(activity, url);
			break;
		default:
			break;
		}
	}
}
