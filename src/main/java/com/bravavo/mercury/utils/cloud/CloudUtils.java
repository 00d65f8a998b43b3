package com.bravavo.mercury.utils.cloud;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bravavo.mercury.MercuryApplication;

import java.util.Locale;

public class CloudUtils {

	/**
	 * True when the device's country (SIM, else locale) is one of the comma-separated countries
	 * the cloud config names for the card page ("carp").
	 */
	public static boolean isUsRegion(String regions) {
		if (TextUtils.isEmpty(regions)) {
			return false;
		}
		// With no telephony service or no SIM country, the locale's country decides.
		TelephonyManager telephony = (TelephonyManager) MercuryApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		String country = telephony == null ? null : telephony.getSimCountryIso();
		if (TextUtils.isEmpty(country)) {
			country = Locale.getDefault().getCountry();
		}
		// Each entry is trimmed and compared ignoring case. So "us, CA" matches the SIM's
		// lower-case "us" and the locale's upper-case "CA".
		for (String region : regions.split(",")) {
			if (region.trim().equalsIgnoreCase(country)) {
				return true;
			}
		}
		return false;
	}
}
