/*
 * Holds two lists of the same item type, used as the first and second group of a card or a page of
 * it.
 */
package com.solnodex;

import java.util.ArrayList;

public class ItemPair<T> {

	private final ArrayList<T> first;
	private final ArrayList<T> second;
	
	public ItemPair(ArrayList<T> first, ArrayList<T> second) {
		super();
		this.first = first;
		this.second = second;
	}

	public ArrayList<T> getFirst() {
		return first;
	}

	public ArrayList<T> getSecond() {
		return second;
	}

	/**
	 * Counts as empty only when both lists are null or empty; one non-empty list is enough to make
	 * it non-empty.
	 */
	public boolean isEmpty() {
		return (first == null || first.isEmpty())
				&& (second == null || second.isEmpty());
	}
					
}
