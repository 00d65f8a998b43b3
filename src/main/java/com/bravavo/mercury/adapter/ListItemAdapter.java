/*
 * Base for list rows bound from a Suggestion; each subclass names its layout through getLayoutId
 * and fills the inherited itemView in bindView.
 */
package com.bravavo.mercury.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.bravavo.mercury.model.adapter.ListItemView;
import com.bravavo.mercury.suggestion.model.Suggestion;

public abstract class ListItemAdapter extends ListItemView {

	public ListItemAdapter(Context context) {
		super(context);
	}

	public abstract void bindView(Suggestion suggestion, int position, ViewGroup parent);
}
