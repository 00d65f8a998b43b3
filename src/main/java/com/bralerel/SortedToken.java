/*
 * A piece of text paired with its start index in the source string.
 */
package com.bralerel;

class SortedToken {
	int position;
	String text;

	SortedToken(int position, String text) {
		this.position = position;
		this.text = text;
	}
}
