/*
 * Scan categories whose string value ScanSettings saves as the delete type and uses in the redo
 * toast key.
 */
package com.bravavo.mercury.utils.filecategory;

public enum ScanCategory {
	FILE_DOC("file_doc"), FILE_AUDIO("file_audio"), FILE_VIDEO("file_video"), FILE_IMAGE("file_image"), FILE_LOCAL_SCAN("file_local_scan");
		
	private String value;
		
	ScanCategory(String value) {
		this.value = value;
	}
		
	public String getValue() {
		return value;
	}
}
