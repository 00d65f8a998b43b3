/*
 * List adapter for the search suggestion settings. It shows each suggestion type's title, lets the
 * user reorder by dragging and toggle by tapping, and flags unsaved changes on the owning
 * fragment's activity after a drop or a toggling tap. Items come from the saved suggestion
 * preferences, and saving is left to the fragment.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bravavo.mercury.R;
import com.mobeta.android.dslv.DragSortListView;
import com.bravavo.mercury.model.adapter.SelectableListAdapter;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.search.SuggestionType;

import java.util.ArrayList;

class SearchSuggestionAdapter extends SelectableListAdapter<SuggestionType> implements DragSortListView.DropListener {
    final SearchSuggestionSettingsFragment fragment;

    public SearchSuggestionAdapter(SearchSuggestionSettingsFragment fragment, Context context, ArrayList list) {
        super(context, list);
        this.fragment = fragment;
    }

    final void loadSuggestions() {
        setItems(PreferenceManager2.getSearchAdvicePrefs().getSelectedAdvices());
    }

    @Override
    public void drop(int from, int to) {
        // Moves the item by removing it and then inserting it: dropping from 0 to 2 on [A,B,C]
        // gives [B,C,A]. A drop in place skips the move but still marks changes as unsaved.
        if (from != to) {
            getItems().add(to, getItems().remove(from));
            notifyDataSetChanged();
        }
        fragment.setDisplayWarning2(true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestionViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_settings_search_suggestion, null);
            viewHolder = new SuggestionViewHolder(fragment, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SuggestionViewHolder) convertView.getTag();
        }

        // The holder only sets the title; the parent class's getView completes the row.
        viewHolder.titleView.setText(((SuggestionType) getItemWrapper(position).item).getTitleRes());
        return super.getView(position, convertView, parent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list carries a header row, so the tapped position is converted to an item index
        // before toggling; outside selection mode taps do nothing.
        final int index = headerAdjustedPosition(parent, position);

        if (isSelectionMode()) {
            fragment.setDisplayWarning2(true);
            toggleSelection(index);
            notifyDataSetChanged();
        }
    }
}
