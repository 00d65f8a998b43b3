/*
 * Binds a CustomFilterListChild row with its name, its rule summary and a delete icon. The icon
 * removes that list's rule from the ad-block preferences and then redraws the adapter.
 */
package com.bravavo.mercury.model.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.AdBlockAdapter;
import com.bravavo.mercury.model.adblock.CustomFilterListChild;
import com.bravavo.mercury.model.adblock.ListItem;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bralerel.AdBlockManager;

public class DeletableViewHolder extends BaseViewHolder {
	
	private TextView titleView;
	private TextView summaryView;
	private ImageView deleteView;
	
	public DeletableViewHolder(View view) {
		super(view);
	}

	@Override
	protected void findViews(View view) {
		titleView = (TextView) view.findViewById(R.id.tv_title);
		summaryView = (TextView) view.findViewById(R.id.tv_summary);
		deleteView = (ImageView) view.findViewById(R.id.iv_delete);
		deleteView.setClickable(true);
	}

	@Override
	public void bindData(final AdBlockAdapter adapter, final ListItem item) {
		if (item != null) {
			if (item instanceof CustomFilterListChild) {
				titleView.setText(((CustomFilterListChild) item).getName());
				summaryView.setText(((CustomFilterListChild) item).getRuleSummary(summaryView.getContext()));
				// Only removable lists show the icon; otherwise it is hidden with GONE and its
				// listener is cleared, so a reused row cannot delete a list that was bound to it
				// earlier.
				if (((CustomFilterListChild) item).isRemovable()) {
					deleteView.setVisibility(View.VISIBLE);
					deleteView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Removal is skipped while AdBlockManager reports an update; after the
							// rule is removed, notifyDataSetChanged makes the list rebuild its
							// rows.
							if (!AdBlockManager.getInstance().isUpdating(true)) {
								PreferenceManager2.getAdblockPrefs().removeRule(((CustomFilterListChild) item).getFilterList());
								adapter.notifyDataSetChanged();
							}
						}
					});
				} else {
					deleteView.setVisibility(View.GONE);
					deleteView.setOnClickListener(null);
				}
			}
		}
	}
	
	

}
