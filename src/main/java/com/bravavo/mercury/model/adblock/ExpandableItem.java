/*
 * Supplies expanded-state storage for ad-block group rows, which start collapsed and are
 * expandable unless a subclass overrides it.
 */
package com.bravavo.mercury.model.adblock;

public abstract class ExpandableItem implements ExpandableListItem {
	
	private boolean expanded;
	
	@Override
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
	
	@Override
	public boolean isExpanded() {
		return expanded;
	}

	@Override
	public boolean isExpandable() {
		return true;
	}
}
