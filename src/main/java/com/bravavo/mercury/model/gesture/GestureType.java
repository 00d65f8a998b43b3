/*
 * Gesture types with string codes; fromCode parses the code as an int and maps anything but 1 or 2
 * to NONE.
 */
package com.bravavo.mercury.model.gesture;

public enum GestureType {

	NONE("0"), BACK_FORWARD("1"), PREV_NEXT_TAB("2");

	public final String code;

	private GestureType(String code) {
		this.code = code;
	}

	public static GestureType fromCode(String code) {
		switch (Integer.parseInt(code)) {
		case 1:
			return BACK_FORWARD;
		case 2:
			return PREV_NEXT_TAB;
		default:
			return NONE;
		}
	}
}
