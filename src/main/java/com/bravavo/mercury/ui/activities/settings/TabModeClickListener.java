/*
 * Handles a pick in the tab-mode dialog: it stores the chosen mode, reports a usage event when the
 * stored mode is classic, and then closes the dialog.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.content.DialogInterface;

import com.bravavo.mercury.analytics.UsageEvents;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.widget.TabMode;

class TabModeClickListener implements DialogInterface.OnClickListener{

	final MasterSettingsFragment fragment;

	TabModeClickListener(MasterSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the row index into MasterSettingsFragment's tabModes, where 0 is THUMBNAIL and
		// any other index means CLASSIC.
		PreferenceManager2.getBrowserPreferences().setTabMode(which == 0 ? TabMode.THUMBNAIL : TabMode.CLASSIC);
		// Reads back the stored value rather than the pick, so the event follows what was saved.
		boolean classicMode = PreferenceManager2.getBrowserPreferences().getTabMode() == TabMode.CLASSIC;
		if (classicMode) {
			UsageEvents.reportTabsUse();
		}
		dialog.dismiss();
	}
}
