/*
 * Dialog button handler that, when a button it is attached to is pressed, asks the fragment to
 * open the system app-details screen for the package it was given.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.content.DialogInterface;

class ClearDefaultsClickListener implements DialogInterface.OnClickListener {
	
	final String packageName;
	final MasterSettingsFragment fragment;

    ClearDefaultsClickListener(MasterSettingsFragment fragment, String packageName) {
        this.fragment = fragment;
        this.packageName = packageName;
    }

    @Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.openAppDetails(packageName);
	}
}
