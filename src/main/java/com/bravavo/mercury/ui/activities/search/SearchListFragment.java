/*
 * Hosts the suggestion list and filters its SuggestionAdapter with the host SearchActivity's
 * omnibox text when the view is created, and again on each search call. A touch-down on the list
 * posts a Spare event on the default EventBus. Orientation changes are passed to the adapter as
 * its mode.
 */
package com.bravavo.mercury.ui.activities.search;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MotionEventCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ListView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.events.Spare;
import com.bravavo.mercury.model.adapter.SuggestionAdapter;

import de.greenrobot.event.EventBus;

public class SearchListFragment extends Fragment {

	private SuggestionAdapter adapter;
	private Filter filter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ListView listView = (ListView) view.findViewById(R.id.list);
		adapter = new SuggestionAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
					EventBus.getDefault().post(new Spare());
				}
				// Returning false leaves the touch unconsumed, so the list still scrolls and item
				// clicks still reach the adapter.
				return false;
			}
		});
		filter = adapter.getFilter();
		// The host must be a SearchActivity, or this cast throws. The first filter pass uses
		// whatever text the omnibox already holds.
		filter.filter(((SearchActivity) getActivity()).getOmniboxText());
	}
	
	/**
	 * Filters the suggestion list with the given text.
	 */
	public void search(CharSequence text) {
		// filter is assigned only in onViewCreated, so calling this earlier hits a null filter.
		filter.filter(text);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only portrait and landscape are passed on. The adapter null check covers a configuration
		// change that arrives before the view is created.
		if ((newConfig.orientation == Configuration.ORIENTATION_PORTRAIT 
				|| newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
				&& adapter != null) {
			adapter.setMode(newConfig.orientation);
		}
	}

}
