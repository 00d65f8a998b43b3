package com.bravavo.mercury.ui.activities.reading;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.ReadingPagerAdapter;

/**
 * The reading list: one page per list type.
 */
public class ReadingListActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewPager pager = new ViewPager(this);
		pager.setId(R.id.reading_list_pager);
		pager.setAdapter(new ReadingPagerAdapter(this, getSupportFragmentManager()));
		setContentView(pager);
	}
}
