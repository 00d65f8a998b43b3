/*
 * Both lists are kept as passed, not copied, so later changes by the caller are seen through the
 * getters; getGridItems returns the first constructor argument and getListItems the second.
 */
package com.solnodex.model;

import java.util.ArrayList;

/**
 * Recommended novels fill the grid, recently updated ones the list.
 */
public class NovelSection extends CardSection {

	private final ArrayList<MixedItem> gridItems;
	private final ArrayList<MixedItem> listItems;

	public NovelSection(ArrayList<MixedItem> recommended, ArrayList<MixedItem> updated) {
		super(CardType.NOVEL);
		this.gridItems = recommended;
		this.listItems = updated;
	}

	public ArrayList<MixedItem> getGridItems() {
		return gridItems;
	}

	public ArrayList<MixedItem> getListItems() {
		return listItems;
	}
}
