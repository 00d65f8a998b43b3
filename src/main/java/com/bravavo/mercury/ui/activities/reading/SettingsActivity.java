/*
 * Lists the reading settings headers parsed from an XML resource and flips the matching preference
 * when a row is clicked. For the life of the activity the adapter is registered as a listener on
 * the reading settings preferences, so it is told of each change, including the ones made in
 * onItemClick. onDestroy unregisters it.
 */
package com.bravavo.mercury.ui.activities.reading;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.ReadingSettingsAdapter;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.preferences.ReadingListSettings;
import com.bravavo.mercury.ui.activities.base.BaseActivity;
import com.bravavo.mercury.utils.HeaderXmlParseUtils;

/**
 * The reading list settings: a list of headers whose check rows switch Wi-Fi only access and
 * Pocket sync.
 */
public class SettingsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * One header of the settings XML; the fields are filled by name from its android attributes.
	 */
	public static class ReadingHeader {
		public int id;
		public int title;
		public int summary;
	}

	private ReadingSettingsAdapter adapter;
	private ReadingListSettings settings;

	public static void open(Activity activity) {
		activity.startActivity(new Intent(activity, SettingsActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so clicks read and write the same settings object whose preferences the adapter
		// listens to.
		settings = PreferenceManager2.getReadingListSettings(this);
		adapter = new ReadingSettingsAdapter(this,
				HeaderXmlParseUtils.loadHeaders(this, R.xml.preference_reading_settings, ReadingHeader.class));
		ListView listView = new ListView(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		((ViewGroup) findViewById(R.id.base_container)).addView(listView);
		// Paired with the unregister in onDestroy.
		settings.getPrefs().registerOnSharedPreferenceChangeListener(adapter);
	}

	@Override
	protected void onDestroy() {
		settings.getPrefs().unregisterOnSharedPreferenceChangeListener(adapter);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ReadingHeader header = adapter.getItem(position);
		// Each click flips the stored value.
		if (header.id == R.id.header_sync_access_wifi_gmobile) {
			settings.setAccessOnlyWifi(!settings.isAccessOnlyWifi());
		} else if (header.id == R.id.header_pocket_sync && ReadingTextSizePrefs.isPocketEnabled(this)) {
			settings.setSyncPocket(!settings.isSyncPocket());
		}
	}
}
