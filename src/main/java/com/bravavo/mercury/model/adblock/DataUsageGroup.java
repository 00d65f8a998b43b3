/*
 * Holds the data-usage figures for the ad-block screen: a total, one standalone count-label pair,
 * and up to two ranked count-label pairs. It never expands and has no children, so the list shows
 * it as a single flat row built from these getters.
 */
package com.bravavo.mercury.model.adblock;

import android.content.Context;
import android.support.v4.util.Pair;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.AdBlockItemType;

import java.util.ArrayList;

public class DataUsageGroup extends ExpandableItem {
    
    private long total;

    /**
     * countValue and labelValue come only from setSingleEntry and are independent of the two
     * ranked slots.
     */
    private Integer countValue;
    private Integer firstCount;
    private Integer secondCount;
    
    private String labelValue;
    private String firstLabel;
    private String secondLabel;
    
    public String getTotalSummary(Context c) {
        return c.getString(R.string.text_adblock_total, "" + total);
    }

    public void setTotal(long total) {
        this.total = total;
    }
    
    /**
     * entry must not be null; both values are copied out of it.
     */
    public void setSingleEntry(Pair<Integer, String> entry) {
        countValue = entry.first;
        labelValue = entry.second;
    }
    
    public void setEntries(ArrayList<Pair<Integer, String>> entries) {
        // A null or empty list clears both ranked slots.
        if (null == entries || entries.isEmpty()) {
            firstCount = null;
            secondCount = null;
            
            firstLabel = null;
            secondLabel = null;
            return;
        }

        // Only the first two entries are kept
        int size = Math.min(2, entries.size());
        // With one entry only the first slot is written, so an earlier second entry is cleared first.
        secondCount = null;
        secondLabel = null;
        for (int i = 0; i < size; ++i) {
            Pair<Integer, String> entry = entries.get(i);
            if (i == 0) {
                firstCount = entry.first;
                firstLabel = entry.second;
            } else if (i == 1) {
                secondCount = entry.first;
                secondLabel = entry.second;
            }
        }
    }
    
    @Override
	public boolean isExpandable() {
        return false;
    }
    
    @Override
	public AdBlockItemType getItemType() {
        return AdBlockItemType.DATA_USAGE;
    }

	@Override
	public ArrayList<ListItem> getChildren() {
        return null;
	}

    public Integer getFirstCount() {
        return firstCount;
    }

    public String getFirstLabel() {
        return firstLabel;
    }

    public Integer getSecondCount() {
        return secondCount;
    }

    public String getSecondLabel() {
        return secondLabel;
    }
    
    public Integer getCount() {
        return countValue;
    }

    public String getLabel() {
        return labelValue;
    }

    public long getTotal() {
        return total;
    }
}
