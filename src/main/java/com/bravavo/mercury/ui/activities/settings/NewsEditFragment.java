/*
 * Hosts the news-channel edit list. Setup follows lifecycle order: onViewCreated finds the
 * ListView, then onActivityCreated builds a NewsEditAdapter in selection mode, loads it, and sets
 * it as both the list's adapter and its click listener. setWarningDisplayed lets the adapter flag
 * unsaved edits to the host activity, and closeActivity saves the current items through CardFacade
 * before finishing.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solnodex.CardFacade;
import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.base.UnsavedChangesActivity;

public class NewsEditFragment extends Fragment {
	
	private ListView listView;
	private NewsEditAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_news_edit, container, false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		listView = (ListView) view.findViewById(R.id.lv_search_suggestion);
	}
	
	final void setWarningDisplayed(boolean displayed) {
        FragmentActivity activity = getActivity();
        // Host activities that are not an UnsavedChangesActivity are ignored, and a detached
        // fragment with a null activity does nothing.
        if (activity != null && activity instanceof UnsavedChangesActivity) {
            ((UnsavedChangesActivity) activity).setDisplayWarning(displayed);
        }
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts with null items; loadSuggestions supplies the real list two lines later.
		adapter = new NewsEditAdapter(this, getActivity(), null);
		adapter.setSelectionMode(true);
		adapter.loadSuggestions();
		listView.setOnItemClickListener(adapter);
		listView.setAdapter(adapter);
	}
	
	public void closeActivity(){
		// Saves before finish so the edits are stored as the activity closes. This needs
		// onActivityCreated to have run first, because the adapter is set there.
		CardFacade.saveCardNames(adapter.getItems());
        getActivity().finish();
	}
}
