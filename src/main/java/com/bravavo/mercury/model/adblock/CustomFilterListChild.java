/*
 * Wraps one ad-block subscription as a child row. It exposes the subscription's name, its
 * removability and a summary that reads live rule-count and updating state from AdBlockManager.
 */
package com.bravavo.mercury.model.adblock;

import android.content.Context;
import android.support.v4.util.Pair;

import com.bralerel.AdBlockManager;
import com.bralerel.Subscription;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.AdBlockItemType;

public class CustomFilterListChild implements ListItem {
    
    private Subscription filterList;

    private long ruleCount;
    
    public String getName() {
        return (null != filterList) ? filterList.getName()  : "";
    }
    
    /**
     * If AdBlockManager reports the subscription as updating, the updating text is shown instead
     * of a count.
     */
    public String getRuleSummary(Context c) {
        Pair<Long, Boolean> subInfo = AdBlockManager.getInstance().getSubscriptionInfo(filterList);
        if (null != subInfo && subInfo.second) {
            return c.getString(R.string.adblock_custom_filter_list_updating);
        }

        // Also caches the count in ruleCount; a missing info pair counts as zero rules.
        ruleCount = (null == subInfo) ? 0 : subInfo.first;
        return c.getString(R.string.adblock_custom_filter_list_total_rule, ruleCount);
    }
    
	public void setFilterList(Subscription filterList){
		this.filterList = filterList;
	}
	
	/**
	 * Only non-default subscriptions can be removed.
	 */
	public boolean isRemovable() {
		return !Subscription.isDefault(filterList);
	}
	
	@Override
	public AdBlockItemType getItemType() {
        return AdBlockItemType.CUSTOM_FILTER_LIST_CHILD;
    }

    public Subscription getFilterList() {
        return filterList;
    }
}
