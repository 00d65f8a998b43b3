/*
 * Lists the entry kinds. Each constant carries an extension string, which is empty for kinds that
 * have none.
 */
package com.bravavo.mercury.ui.activities.filemanager.items;

public enum FileType {

	music(""),video(""),image(""),folder(""),
	virtual_folder_dropbox(""),virtual_folder_googledrive(""),virtual_folder_box(""),virtual_folder_onedrive(""),apk(".apk"),
	unknown(""),empty(""),

	document(""),txt(".txt"),pdf(".pdf"),doc(".doc"),docx(".docx"),xls(".xls"),xlsx(".xlsx"),csv(".csv"),ppt(".ppt"),pps(".pps"),pptx(".pptx");

	
	String extension;
	
	FileType(String extension) {
		this.extension = extension;
	}
	
	@Override
	public String toString() {
		return extension;
	}
}
