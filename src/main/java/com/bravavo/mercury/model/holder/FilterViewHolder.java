/*
 * Binds the header row of an expandable ad group: the title comes from the current-page summary or
 * from a fixed hosts label, and an indicator shows whether the group is expanded.
 */
package com.bravavo.mercury.model.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.AdBlockAdapter;
import com.bravavo.mercury.model.adblock.CurrentPageAdsGroup;
import com.bravavo.mercury.model.adblock.ExpandableListItem;
import com.bravavo.mercury.model.adblock.HostAdsGroup;
import com.bravavo.mercury.model.adblock.ListItem;

public class FilterViewHolder extends BaseViewHolder {
	
	private TextView titleView;
	private ImageView indicatorView;

	public FilterViewHolder(View view) {
		super(view);
	}

	@Override
	protected void findViews(View view) {
		titleView = (TextView) view.findViewById(R.id.text1);
		indicatorView = (ImageView) view.findViewById(R.id.indicator);
	}

	@Override
	public void bindData(AdBlockAdapter adapter, ListItem item) {
		if (item != null) {
			if (item instanceof CurrentPageAdsGroup) {
				titleView.setText(((CurrentPageAdsGroup) item).getSummary(titleView.getContext()));
			} else if (item instanceof HostAdsGroup) {
				titleView.setText(R.string.text_adblock_hosts);
			}
			// This cast runs for every non-null item, not just the two group types, so items bound
			// here must implement ExpandableListItem; a non-expandable group gets an INVISIBLE
			// indicator that still takes up its space.
			if (((ExpandableListItem) item).isExpandable()) {
				indicatorView.setVisibility(View.VISIBLE);
				indicatorView.setImageResource(((ExpandableListItem) item).isExpanded() ?
						R.drawable.ic_adblock_collapse :
							R.drawable.ic_adblock_expand);
			} else {
				indicatorView.setVisibility(View.INVISIBLE);
			}
		}
	}

}
