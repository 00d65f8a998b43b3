/*
 * Shows ad-blocking statistics as an expandable list. The list has a data-usage header built from
 * the stored count, a filter-list group that appears only if the block manager was enabled at
 * creation, the ads passed in the launching intent, and the month's top blocked domains loaded
 * through a cursor loader. The activity registers itself with the AdBlockManager singleton as its
 * filter and update listener, and each callback posts an adapter refresh to the UI thread. A
 * rating dialog marks the settings unlocked, and the show-more rows are switched off on a later
 * resume. Clearing resets the count, deletes the stored rows and finishes the activity.
 */
package com.bravavo.mercury.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import com.bralerel.AdBlockManager;
import com.bralerel.FilterMatcher;
import com.bralerel.UpdateListener;
import com.bravavo.mercury.R;
import com.bravavo.mercury.analytics.UsageEvents;
import com.bravavo.mercury.model.adapter.AdBlockAdapter;
import com.bravavo.mercury.model.adblock.CurrentPageAdsGroup;
import com.bravavo.mercury.model.adblock.CustomFilterListGroup;
import com.bravavo.mercury.model.adblock.DataUsageGroup;
import com.bravavo.mercury.model.adblock.ExpandableListItem;
import com.bravavo.mercury.model.adblock.HostAdChild;
import com.bravavo.mercury.model.adblock.HostAdsGroup;
import com.bravavo.mercury.model.adblock.ListItem;
import com.bravavo.mercury.model.adblock.UrlAdChild;
import com.bravavo.mercury.preferences.AdblockPrefs;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.providers.AdblockColumns;
import com.bravavo.mercury.ui.activities.base.FormActivity;
import com.bravavo.mercury.utils.DateUtils;
import com.bravavo.mercury.utils.FileSizeFormatter;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.ShareHelper;

import java.util.ArrayList;

