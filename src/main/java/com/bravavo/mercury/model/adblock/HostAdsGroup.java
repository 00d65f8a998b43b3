/*
 * Builds the expandable group of per-host ad counts. getChildren returns an empty marker, or the
 * first child plus a more marker when showMore is set, or else every child.
 */
package com.bravavo.mercury.model.adblock;

import com.bravavo.mercury.model.adapter.AdBlockItemType;

import java.util.ArrayList;

public class HostAdsGroup extends ExpandableItem {
	
	private ArrayList<ListItem> children;
    private boolean showMore;

	public void setChildren(ArrayList<ListItem> childList){
		this.children = childList;
	}

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

	@Override
	public AdBlockItemType getItemType() {
		return AdBlockItemType.HOST_ADS;
	}

	/**
	 * A fresh list is built on each call, so changing it does not alter the stored children.
	 */
	@Override
	public ArrayList<ListItem> getChildren() {
		ArrayList<ListItem> items = new ArrayList<ListItem>();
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
