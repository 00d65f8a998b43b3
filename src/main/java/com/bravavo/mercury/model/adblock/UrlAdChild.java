/*
 * Represents one blocked ad URL, shown as a child row of the current-page ads group.
 */
package com.bravavo.mercury.model.adblock;

import com.bravavo.mercury.model.adapter.AdBlockItemType;

public class UrlAdChild implements ListItem {

    private String url;
    
    public UrlAdChild(String url) {
        this.url = url;
	}

    public String getUrl() {
        return url;
    }

    @Override
	public AdBlockItemType getItemType() {
        return AdBlockItemType.CURRENT_PAGE_ADS_CHILD;
    }
}
