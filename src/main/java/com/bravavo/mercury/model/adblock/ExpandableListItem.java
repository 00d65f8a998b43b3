/*
 * Adds expand state, expandability and a list of child rows to an ad-block list row.
 */
package com.bravavo.mercury.model.adblock;

import java.util.ArrayList;

public interface ExpandableListItem extends ListItem {
	void setExpanded(boolean expanded);

	boolean isExpanded();
	
	boolean isExpandable();
	
	ArrayList<ListItem> getChildren();
}
