/*
 * Creates placeholder child rows for the ad-block expandable list that carry only a row type: add,
 * more and empty. The private constructor means they can be made only through the three factory
 * methods.
 */
package com.bravavo.mercury.model.adblock;

import com.bravavo.mercury.model.adapter.AdBlockItemType;

public class ChildMarker implements ListItem {

    private final AdBlockItemType itemType;

    private ChildMarker(AdBlockItemType adBlockItemType) {
        itemType = adBlockItemType;
    }
    
    public static ChildMarker addItem() {
        return new ChildMarker(AdBlockItemType.CUSTOM_FILTER_LIST_CHILD_ADD);
    }

    public static ChildMarker moreItem() {
        return new ChildMarker(AdBlockItemType.CHILD_MORE);
    }

    public static ChildMarker emptyItem() {
        return new ChildMarker(AdBlockItemType.CHILD_EMPTY);
    }

    @Override
	public AdBlockItemType getItemType() {
        return itemType;
    }
}
