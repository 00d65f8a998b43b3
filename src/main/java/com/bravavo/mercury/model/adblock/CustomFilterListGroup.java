/*
 * Builds the expandable group of ad-block subscriptions. The title count and the child rows are
 * both read fresh from AdBlockManager on each call, so they follow subscription changes without a
 * setter. The caller supplies the last update time through setUpdateTime, and getUpdateStatus
 * shows it unless an update is running.
 */
package com.bravavo.mercury.model.adblock;

import android.content.Context;

import com.bralerel.AdBlockManager;
import com.bralerel.Subscription;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.AdBlockItemType;

import java.util.ArrayList;

public class CustomFilterListGroup extends ExpandableItem {
	
    private int count;
    private String updateTime;
    
    /**
     * Also stores the count in the count field; a null list from the manager counts as zero.
     */
    public String getSummary(Context c) {
        ArrayList<Subscription> filterLists = AdBlockManager.getInstance().getAllSubscriptions();
        count = (null == filterLists) ? 0 : filterLists.size();
		return c.getString(R.string.adblock_custom_filter_list_title, "" + count);
    }
    
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
    
    /**
     * The update time appears only while no update runs, and only after setUpdateTime has been
     * called.
     */
    public String getUpdateStatus(Context c) {
        return AdBlockManager.getInstance().isUpdating(false) ?
        		c.getString(R.string.adblock_custom_filter_list_updating)
        		:
        		c.getString(R.string.adblock_custom_filter_list_update_time, updateTime);
    }
    
	@Override
	public AdBlockItemType getItemType() {
		return AdBlockItemType.CUSTOM_FILTER_LIST;
	}
	
	/**
	 * One child per subscription, with an add marker always last. Example: three subscriptions
	 * give four rows, and none gives a single add row.
	 */
	@Override
	public ArrayList<ListItem> getChildren() {
		ArrayList<Subscription> filterLists = AdBlockManager.getInstance().getAllSubscriptions();
		ArrayList<ListItem> childList = new ArrayList<ListItem>();
		if (filterLists != null && !filterLists.isEmpty()) {
			for (Subscription filterList : filterLists) {
				CustomFilterListChild subItem = new CustomFilterListChild();
				subItem.setFilterList(filterList);
				childList.add(subItem);
			}
		}
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        if (null == childList || childList.isEmpty()) {
            items.add(ChildMarker.addItem());
        } else {
            items.addAll(childList);
            items.add(ChildMarker.addItem());
        }
        return items;
	}
}
