/*
 * Turns an ItemPair of full groups into rotating pages, each with up to a given count from each
 * group. setItems shuffles both groups and resets the read positions; rebuildPage builds the next
 * page and stores it as the result that getCurrent returns. The two groups advance independently,
 * and needsReload tells callers when the groups or the last page are missing or empty.
 */
package com.solnodex;

import java.util.ArrayList;
import java.util.Collections;

public class PagedList<T> {

	/**
	 * current holds the full groups, result the last built page, and the two indexes where the
	 * next page starts in each group.
	 */
	private ItemPair<T> current;
	private ItemPair<T> result;
	private int firstIndex = 0, secondIndex = 0;
	
	public PagedList() {
	}
	
	// Copies the next page of up to limit items into target, wrapping around to the start of src.
	private int fillPage(ArrayList<T> src, int limit, ArrayList<T> target, int index) {
		// An empty or null source adds nothing and leaves the index unchanged.
		if(src == null || src.isEmpty()) {
			return index;
		}
		
		// A source no longer than limit is copied whole every time, so its index never moves.
		if(src.size() <= limit) {
			target.addAll(src);
		} else {
			if((index + limit) < src.size()) {
				target.addAll(src.subList(index, index + limit));
				index += limit;
			} else {
				target.addAll(src.subList(index, Math.min(index + limit, src.size())));
				// target must be empty on entry for this to work. Example: 5 items, limit 3, index
				// 3 copies items 3 and 4, sets index to 1 and adds item 0.
				index = limit - target.size();
				target.addAll(src.subList(0, index));
				
			}
		}
		return index;
	}
	
	private ItemPair<T> buildPage(int limit1, int limit2) {
		// No groups or two empty groups give a null page rather than an empty pair.
		if(current == null || current.isEmpty()) {
			return null;
		}
		
		ArrayList<T> page1 = new ArrayList<T>();
		ArrayList<T> page2 = new ArrayList<T>();
		
		if(current.getFirst() != null && !current.getFirst().isEmpty()) {
			firstIndex = fillPage(current.getFirst(), limit1, page1, firstIndex);
		}
		
		if(current.getSecond() != null && !current.getSecond().isEmpty()) {
			secondIndex = fillPage(current.getSecond(), limit2, page2, secondIndex);
		}
		
		// The page lists are new, so callers can change them without touching the stored groups.
		return new ItemPair<T>(page1, page2);
	}
	
	public ItemPair<T> getCurrent() {
		return result;
	}
	
	public ItemPair<T> rebuildPage(int limit1, int limit2) {
		result = buildPage(limit1, limit2);
		return result;
	}
	
	public void setItems(ArrayList<T> first, ArrayList<T> second) {
		if(first != null && !first.isEmpty()) {
			Collections.shuffle(first);
		}
				
		if(second != null && !second.isEmpty()) {
			Collections.shuffle(second);
		}
		
		current = new ItemPair<T>(first, second);
		// Positions restart at zero and the old page is dropped, so needsReload reports true until
		// rebuildPage is called.
		firstIndex = secondIndex = 0;
		result = null;
	}
	
	public boolean needsReload() {
		// True when there are no groups or the last page is missing or empty; the caches use it to
		// decide on regrouping.
		return (current == null || current.isEmpty() || result == null || result.isEmpty());
	}
}
