/*
 * Settings screen for choosing and ordering search suggestion types in a drag-sort list, with a
 * help dialog in its options menu. onViewCreated sets up dragging by handle. onActivityCreated
 * then builds the adapter from saved preferences, adds a fixed header row and attaches both, so it
 * relies on the list already existing. Edits only mark the activity as having unsaved changes, and
 * nothing is stored until saveAndExit writes the adapter's items and closes the activity.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.base.UnsavedChangesActivity;

public class SearchSuggestionSettingsFragment extends Fragment {
    private DragSortListView suggestionList;
    private SearchSuggestionAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_suggestion, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        suggestionList = (DragSortListView) view.findViewById(R.id.lv_search_suggestion);
        // The dragged row is drawn at 60% opacity.
        suggestionList.setFloatAlpha(0.6f);
        suggestionList.setDragEnabled(true);

        // The controller both draws the floating row and reads touches, so it is registered below
        // as float view manager and as touch listener.
        DragSortController controller = new DragSortController(suggestionList);
        controller.setDragHandleId(R.id.handle);
        controller.setSortEnabled(true);
        controller.setDragInitMode(0);
        controller.setBackgroundColor(Color.TRANSPARENT);

        suggestionList.setFloatViewManager(controller);
        suggestionList.setOnTouchListener(controller);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.help_actions, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case R.id.action_help:
                final HelpDialogFragment helpFragment =
                        HelpDialogFragment.newInstance(R.drawable.img_help_search_suggestions, R.string.text_search_suggestions_setting_summary);
                helpFragment.show(getChildFragmentManager(), "dialog");
                ret = true;
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The null list is replaced at once by loadSuggestions, which sets the real items from
        // preferences.
        adapter = new SearchSuggestionAdapter(this, getActivity(), null);
        // Selection mode must be on for taps to toggle items in the adapter's onItemClick.
        adapter.setSelectionMode(true);
        adapter.loadSuggestions();
        suggestionList.setOnItemClickListener(adapter);

        // A fixed header row reuses the item layout with its handle and check hidden, and the
        // adapter adjusts tapped positions for it.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_settings_search_suggestion, null);
        view.setClickable(true);
        final TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(R.string.text_search_suggestion_intelligent_recommend);
        view.findViewById(R.id.handle).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.check).setVisibility(View.INVISIBLE);
        suggestionList.addHeaderView(view, null, true);

        // The header is added before setAdapter, which older ListView versions require.
        suggestionList.setAdapter(adapter);
    }

    public void saveAndExit() {
        PreferenceManager2.getSearchAdvicePrefs().saveAdvices(adapter.getItems());
        getActivity().finish();
    }


    /**
     * Does nothing when the fragment is detached or the activity is not an UnsavedChangesActivity.
     */
    final void setDisplayWarning2(boolean isUnSaved) {
        final FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof UnsavedChangesActivity) {
            ((UnsavedChangesActivity) activity).setDisplayWarning(isUnSaved);
        }
    }
}
