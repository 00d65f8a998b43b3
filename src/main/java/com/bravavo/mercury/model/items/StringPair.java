/*
 * Holds two strings fixed at construction and read back through getFirst and getSecond.
 */
package com.bravavo.mercury.model.items;

public class StringPair {

	private String first;
	private String second;

	public StringPair(String left, String right) {
		this.first = left;
		this.second = right;
	}
	
	public String getSecond() {
		return second;
	}

	public String getFirst() {
		return first;
	}

}