public class AdBlockActivity extends FormActivity implements
		LoaderCallbacks<Cursor>, FilterMatcher, UpdateListener {

	private boolean enabled = true;
	AdblockPrefs settings;
	private ArrayList<ExpandableListItem> items;
	private DataUsageGroup headerItem;
	private CurrentPageAdsGroup toggleItem;
	private CustomFilterListGroup promoteItem;
	private HostAdsGroup footerItem;

	AdBlockAdapter adapter;

	/**
	 * Both fields are set when the rating dialog is confirmed and read in onResume to decide
	 * whether the rating counts.
	 */
	long lastPromoteTime = 0;
	boolean awaitingPromoteResult = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_adblock);
		initViews();

		// Loader id 1; onCreateLoader builds the query and onLoadFinished fills the domain group.
		getSupportLoaderManager().initLoader(1, null,
				this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_adblock, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_clear:
			showClearDataDialog(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						clearAdBlockData();
					}
				}
			});
			break;
		case R.id.action_share:
			shareStats();
			break;
		default:
			return false;
		}

		return true;
	}

	private void initViews() {
		ExpandableListView listView = (ExpandableListView) findViewById(R.id.list);
		listView.setGroupIndicator(null);
		adapter = new AdBlockAdapter(this);

		// Must run before setGroups, because it builds the item list and the group fields used
		// below.
		initItems();
		adapter.setGroups(items);
		listView.setAdapter(adapter);
		// promoteItem is null when the block manager was disabled; the list holds no nulls, so
		// indexOf(null) gives -1 and no expansion happens.
		if (items.indexOf(promoteItem) != -1) {
			listView.expandGroup(items.indexOf(promoteItem));
		}
		listView.expandGroup(items.indexOf(toggleItem));
		listView.expandGroup(items.indexOf(footerItem));

		listView.setOnChildClickListener(adapter);

		// The manager may call back from other threads, which is why every callback below goes
		// through runOnUiThread.
		AdBlockManager.getInstance().setUpdateListener(this);
		AdBlockManager.getInstance().setListener(this);
	}

	private void initItems() {
		settings = PreferenceManager2.getAdblockPrefs();
		boolean unlocked = settings.isUnlocked();
		items = new ArrayList<ExpandableListItem>();

		headerItem = new DataUsageGroup();
		// The stored count is passed to FileSizeFormatter, so the header treats it as a byte size.
		long totalRequests = settings.getCount();
		headerItem.setTotal(totalRequests);
		headerItem.setSingleEntry(FileSizeFormatter.formatSize(totalRequests));
		headerItem.setEntries(FileSizeFormatter.getSizeLevels(totalRequests));

		items.add(headerItem);

		// Checked only once at creation; if the manager is enabled later, the group is not added
		// while this activity lives.
		if (AdBlockManager.getInstance().isEnabled()) {
			promoteItem = new CustomFilterListGroup();
			promoteItem.setUpdateTime(DateUtils.formatDateShort(PreferenceManager2.getAdblockPrefs().getUpdateTime()));
			items.add(promoteItem);
		}

		toggleItem = new CurrentPageAdsGroup();
		toggleItem.setChildren(readAdsFromIntent());
		// The show-more rows stay visible until the settings are unlocked.
		toggleItem.setShowMore(!unlocked);

		items.add(toggleItem);

		footerItem = new HostAdsGroup();
		footerItem.setShowMore(!unlocked);
		items.add(footerItem);
	}

	/**
	 * Builds one UrlAdChild per string in "extra:ads"; a missing extra gives an empty list.
	 */
	private ArrayList<ListItem> readAdsFromIntent() {
		String[] array = getIntent().getStringArrayExtra(
				"extra:ads");
		ArrayList<ListItem> items = new ArrayList<ListItem>();
		if (array != null) {
			for (String item : array) {
				items.add(new UrlAdChild(item));
			}
		}
		return items;
	}

	final void clearAdBlockData() {
		UsageEvents.reportAdblockClear();
		settings.resetCount();
		// A null selection and null args ask the provider to delete every row at this URI.
		getContentResolver().delete(AdblockColumns.contentUri,
				null, null);
		// Hands result code 22 back to the launching activity before closing.
		setResult(22);
		finish();
	}

	private void shareStats() {
		UsageEvents.reportAdblockShare();
		// The share text template is filled with the header's total and count.
		String template = getString(R.string.text_adblock_share,
				headerItem.getTotal(), headerItem.getCount());
		String message = template
				+ " https://play.google.com/store/apps/details?id=com.bravavo.mercury";
		Intent sendIntent = new Intent(Intent.ACTION_SEND).setType(
				"text/plain").putExtra(Intent.EXTRA_TEXT, message);
		ShareHelper.share(this, sendIntent);
	}

	final void updateSharedTime() {
		// promoteItem is null when the manager was disabled at creation, so there is nothing to
		// refresh.
		if (promoteItem == null) {
			return;
		}
		promoteItem.setUpdateTime(DateUtils.formatDateShort(PreferenceManager2
				.getAdblockPrefs().getUpdateTime()));
	}

	@Override
	public void onFilterMatched() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Selects rows updated since the start of the current month, passing the millis as a
		// string bind arg, sorted by count descending and then by domain.
		String start = String.valueOf(DateUtils.getMonthStartMillis());
		return new CursorLoader(this, AdblockColumns.contentUri,
				null, "adblock_last_updated>?",
				new String[] { start }, "adblock_count DESC,adblock_domain");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		onCursorLoaded(loader, data);
	}

	public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
		footerItem.setChildren(parseBlockedDomains(data));

		adapter.notifyDataSetChanged();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	private ArrayList<ListItem> parseBlockedDomains(Cursor data) {
		ArrayList<ListItem> items = new ArrayList<ListItem>();
		// moveToFirst is false on an empty cursor, so an empty list is returned.
		if (data != null && data.moveToFirst()) {
			int columnIndexDomain = data
					.getColumnIndex("adblock_domain");
			int columnIndexCount = data
					.getColumnIndex("adblock_count");
			int index = 0;
			// Keeps at most 10 rows: with 15 rows, index reaches 10 after the tenth add and the
			// loop stops, and the 11th row is moved to but never read.
			do {
				String site = data.getString(columnIndexDomain);
				long count = data.getLong(columnIndexCount);
				items.add(new HostAdChild(site, count));
				index++;
			} while (data.moveToNext() && index < 10);
		}
		return items;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Count the rating as done once the user returns at least
		// 3 seconds after the store was opened.
		if (awaitingPromoteResult) {
			// If the user returns in under 3000 ms, the flag stays true, so a later resume can
			// still count the rating.
			if (System.currentTimeMillis() - lastPromoteTime >= 3000) {
				awaitingPromoteResult = false;
				UsageEvents.reportAdblockRate();
				toggleItem.setShowMore(false);
				footerItem.setShowMore(false);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onUpdateStart() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onUpdateEnd() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateSharedTime();
				adapter.notifyDataSetChanged();
			}
		});
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Unlocking is saved as soon as the user confirms, but the show-more rows are hidden only in
	 * onResume after the store has been open for 3 seconds.
	 */
	public void showRatePrompt() {
		showPromoteDialog(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int choice) {
				if(choice == DialogInterface.BUTTON_POSITIVE) {
				awaitingPromoteResult = true;
				lastPromoteTime = System.currentTimeMillis();
				settings.setUnlocked(true);
				MercuryUtils.openAppStore(AdBlockActivity.this);
				}
			}
		});
	}

	/**
	 * The same listener serves both buttons; callers act only on BUTTON_POSITIVE.
	 */
	private void showPromoteDialog(DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(this)
				.setView(
						getLayoutInflater().inflate(
								R.layout.dialog_adblock_promote, null))
				.setPositiveButton(R.string.text_rate, listener)
				.setNegativeButton(android.R.string.cancel, listener).show();
	}

	private void showClearDataDialog(DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(AdBlockActivity.this)
				.setView(
						getLayoutInflater().inflate(
								R.layout.dialog_adblock_clear_data, null))
				.setPositiveButton(R.string.text_clear, listener)
				.setNegativeButton(android.R.string.no, listener).show();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The cursor is being released, so the domain group drops its rows.
		footerItem.setChildren(null);
		adapter.notifyDataSetChanged();
	}
}
