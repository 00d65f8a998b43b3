/*
 * Starts background observation of server parameters for an app version and locale, each time
 * handing a ParamRequest with the OBSERVER action to executeInBackground. The locale comes from
 * the saved preference param_locale, falling back to the device locale, or straight from the
 * device in the callback variant; saveLocale writes that preference.
 */
package com.bravavo.zcloud;

import android.text.TextUtils;

import com.bravavo.zcloud.callback.ObserveCallback;
import com.bravavo.zcloud.utils.DeviceInfo;
import com.bravavo.zcloud.utils.ManifestInfo;
import com.bravavo.zcloud.utils.PreferencesUtils;

import unnamed.ApiAction;
import unnamed.ParamObserveCallback;
import unnamed.ParamRequest;

public final class ZCloudParamManager {

	private static final String className = ZCloudParamManager.class.getName();

	private ZCloudParamManager() {
	}

	/**
	 * Observes params for the app version and the saved locale, which
	 * defaults to the device locale.
	 */
	public static void observeLocalParams() {
		String locale = PreferencesUtils.getString(
				ZCloudConfig.getApplicationContext(), ZCloudConfig.getClassName(), 
				"param_locale", DeviceInfo.getNational());
		String version = ManifestInfo.getAppVersion(ZCloudConfig
				.getApplicationContext());
		// Unlike the callback variant, a missing version or locale here skips silently instead of
		// throwing.
		if (TextUtils.isEmpty(locale) || TextUtils.isEmpty(version)) {
			return;
		}
		observeZCloudParamInBackground(version, locale, new ParamObserveCallback());
	}

	public static void saveLocale(String locale) {
		PreferencesUtils.putString(ZCloudConfig.getApplicationContext(),
				ZCloudConfig.getClassName(), "param_locale", locale);
	}

	public static String getClassName() {
		return className;
	}

	public static void observeZCloudParamInBackground(ObserveCallback callback) {
		String version = ManifestInfo.getAppVersion(ZCloudConfig
				.getApplicationContext());
		// An empty version from ManifestInfo stops the call with a RuntimeException before any
		// request is made.
		if (TextUtils.isEmpty(version)) {
			throw new RuntimeException(
					"Please config version in the AndroidManifest.xml.");
		}
		String locale = DeviceInfo.getNational();
		observeZCloudParamInBackground(version, locale, callback);
	}

	public static void observeZCloudParamInBackground(String version,
			String locale, ObserveCallback callback) {
		new ParamRequest(ApiAction.OBSERVER, version, locale)
				.executeInBackground(callback);
	}
}
