/*
 * A single activity that hosts one settings screen, chosen by the int extra "_id", which holds a
 * resource id. resolveFragment maps that id to an action bar title and a fragment class, and an
 * unknown or missing id falls back to MasterSettingsFragment. The static start helpers build the
 * intent that carries the extra. onCreate adds the fragment under the tag "_content" only when
 * none exists, so a recreated activity reuses the restored fragment. onSaveChanges calls the save
 * method of the hosted fragment for five of the screens.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Pair;

import com.solnodex.CardFacade;
import com.solnodex.Region;
import com.bravavo.mercury.R;
import com.bravavo.mercury.ThemeHelper;
import com.bravavo.mercury.analytics.UsageEvents;
import com.bravavo.mercury.ui.activities.base.FormActivity;
import com.bravavo.mercury.ui.activities.search.SearchEngineFragment;
import com.bravavo.mercury.ui.activities.settings.connect.ChangePasswordFragment;
import com.bravavo.mercury.ui.activities.settings.connect.ConnectHomeFragment;
import com.bravavo.mercury.ui.activities.settings.connect.DeviceManagerFragment;
import com.bravavo.mercury.ui.activities.settings.connect.ForgotPasswordFragment;
import com.bravavo.mercury.ui.activities.settings.connect.ManageServicesFragment;
import com.bravavo.mercury.ui.activities.settings.connect.SignInFragment;
import com.bravavo.mercury.ui.activities.settings.connect.SignUpFragment;
import com.bravavo.mercury.ui.activities.settings.connect.SocialLoginFragment;

public class Settings extends FormActivity {

	/**
	 * Reads the prefId field, so prefId must be set first, which onCreate does. The connect home
	 * and index cases keep the initial title, because they do not set one.
	 */
	@SuppressWarnings("unchecked")
	private Pair<Integer, ? extends Class<? extends Fragment>> resolveFragment() {
		Class<? extends Fragment> cls;
		int titleId = R.string.preferences_main_xml_pref_mercury_connect_title;
		switch (prefId) {
		case R.id.pref_auto_night_mode:
			titleId = R.string.preferences_main_xml_auto_night_mode;
			cls = NightModeFragment.class;
			break;
		case R.id.pref_dashboard_card_page:
			titleId = R.string.pref_dashboard_card_page;
			cls = CardPageManagerFragment.class;
			break;
		case R.id.pref_dashboard_card_page_setting_edit:
			titleId = R.string.action_card_edit;
			cls = CardEditFragment.class;
			break;
		case R.id.pref_dashboard_news_setting:
			titleId = R.string.text_cardpage_title_news;
			cls = NewsEditFragment.class;
			break;
		case R.id.pref_mercury_connect_change_password:
			titleId = R.string.activity_mc_change_password_xml_tv_title;
			cls = ChangePasswordFragment.class;
			break;
		case R.id.pref_mercury_connect_forgot_password:
			titleId = R.string.activity_mc_forgot_password_title;
			cls = ForgotPasswordFragment.class;
			break;
		case R.id.pref_mercury_connect_home:
			cls = ConnectHomeFragment.class;
			break;
		case R.id.pref_mercury_connect_index:
			cls = SocialLoginFragment.class;
			break;
		case R.id.pref_mercury_connect_manage_devices:
			titleId = R.string.activity_mc_manage_devices_tv_title;
			cls = DeviceManagerFragment.class;
			break;
		case R.id.pref_mercury_connect_manage_services:
			titleId = R.string.activity_mc_manage_services_xml_manage_services;
			cls = ManageServicesFragment.class;
			break;
		case R.id.pref_mercury_connect_sign_in:
			titleId = R.string.activity_mc_sign_in_xml_tv_title_sign_in;
			cls = SignInFragment.class;
			break;
		case R.id.pref_mercury_connect_sign_up:
			titleId = R.string.activity_mc_sign_up_xml_tv_title;
			cls = SignUpFragment.class;
			break;
		case R.id.pref_privacy_private_mode_setting:
			titleId = R.string.privacy_settings_exit_app_options;
			cls = PrivateModeFragment.class;
			break;
		case R.id.pref_search_engine_options:
			titleId = R.string.pref_search_engine_options;
			cls = SearchEngineOptionsFragment.class;
			break;
		case R.id.pref_search_suggestions:
			titleId = R.string.pref_search_suggestions;
			cls = SearchSuggestionSettingsFragment.class;
			break;
		case R.id.pref_weather_city_add:
			titleId = R.string.pref_dashboard_weather_settings_city_add;
			// China searches the bundled city list, other regions the online weather service.
			cls = CardFacade.getRegion() == Region.CN ? CitySearchFragment.class
					: OnlineCitySearchFragment.class;
			break;
		case R.id.pref_weather_settings:
			titleId = R.string.pref_dashboard_weather_settings_options;
			cls = WeatherCityManageFragment.class;
			break;
		case R.id.header_custom_menu:
			titleId = R.string.preferences_main_xml_menu_options;
			cls = MenuOrderFragment.class;
			break;
		case R.id.header_search_engine:
			titleId = R.string.pref_search_engine;
			cls = SearchEngineFragment.class;
			break;
		case R.id.pref_custom_dashboard:
			titleId = R.string.preferences_main_xml_custom_dashboard;
			cls = DashboardPreferenceFragment.class;
			break;
		case R.id.header_homepage:
			titleId = R.string.preferences_main_xml_homepage;
			cls = HomepageFragment.class;
			break;
		case R.id.header_address_bar:
			titleId = R.string.pref_address_bar;
			cls = AddressBarPreferenceFragment.class;
			break;
		case R.id.header_fab:
			titleId = R.string.pref_fab;
			cls = FabPreferenceFragment.class;
			break;
		case R.id.header_bookmark_options:
			titleId = R.string.preferences_main_xml_bookmark_options;
			cls = BookmarkSettingsFragment.class;
			break;
		case R.id.header_privacy_options:
			titleId = R.string.preferences_main_xml_privacy_options;
			cls = PrivacySettingsFragment.class;
			break;
		case R.id.header_sharing_services_options:
			titleId = R.string.preferences_main_xml_sharing_services;
			cls = SharingPreferenceFragment.class;
			break;
		case R.id.header_gesture:
			// The usage event is reported each time this runs for the gesture screen, and that
			// includes each recreation of the activity, since onCreate calls resolveFragment every
			// time.
			UsageEvents.reportEnterGesture();
			titleId = R.string.preferences_main_xml_gesture;
			cls = GesturePreferenceFragment.class;
			break;
		case R.id.header_plugins:
			titleId = R.string.preferences_main_xml_plugins;
			cls = PluginSettingsFragment.class;
			break;
		case R.id.header_advanced_options:
			titleId = R.string.preferences_main_xml_advanced_options;
			cls = FlashPlayerPreferenceFragment.class;
			break;
		case R.id.header_join_translation_project:
			titleId = R.string.preferences_main_xml_pref_translate_plan;
			cls = EmailShareFragment.class;
			break;
		case R.id.header_help:
			titleId = R.string.preferences_main_xml_help;
			cls = HelpFragment.class;
			break;
		case R.id.header_about:
			titleId = R.string.preferences_main_xml_about;
			cls = AboutFragment.class;
			break;
		case R.id.header_notification_bar:
			titleId = R.string.pref_notification_bar;
			cls = NotificationBarFragment.class;
			break;
		default:
			// Also covers an intent without "_id", which arrives here as 0.
			titleId = R.string.activity_main_preferences_patch_text_title_settings;
			cls = MasterSettingsFragment.class;
		}
		return Pair.create(titleId, cls);
	}

	/**
	 * The result comes back to the calling activity with requestCode.
	 */
	public static void startForResult(Activity activity, int prefId,
			int requestCode) {
		activity.startActivityForResult(createIntent(activity, prefId),
				requestCode);
	}

	public static void start(Context context, int prefId) {
		context.startActivity(createIntent(context, prefId));
	}

	/**
	 * The extra is added only when argsKey is non-empty. It reaches the fragment because onCreate
	 * passes all intent extras as its arguments.
	 */
	public static void startWithExtra(Context context, int prefId,
			String argsKey, String argsValue) {
		context.startActivity(createIntentWithExtra(context, prefId, argsKey,
				argsValue));
	}

	public static void startFromFragment(Fragment fragment, int prefId,
			int requestCode) {
		// The fragment's own startActivityForResult is used so that the result is routed back to
		// the fragment. The fragment must be attached, because getActivity supplies the context.
		fragment.startActivityForResult(
				createIntent(fragment.getActivity(), prefId), requestCode);
	}

	private static Intent createIntent(Context context, int prefId) {
		// The key "_id" must match the one read in onCreate.
		return new Intent(context, Settings.class).putExtra("_id", prefId);
	}

	private static Intent createIntentWithExtra(Context context, int prefId,
			String argsKey, String argsValue) {
		Intent intent = createIntent(context, prefId);
		if (!TextUtils.isEmpty(argsKey)) {
			intent.putExtra(argsKey, argsValue);
		}
		return intent;
	}

	private int prefId;
	private FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView, so views are inflated
		// with it.
		ThemeHelper.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// After recreation the fragment manager has restored the tagged fragment, so it is found
		// here and is not added a second time.
		Fragment contentFragment = fragmentManager.findFragmentByTag("_content");
		// prefId and the title are set on every creation, so onSaveChanges still finds the screen
		// after recreation.
		prefId = getIntent().getIntExtra("_id", 0);
		Pair<Integer, ? extends Class<? extends Fragment>> pair = resolveFragment();
		getSupportActionBar().setTitle(pair.first);
		if (contentFragment == null) {
			// Only a new fragment is instantiated. It receives all intent extras, including "_id"
			// and any extra from startWithExtra, as its arguments.
			contentFragment = Fragment.instantiate(this, pair.second.getName());
			contentFragment.setArguments(getIntent().getExtras());
			ft.add(R.id.container, contentFragment, "_content");
		}
		// show and commit run in both cases, so a restored fragment is also made visible.
		ft.show(contentFragment).commit();

	}

	@Override
	protected void onSaveChanges() {
		// Each branch finds the "_content" fragment and calls its save method only if it has the
		// expected type. Other screens do nothing here. Example: for header_homepage,
		// HomepageFragment.saveChanges runs.
		if (prefId == R.id.header_custom_menu) {
			Fragment fragment = fragmentManager.findFragmentByTag("_content");
			if (fragment instanceof MenuOrderFragment) {
				((MenuOrderFragment) fragment).save();
			}
		} else if (prefId == R.id.pref_search_suggestions) {
			Fragment fragment = fragmentManager.findFragmentByTag("_content");
			if (fragment instanceof SearchSuggestionSettingsFragment) {
				((SearchSuggestionSettingsFragment) fragment).saveAndExit();
			}
		} else if (prefId == R.id.header_homepage) {
			Fragment fragment = fragmentManager.findFragmentByTag("_content");
			if (fragment instanceof HomepageFragment) {
				((HomepageFragment) fragment).saveChanges();
			}
		} else if (prefId == R.id.pref_dashboard_card_page_setting_edit) {
			Fragment fragment = fragmentManager.findFragmentByTag("_content");
			if (fragment instanceof CardEditFragment) {
				((CardEditFragment) fragment).saveAndClose();
			}
		} else if (prefId == R.id.pref_dashboard_news_setting) {
			Fragment fragment = fragmentManager.findFragmentByTag("_content");
			if (fragment instanceof NewsEditFragment) {
				((NewsEditFragment) fragment).closeActivity();
			}
		}
	}

}
