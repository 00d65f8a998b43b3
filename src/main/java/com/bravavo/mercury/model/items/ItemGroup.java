/*
 * Groups ItemDetail entries under a key, label and description. Key and label can be set but have
 * no getter here. The entries list is kept by reference, so changes to the caller's list show
 * through getEntries.
 */
package com.bravavo.mercury.model.items;

import java.util.ArrayList;

public class ItemGroup {

	public ItemGroup(String key, String label, String description,
			ArrayList<ItemDetail> entries) {
		setKey(key);
		setLabel(label);
		setDescription(description);
		setEntries(entries);
	}

	private String key;
	private String label;
	private String description;
	private ArrayList<ItemDetail> entries;

	public String getDescription() {
		return description;
	}

	public void setEntries(ArrayList<ItemDetail> entries) {
		this.entries = entries;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public ArrayList<ItemDetail> getEntries() {
		return entries;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
