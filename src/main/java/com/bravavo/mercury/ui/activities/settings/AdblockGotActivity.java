/*
 * Shows a notice screen without an action bar that closes when the got-it view is tapped.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.os.Bundle;
import android.view.View;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.base.FormActivity;

public class AdblockGotActivity extends FormActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This is set before super.onCreate, so the value is already in place while the base
		// class's onCreate runs.
		setOnActionBar(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adblock_got);
		findViewById(R.id.tv_got_it).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_got_it:
			finish();
			break;

		default:
			break;
		}
	}
}
