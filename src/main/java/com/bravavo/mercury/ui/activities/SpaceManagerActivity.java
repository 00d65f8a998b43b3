/*
 * Shows a checklist of cache headers from ReadingSettingsUtils. Tapping a row toggles its header
 * and redraws the list. The clear button, once at least one row is checked, shows a progress bar
 * and calls performClear on every header, then hides the bar after two seconds. The order of
 * clearing and the success toast depend on the API level. Cancel acts as the back button.
 */
package com.bravavo.mercury.ui.activities;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.base.ThemeActivity;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.spacemanager.ClearCacheHeader;
import com.bravavo.mercury.utils.spacemanager.ReadingSettingsUtils;

public class SpaceManagerActivity extends ThemeActivity implements android.view.View.OnClickListener, android.widget.AdapterView.OnItemClickListener{
	
	private ListView listView;
	SpaceManagerAdapter adapter;
	private Button clearButton, cancelButton;
	ProgressBar progressBar;
	
	private void bindClickListeners() {
		clearButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	
	private void clearSpace() {
		// On KitKat and later, clearing and the success toast wait for the delayed task on the
		// main thread two seconds later. On older versions clearing runs at once, and only the
		// progress bar is hidden later, with no success toast.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					progressBar.setVisibility(View.GONE);
					MercuryUtils.showToastId(R.string.toast_activity_spacemanager_clear_data_success);
					for(ClearCacheHeader header : adapter.getEntries()) {
						header.performClear();
					}
				}
			}, 2000);
		} else {
			for(ClearCacheHeader header : adapter.getEntries()) {
				header.performClear();
			}
			
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					progressBar.setVisibility(View.GONE);
				}
			}, 2000);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clear:
			if(adapter != null) {
				// Requires at least one checked row; otherwise only a "none selected" toast
				// appears and nothing is cleared.
				if(adapter.getCheckedCount() > 0) {
					MercuryUtils.showToastId(R.string.toast_activity_spacemanager_clear_data);
					progressBar.setVisibility(View.VISIBLE);
					clearSpace();
				} else {
					MercuryUtils.showToastId(R.string.toast_none_select);
				}
			}
			break;
		case R.id.btn_cancel:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_managerspace);
		
		listView = (ListView) findViewById(R.id.listView);
		clearButton = (Button) findViewById(R.id.btn_clear);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		progressBar = (ProgressBar) findViewById(R.id.pb_loading);
		
		bindClickListeners();
		
		// onClick skips clearing while adapter is still null, so clicks before this line do
		// nothing.
		adapter = new SpaceManagerAdapter(this, this, ReadingSettingsUtils.getHeaders(this));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override 
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// toggle changes the header's checked state in place, so notifyDataSetChanged is needed
		// for the check box to redraw.
		adapter.getItem(position).toggle();
		adapter.notifyDataSetChanged();
	}
}
