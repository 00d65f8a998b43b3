/*
 * Builds the expandable group for ads blocked on the current page. setChildren stores the child
 * rows and their count, which the summary text shows. getChildren turns them into display rows,
 * substituting placeholder markers when the list is empty or collapsed.
 */
package com.bravavo.mercury.model.adblock;

import android.content.Context;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.AdBlockItemType;

import java.util.ArrayList;

public class CurrentPageAdsGroup extends ExpandableItem {
    
    private ArrayList<ListItem> children;
    
    private int count;
    private boolean showMore;

    private void setCount(int count) {
        this.count = count;
    }

    public String getSummary(Context c) {
        return c.getString(R.string.text_adblock_ads, "" + count);
    }
    
    public void setChildren(ArrayList<ListItem> childList) {
        children = childList;

        // A null list counts as zero.
        if (null == children || children.isEmpty()) {
            setCount(0);
        } else {
            setCount(children.size());
        }
	}
    
    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

	@Override
	public AdBlockItemType getItemType() {
        return AdBlockItemType.CURRENT_PAGE_ADS;
    }

	@Override
	public ArrayList<ListItem> getChildren() {
		ArrayList<ListItem> items = new ArrayList<ListItem>();
        // Example: five children with showMore set give two rows, the first child then a more
        // marker; an empty list gives one empty marker.
        if (null == children || children.isEmpty()) {
            items.add(ChildMarker.emptyItem());
        } else {
            if (showMore) {
                items.add(children.get(0));
                items.add(ChildMarker.moreItem());
            } else {
                items.addAll(children);
            }
        }
		return items;
	}
}
