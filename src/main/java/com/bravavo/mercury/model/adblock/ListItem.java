/*
 * Gives every ad-block list row the type that the list uses to choose its layout.
 */
package com.bravavo.mercury.model.adblock;

import com.bravavo.mercury.model.adapter.AdBlockItemType;

public interface ListItem {
	AdBlockItemType getItemType();
}
