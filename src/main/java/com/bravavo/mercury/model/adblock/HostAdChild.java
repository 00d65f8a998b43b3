/*
 * Represents one host in the ad-block list together with its blocked-ad count, shown as a host-ads
 * child row.
 */
package com.bravavo.mercury.model.adblock;

import com.bravavo.mercury.model.adapter.AdBlockItemType;

public class HostAdChild implements ListItem {

    private long count;
    private String host;
    
    public HostAdChild(String host, long count) {
        this.count = count;
        this.host = host;
	}

    public String getHost() {
        return host;
    }

    public long getCount() {
        return count;
    }
    
    @Override
	public AdBlockItemType getItemType() {
        return AdBlockItemType.HOST_ADS_CHILD;
    }
}
