/*
 * List adapter for the news-channel edit screen. loadSuggestions fills it with CardFacade's hidden
 * sections, and getView binds each channel label into a recycled row. While selection mode is on,
 * item clicks toggle selection and tell the fragment to raise the unsaved-changes warning.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.solnodex.CardFacade;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.SelectableListAdapter;
import com.bravavo.mercury.utils.filter.NewsChannel;

import java.util.ArrayList;

class NewsEditAdapter extends SelectableListAdapter<NewsChannel> {

	final NewsEditFragment fragment;
	
	public NewsEditAdapter(NewsEditFragment fragment, Context context, ArrayList items) {
		super(context, items);
		this.fragment = fragment;
	}

	final void loadSuggestions() {
		setItems(CardFacade.getHiddenSections());
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SettingsListItemHolder holder;
		if(convertView == null) {
			// A row is inflated once and its holder kept in the view tag, so recycled rows reuse
			// the holder.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_settings_search_suggestion, null);
            holder = new SettingsListItemHolder(fragment, convertView);
            convertView.setTag(holder);
        } else {
            holder = (SettingsListItemHolder) convertView.getTag();
        }
        // The handle is hidden on every bind, including for recycled rows.
        holder.handle.setVisibility(View.GONE);
        holder.title.setText(getItemWrapper(position).item.getLabel());
        // Returns what the base class's getView makes of the prepared row.
        return super.getView(position, convertView, parent);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adjusted position, not the raw list position, is used as the item index below.
		int pos = headerAdjustedPosition(parent, position);
        // Clicks outside selection mode are ignored.
        if (isSelectionMode()) {
        	// Any toggle counts as an edit, even one that undoes an earlier toggle.
        	fragment.setWarningDisplayed(true);
            toggleSelection(pos);
            notifyDataSetChanged();
        }
    }
}
