package com.bravavo.mercury.ui.activities.dashboard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.SpeedDialItem;
import com.bravavo.mercury.ui.activities.base.BaseActivity;
import com.bravavo.mercury.utils.icon.SpeedDialManager;

/**
 * Edits a speed dial's title and URL. The extras are "item" (the speed dial, absent for a new one)
 * and "position" (its index, -1 or absent for a new one); OK saves and returns RESULT_OK.
 */
public class SpeedDialEditActivity extends BaseActivity {

	private SpeedDialItem item;
	private int position;
	private EditText titleView;
	private EditText urlView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		item = getIntent().getParcelableExtra("item");
		position = getIntent().getIntExtra("position", -1);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		titleView = new EditText(this);
		urlView = new EditText(this);
		if (item != null) {
			titleView.setText(item.getTitle());
			urlView.setText(item.getUrl());
		}
		Button okButton = new Button(this);
		okButton.setText(android.R.string.ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		layout.addView(titleView);
		layout.addView(urlView);
		layout.addView(okButton);
		((ViewGroup) findViewById(R.id.base_container)).addView(layout);
	}

	/**
	 * A speed dial needs a URL; without one nothing is saved.
	 */
	private void save() {
		String url = urlView.getText().toString().trim();
		if (TextUtils.isEmpty(url)) {
			return;
		}
		String title = titleView.getText().toString().trim();
		if (item == null) {
			item = new SpeedDialItem(title, url);
		} else {
			item.setTitle(title);
			item.setUrl(url);
		}
		SpeedDialManager.replaceItem(this, position, item);
		setResult(RESULT_OK);
		finish();
	}
}
