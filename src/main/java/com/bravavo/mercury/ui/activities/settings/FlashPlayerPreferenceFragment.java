/*
 * Keeps the Flash player checkbox in step with the stored browser preference and with whether the
 * plugin package is installed. A click goes through onPreferenceClick to onFlashPlayerToggled.
 * That method either turns Flash off or passes through a version warning and an install check,
 * which may offer a download. Every change goes through applyFlashPlayerState, and onResume
 * re-applies the state.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import com.github.machinarius.preferencefragment.PreferenceFragment;

import com.bravavo.mercury.R;
import com.bravavo.mercury.download.DownloadManager;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.PackageChecker;

public class FlashPlayerPreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener{

	private static final String URL_FLASH_DOWNLOAD_PAGE = "http://downloads.example/download/AdbFs10_V11.1.115.81_Android.apk";
	
	/**
	 * Stores the new state first, then sets the checkbox from the stored enabled flag, so the box
	 * shows what was saved rather than the argument.
	 */
	private void applyFlashPlayerState(boolean enabled, boolean isShowInstallTip) {
		PreferenceManager2.getBrowserPreferences().setFlashPlayerState(enabled, isShowInstallTip);
		CheckBoxPreference flashPref = (CheckBoxPreference)findPreference("pref_flash_player_141202");
		flashPref.setChecked(isFlashPlayerEnabled());
	}

	private boolean isFlashPlayerEnabled() {
		return PreferenceManager2.getBrowserPreferences().isFlashPlayerEnabled();
	}

	private boolean isFlashPlayerInstalled() {
		return PreferenceManager2.getBrowserPreferences().isFlashPlayerDownloaded();
	}

	/**
	 * The stored flag, not the checkbox, decides which way the toggle goes.
	 */
	private void onFlashPlayerToggled() {
		boolean isFlashEnabled = isFlashPlayerEnabled();
		if(isFlashEnabled) {
			applyFlashPlayerState(false, false);
		} else {
			// On KitKat or newer, Flash is first stored as off, and the install check runs only
			// from the warning dialog's click listener; older versions check at once.
			boolean isApiBoundryNotReach = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
			if(isApiBoundryNotReach) {
				applyFlashPlayerState(false, false);
				MercuryUtils.showTextDialog(getActivity(), 0, getString(R.string.dialog_form_warning_title), getString(R.string.dialog_flash_msg_sdk_support),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								checkFlashPlayerInstalled();
							}

						});
			} else {
				checkFlashPlayerInstalled();
			}
		}
	}

	final void checkFlashPlayerInstalled() {
		if(PackageChecker.isFlashInstalled(getActivity())) {
			applyFlashPlayerState(true, false);
		} else {
			// Without the package, Flash stays off with the install-tip flag set, and the dialog's
			// listener queues the plugin download.
			applyFlashPlayerState(false, true);
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					DownloadManager.getInstance().add(URL_FLASH_DOWNLOAD_PAGE, new Handler());

				}
			};
			MercuryUtils.showTextDialog(getActivity(), 
					0, 
					"", 
					getString(R.string.preferences_main_xml_download_flash_player), 
					listener);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference_advanced_options);
		Preference flashPref = findPreference("pref_flash_player_141202");
		flashPref.setOnPreferenceClickListener(this);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		boolean processed = false;
		if("pref_flash_player_141202".equals(preference.getKey())) {
			onFlashPlayerToggled();
			processed = true;
		}
		return processed;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A missing package forces off. A present package plus the stored downloaded flag forces
		// on; otherwise the stored enabled value is kept.
		if(!PackageChecker.isFlashInstalled(getActivity())) {
			applyFlashPlayerState(false, false);
		} else {
			if(isFlashPlayerInstalled()) {
				applyFlashPlayerState(true, false);
			} else {
				applyFlashPlayerState(isFlashPlayerEnabled(), false);
			}
		}
	}

}
