/*
 * Models the browser's pop-up menu. The Key enum names every entry with its default label and
 * icon. The single MenuModule instance indexes those entries by name, in the order given by
 * MenuOrderPrefs.orderKeys. Entry order and selection are read from and written to the menu
 * preferences, with the built-in defaults used when nothing is stored. getStateMenus overlays
 * entries whose look depends on current browser settings. handleMenu turns a tapped entry's name
 * back into a Key, performs the action and reports the click.
 */
package com.bravavo.mercury.model.menu;

import com.bravavo.mercury.R;
import com.bravavo.mercury.analytics.UsageEvents;
import com.bravavo.mercury.preferences.BrowserPreferences;
import com.bravavo.mercury.preferences.MenuOrderPrefs;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.theme.PopMenuIconTint;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.widget.webview.ActiveWebView;
import com.bravavo.mercury.ui.widget.webview.TabManager;
import com.bravavo.mercury.utils.MercuryUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuModule {
	
	/**
	 * Entry names in default order; getDefaultOrderKeyList hands out copies of it.
	 */
	private List<String> mKeyList;
	
	/**
	 * Name-to-item map built once in init. It is shared, so getStateMenus copies it before
	 * overriding entries.
	 */
	private Map<String, MenuItem> mMenus;
	
	private static MenuModule mInstance;
	
	/**
	 * Created on first use, and its constructor reads MenuOrderPrefs.orderKeys at that moment.
	 */
	public static MenuModule getInstance(){
		if(mInstance == null)
			mInstance = new MenuModule();
		return mInstance;
	}
	
	/**
	 * name must equal a Key constant's identifier, because Key.valueOf matches constant names, not
	 * mName. For every key but EMPTY, whose stored name is "empty", the two are the same. An
	 * unmatched name throws IllegalArgumentException and a null name throws NullPointerException.
	 * Actions that work on the current page first check ActiveWebView.isWebPageShown and otherwise
	 * show the can't-use-in-dashboard toast.
	 */
	public static void handleInnerMenu(MainActivity mainActivity, String name) {
		Key key = Key.valueOf(name);
		
		switch (key) {
		case save_web_page:
			if(ActiveWebView.isWebPageShown())
				MenuProvider.saveWebPage(mainActivity);
			else
				MercuryUtils.showToastId(R.string.main_activity_toast_can_t_use_in_dashboard);
			break;
		case add_to_bookmark:
			if(ActiveWebView.isWebPageShown())
				MenuProvider.addToBookmarks(mainActivity);
			else
				MercuryUtils.showToastId(R.string.main_activity_toast_can_t_use_in_dashboard);
			break;
		case add_to_reading_list:
			if(ActiveWebView.isWebPageShown())
				MenuProvider.addToReadingList(mainActivity);
			else
				MercuryUtils.showToastId(R.string.main_activity_toast_can_t_use_in_dashboard);
			break;
		case add_to_speed_dial:
			if(ActiveWebView.isWebPageShown())
				MenuProvider.addToSpeedDial(mainActivity);
			else
				MercuryUtils.showToastId(R.string.main_activity_toast_can_t_use_in_dashboard);
			break;
		case reading_list:
			MenuProvider.readingList(mainActivity);
			break;
		case theme_skin:
			MenuProvider.startThemeSkin(mainActivity);
			break;
		case files:
			MenuProvider.openFileManager(mainActivity);
			break;
		case share:
			if(ActiveWebView.isWebPageShown())
				MenuProvider.share(mainActivity);
			else
				MercuryUtils.showToastId(R.string.main_activity_toast_can_t_use_in_dashboard);
			break;
		case send_link:
			if(ActiveWebView.isWebPageShown())
				MenuProvider.sendLink(mainActivity);
			else
				MercuryUtils.showToastId(R.string.main_activity_toast_can_t_use_in_dashboard);
			break;
		case copy_link:
			if(ActiveWebView.isWebPageShown())
				MenuProvider.copyLink(mainActivity);
			else
				MercuryUtils.showToastId(R.string.main_activity_toast_can_t_use_in_dashboard);
			break;
		case user_agent:
			MenuProvider.chooseUserAgent(mainActivity);
			break;
		case home:
			TabManager.getInstance().loadStartPage();
			break;
		case set_as_home_page:
			if(ActiveWebView.isWebPageShown())
				MenuProvider.setAsHomePage(mainActivity);
			else
				MercuryUtils.showToastId(R.string.main_activity_toast_can_t_use_in_dashboard);
			break;
		case private_mode:
			MenuProvider.switchPrivateMode(mainActivity);
			UsageEvents.recordShareCounter();
			break;
		case exit:
			MenuProvider.exitApp(mainActivity);
			break;
		case settings:
			MenuProvider.openPreferences(mainActivity);
			break;
		case night:
			MenuProvider.switchDayNightMode(mainActivity);
			break;
		case brightness:
			MenuProvider.showBrightnessSetting(mainActivity);
			break;
		case no_image:
			MenuProvider.switchNoImageMode(mainActivity);
			break;
		case lock_rotation:
			MenuProvider.switchScreenOrientation(mainActivity);
			break;
		case font_size:
			MenuProvider.chooseWebTextSize(mainActivity);
			break;
		case share_web_page:
			break;
		default:
			break;
		}
	}
	
	public static void handleMenu(MainActivity mainActivity, String name) {
		// Resolving the key first means an unknown name throws before any action runs or any click
		// is reported.
		Key key = Key.valueOf(name);

		// The action runs before the usage report, so an exception from the action leaves the
		// click unreported.
		handleInnerMenu(mainActivity, name);

		UsageEvents.reportMenuKeyClick(key);

	}
	
	private MenuModule(){
		init();
	}
	
	/**
	 * Walks orderKeys once, adding each name to the list and its Key's MenuItem to the map. A
	 * repeated key would appear twice in the list but only once in the map. The map stores the
	 * enum's own MenuItem objects, so calling setDescription or setLocalBaseTheme on an entry from
	 * getMenus changes that Key's item for the rest of the process.
	 */
	private void init(){
		mKeyList = new ArrayList<String>();
		mMenus = new HashMap<String, MenuItem>();
		for(Key key : MenuOrderPrefs.orderKeys){
			mKeyList.add(key.getName());
			mMenus.put(key.getName(), key.getMenuItem());
		}
	}

	public List<String> getDefaultOrderKeyList() {
		// Returns a fresh copy so callers can reorder it without changing mKeyList.
		return new ArrayList<String>(mKeyList);
	}
	
	/**
	 * Built anew from MenuOrderPrefs.selectableKeys on each call, in that array's order.
	 */
	public List<String> getDefaultSelectKeyList() {
		List<String> selectdKeys = new ArrayList<String>();
		for(Key key : MenuOrderPrefs.selectableKeys){
			selectdKeys.add(key.getName());
		}
		return selectdKeys;
	}
	
	public Map<String, MenuItem> getMenus(){
		return mMenus;
	}
	
	public List<String> getOrderKeyList(){
		// A stored order is returned as it is. Only a null from the preferences falls back to the
		// default order, so a stored empty list stays empty.
		List<String> allKeys = PreferenceManager2.getMenuOrderPrefs().getOrder();
		allKeys = (allKeys==null)?getDefaultOrderKeyList():allKeys;
		return allKeys;
	}
	
	public List<String> getSelectKeyList(){
		List<String> selectKeys = PreferenceManager2.getMenuOrderPrefs().getSelected();
		// There are three outcomes. Nothing stored gives the default selection. A stored list
		// holding exactly one empty string gives null. Any other stored list is returned
		// unchanged. Callers must therefore accept null.
		if(selectKeys==null){
			selectKeys = getDefaultSelectKeyList();
		}else if(selectKeys.size()==1&&"".equals(selectKeys.get(0))){
			selectKeys = null;
		}
		return selectKeys;
	}
	
	public void setOrderKeyList(List<String> allKeys){
		PreferenceManager2.getMenuOrderPrefs().setOrder(allKeys);
	}
	
	public void setSelectKeyList(List<String> selectKeys){
		PreferenceManager2.getMenuOrderPrefs().setSelected(selectKeys);
	}
	
	public Map<String, MenuItem> getStateMenus() {
		// Works on a copy, so the overrides below never reach mMenus. For example, with no-image
		// on, private mode off and day/night mode on, no_image gets the selected-color tint,
		// private_mode keeps its Key default and night shows the day icon.
		Map<String, MenuItem> menus = new HashMap<String, MenuItem>(mMenus);
		BrowserPreferences browserSettings = PreferenceManager2.getBrowserPreferences();
		if (browserSettings.isNoImage()) {
			// The second PopMenuIconTint argument passes the selected color resource. When the
			// mode is off, the Key's untinted item stays in place.
			MenuItem no_image = new MenuItem(R.string.popwin_settings_gv_adapter_java_no_image, 
					new PopMenuIconTint(R.drawable.ic_menu_no_image_normal, Integer.valueOf(R.color.ic_pop_menu_item_normal_selected)));
			menus.put(Key.no_image.getName(), no_image);
		}

		if (browserSettings.isPrivateMode()) {
			MenuItem private_mode = new MenuItem(R.string.popwin_functions_gv_adapter_text_private, 
					new PopMenuIconTint(R.drawable.ic_menu_private_mode_normal, Integer.valueOf(R.color.ic_pop_menu_item_normal_selected)));
			menus.put(Key.private_mode.getName(), private_mode);
		}
		
		// night is always replaced: the day icon while day/night mode is on and the night icon
		// otherwise, both with the same label.
		MenuItem night = browserSettings.isDayNightMode() ? new MenuItem(R.string.popwin_settings_text_day_night, new PopMenuIconTint(R.drawable.ic_menu_day_normal)):
			new MenuItem(R.string.popwin_settings_text_day_night, new PopMenuIconTint(R.drawable.ic_menu_night_normal));
		
		menus.put(Key.night.getName(), night);
		return menus;
	}

	/**
	 * Each constant carries the name used as its key in mMenus and in the key lists, plus its
	 * default MenuItem. mName matches the constant identifier for every entry except EMPTY.
	 */
	public enum Key {
		/**
		 * EMPTY reuses the files label and icon, but in its own MenuItem instance.
		 */
		EMPTY("empty", 
				new MenuItem(R.string.popwin_functions_gv_adapter_text_files, 
						new PopMenuIconTint(R.drawable.ic_menu_file_manager_normal))),
		
		// functions
		files("files", 
				new MenuItem(R.string.popwin_functions_gv_adapter_text_files, 
						new PopMenuIconTint(R.drawable.ic_menu_file_manager_normal))), 
		share("share", 
				new MenuItem(R.string.popwin_functions_gv_adapter_text_share, 
						new PopMenuIconTint(R.drawable.ic_menu_share_normal))), 
		user_agent("user_agent", 
				new MenuItem(R.string.popwin_functions_gv_adapter_text_user_agent, 
						new PopMenuIconTint(R.drawable.ic_menu_user_agent_normal))), 
		home("home", 
				new MenuItem(R.string.popwin_functions_gv_adapter_text_home, 
						new PopMenuIconTint(R.drawable.ic_menu_home_normal))), 
		private_mode("private_mode", 
				new MenuItem(R.string.popwin_functions_gv_adapter_text_private, 
						new PopMenuIconTint(R.drawable.ic_menu_private_mode_normal))), 
		exit("exit", 
				new MenuItem(R.string.popwin_functions_gv_adapter_java_exit, 
						new PopMenuIconTint(R.drawable.ic_menu_exit_normal))),
		
		// settings
		settings("settings", 
				new MenuItem(R.string.popwin_settings_text_settings, 
						new PopMenuIconTint(R.drawable.ic_menu_settings_normal))), 
		night("night", 
				new MenuItem(R.string.popwin_settings_text_day_night, 
						new PopMenuIconTint(R.drawable.ic_menu_night_normal))), 
		lock_rotation("lock_rotation", 
				new MenuItem(R.string.popwin_settings_text_lock_rotation, 
						new PopMenuIconTint(R.drawable.ic_menu_lock_rotation_normal))), 
		font_size("font_size", 
				new MenuItem(R.string.popwin_settings_text_font_size, 
						new PopMenuIconTint(R.drawable.ic_menu_font_size_normal))), 
		brightness("brightness", 
				new MenuItem(R.string.popwin_settings_text_brightness, 
						new PopMenuIconTint(R.drawable.ic_menu_brightness_normal))), 
		no_image("no_image", 
				new MenuItem(R.string.popwin_settings_gv_adapter_java_no_image, 
						new PopMenuIconTint(R.drawable.ic_menu_no_image_normal))),
		
		// favicon
		add_to_bookmark("add_to_bookmark", 
				new MenuItem(R.string.popwin_favicon_lv_adapter_text_add_to_bookmarks, 
						new PopMenuIconTint(R.drawable.ic_menu_add_to_bookmark_normal))), 
		add_to_reading_list("add_to_reading_list", 
				new MenuItem(R.string.popwin_favicon_lv_adapter_java_add_to_reading_list, 
						new PopMenuIconTint(R.drawable.ic_menu_add_to_reading_list_normal))), 
		add_to_speed_dial("add_to_speed_dial", 
				new MenuItem(R.string.popwin_favicon_lv_adapter_text_add_to_speed_dial, 
						new PopMenuIconTint(R.drawable.ic_menu_add_to_speed_dial_normal))), 
		copy_link("copy_link", 
				new MenuItem(R.string.main_activity_context_menu_copy_link, 
						new PopMenuIconTint(R.drawable.ic_menu_copy_link_normal))), 
		reading_list("reading_list", 
				new MenuItem(R.string.pop_menu_menu_reading_list, 
						new PopMenuIconTint(R.drawable.ic_menu_reading_list_normal))), 
		save_web_page("save_web_page", 
				new MenuItem(R.string.popwin_favicon_lv_adapter_text_save_web_page, 
						new PopMenuIconTint(R.drawable.ic_menu_save_web_page_normal))), 
		send_link("send_link", 
				new MenuItem(R.string.pop_win_favicon_lv_adapter_java_title_1, 
						new PopMenuIconTint(R.drawable.ic_menu_send_link_normal))), 
		set_as_home_page("set_as_home_page", 
				new MenuItem(R.string.popwin_favicon_lv_adapter_text_set_as_homework, 
						new PopMenuIconTint(R.drawable.ic_menu_set_as_homepage_normal))), 
		theme_skin("theme_skin", 
				new MenuItem(R.string.popwin_favicon_lv_adapter_text_theme_skin, 
						new PopMenuIconTint(R.drawable.ic_menu_theme_skin_normal))), 
		/**
		 * share_web_page has no MenuItem, so getMenuItem returns null for it.
		 */
		share_web_page("share_web_page", 
				null);
		
		private String mName;
		
		private MenuItem mMenuItem;
		
		private Key(String name, MenuItem menuItem){
			mName = name;
			mMenuItem = menuItem;
		}
		
		public MenuItem getMenuItem() {
			return mMenuItem;
		}

		public String getName() {
			return mName;
		}
	}
	
}
