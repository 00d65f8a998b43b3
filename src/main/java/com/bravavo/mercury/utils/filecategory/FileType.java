/*
 * Categories of scanned files, each with a distinct power-of-two value and a lowercase label.
 */
package com.bravavo.mercury.utils.filecategory;

public enum FileType {

	TYPE_UNKNOWN(1, "unknown"), 
	TYPE_IMAGE(2, "image"), 
	TYPE_VIDEO(4, "video"), 
	TYPE_AUDIO(8, "audio"), 
	TYPE_DOC(16, "doc");

	private int value;
	private String label;
	
	FileType(int value, String label) {
		this.value = value;
		this.label = label;
	}
}
