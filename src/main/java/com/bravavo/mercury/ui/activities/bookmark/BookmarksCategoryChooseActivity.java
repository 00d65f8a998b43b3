/*
 * Lists folders from BookmarkManager2's removed-items list and returns the tapped row's index as
 * the "position" extra with RESULT_OK. The "choose" extra names the current parent. The adapter
 * marks that row and stores its index in selectedIndex while drawing it.
 */
package com.bravavo.mercury.ui.activities.bookmark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravavo.mercury.ActivityHelper;
import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.base.FormActivity;

public class BookmarksCategoryChooseActivity extends FormActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Package-visible so BookmarksCategoryChooseAdapter can read chosenId and write selectedIndex
	 * from getView.
	 */
	int selectedIndex;
	String chosenId;
	private ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.applyOrientation(this);
		setContentView(R.layout.activity_bookmarks_category_choose);
		// setupList runs before chosenId is read, which is possible because the adapter reads
		// chosenId only inside getView, when rows are drawn.
		setupList();
		Intent it = getIntent();
		chosenId = it.getStringExtra("choose");
	}

	private void setupList() {
		listView = (ListView) findViewById(R.id.lv_category);
		listView.setAdapter(new BookmarksCategoryChooseAdapter(this, this));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
		// The first row stands for the currently chosen folder
		int answer = (position == 0) ? selectedIndex : position;
		// If the current folder was drawn at row 3, tapping row 0 returns 3 and tapping row 5
		// returns 5. If the marked row was never drawn, selectedIndex is still 0.
		setResult(Activity.RESULT_OK, new Intent().putExtra("position", answer));
		this.finish();
	}
}
