/*
 * Binds one ClearCacheHeader row of the space-manager list: its title and summary string
 * resources, its check state, and a tip view that is always hidden. SpaceManagerAdapter creates
 * one holder per inflated row and calls bind for each position it shows.
 */
package com.bravavo.mercury.ui.activities;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.utils.spacemanager.ClearCacheHeader;

class SettingItemViewHolder {

	final SpaceManagerAdapter adapter;
    public TextView titleView;
    public TextView summaryView;
    public CheckedTextView checkBox;
    public TextView tipView;
	
	public SettingItemViewHolder(SpaceManagerAdapter adapter, View view) {
		this.adapter = adapter;
		titleView = (TextView)view.findViewById(R.id.tv_title);
        summaryView = (TextView)view.findViewById(R.id.tv_summary);
        checkBox = (CheckedTextView)view.findViewById(R.id.ctv_check);
        tipView = (TextView)view.findViewById(R.id.tv_tip_show);
	}

	final void bind(int position, int viewType)
    {
        ClearCacheHeader clearHeader = adapter.getItem(position);
        setTitle(clearHeader.header.title);
        setSummary(clearHeader.header.summary);
        bindChecked(clearHeader);
        
        // Hidden on every bind, so a recycled row never keeps a visible tip.
        tipView.setVisibility(View.GONE);
    }
	
	private void bindChecked(ClearCacheHeader clearHeader)
    {
        if(checkBox != null) {
        	checkBox.setChecked(clearHeader.getChecked());
        }
    }
	
    /**
     * A resource id of 0 leaves the current title text untouched, which on a recycled row means
     * the earlier text stays.
     */
    public void setTitle(int titleText)
    {
        if(titleText != 0 && checkBox != null) {
        	titleView.setText(titleText);
        }
    }

    /**
     * summaryId is a string resource; 0 means none and leaves the view unchanged.
     */
    public void setSummary(int summaryId)
    {
        if(summaryId != 0 && summaryView != null) {
        	summaryView.setText(summaryId);
        }
    }
}
