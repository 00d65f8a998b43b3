/*
 * Keeps a most-recent-first list of up to six strings: add puts a new value at the front, or moves
 * an existing one there, and drops whatever is pushed past the sixth slot.
 */
package com.bravavo.mercury.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShareHistory implements Serializable {

	private List<String> items;

	/**
	 * Example: with [a, b, c], adding c finds index 2, shifts b and then a one place right, then
	 * sets c first, giving [c, a, b].
	 */
	private void insertAt(String recent, int index) {
		if (index == -1) {
			items.add(0, recent);
		} else {
			for(int i = index; i > 0; i--) {
				if (!TextUtils.isEmpty(items.get(i - 1))) {
					items.set(i, items.get(i - 1));
				}
			}
			items.set(0, recent);
		}
		if(items.size() > 6) {
			items.remove(6);
		}
	}

	private int indexOfRecent(String recent) {
		int size = Math.min(6, items.size());
		for (int i = 0; i < size; i++) {
			if (!TextUtils.isEmpty(items.get(i)) && items.get(i).equals(recent)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return the items
	 */
	public List<String> getItems() {
		if(items == null)
			items = new ArrayList<String>();
		return items;
	}

	public void add(String data) {
		if(items == null)
			items = new ArrayList<String>();
		int index = indexOfRecent(data);
		insertAt(data, index);
	}

}
