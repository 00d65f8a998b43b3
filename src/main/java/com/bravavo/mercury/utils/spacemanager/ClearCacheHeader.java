/*
 * Pairs a space-manager header with a checked flag that the user toggles; performClear runs the
 * header's clear action only while it is checked.
 */
package com.bravavo.mercury.utils.spacemanager;

import com.bravavo.mercury.utils.HeaderXmlParseUtils.Header;

public class ClearCacheHeader {
	
	public Header header;
	
	public boolean checked = false;
	
	public ClearCacheHeader(Header header,boolean checked){
		this.header = header;
		this.checked = checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	public boolean getChecked() {
		return checked;
	}
	
	public void toggle(){
		setChecked(!checked);
	}
	
	public void performClear(){
		// A null header or an unchecked entry does nothing.
		if (checked && header != null) {
			ReadingSettingsUtils.handleClearAction(header.id);
		}
	}
	
}
