/*
 * Orders SortedTokens by ascending start index so FilterRule can put text from separate regex
 * passes back together; subtracting two non-negative indices cannot overflow.
 */
package com.bralerel;

import java.util.Comparator;

class PositionComparator implements Comparator<SortedToken> {
	public int comparePosition(SortedToken o1, SortedToken o2) {
		return o1.position - o2.position;
	}

	@Override
	public int compare(SortedToken lhs, SortedToken rhs) {
		return comparePosition(lhs, rhs);
	}
}
