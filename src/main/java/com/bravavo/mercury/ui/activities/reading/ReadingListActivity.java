/*
 * Shows the reading list as a ViewPager built in code and added to the base layout's container.
 * ReadingPagerAdapter supplies the tabs' fragments through the support fragment manager.
 */
package com.bravavo.mercury.ui.activities.reading;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.ReadingPagerAdapter;
import com.bravavo.mercury.ui.activities.base.BaseActivity;

/**
 * The reading list: one page per list type.
 */
public class ReadingListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewPager pager = new ViewPager(this);
		// A pager built in code has no id of its own, and fragment paging relies on one to attach
		// and restore its pages.
		pager.setId(R.id.reading_list_pager);
		pager.setAdapter(new ReadingPagerAdapter(this, getSupportFragmentManager()));
		((ViewGroup) findViewById(R.id.base_container)).addView(pager);
	}
}
