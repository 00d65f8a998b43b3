/*
 * Fills one settings row according to its view type, reading check states and the reading summary
 * from ReadingTextSizePrefs through the adapter's context. Type 1 rows show title, summary and
 * check box, type 2 hides the summary, type 3 hides the check box and may fill the tip, and type 0
 * is left as inflated.
 */
package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.reading.ReadingTextSizePrefs;
import com.bravavo.mercury.ui.activities.reading.SettingsActivity.ReadingHeader;

class ReadingSettingsHolder {
	
	final ReadingSettingsAdapter adapter;
	public TextView titleView;
	public TextView summaryView;
	public CheckedTextView checkBox;
	public TextView tipView;

	public ReadingSettingsHolder(ReadingSettingsAdapter adapter, View parentView) {
		this.adapter = adapter;
		
		titleView = (TextView) parentView.findViewById(R.id.tv_title);
		summaryView = (TextView) parentView.findViewById(R.id.tv_summary);
		checkBox = (CheckedTextView) parentView.findViewById(R.id.ctv_check);
		tipView = (TextView) parentView.findViewById(R.id.tv_tip_show);
		
	}

    /**
     * The case labels repeat the adapter's view type values 1, 2 and 3 as literals, so both must
     * change together.
     */
    final void bind(int position, int viewType) {
    	ReadingHeader header = adapter.getItem(position);

        switch (viewType) {
            case 1: {
                setTitleRes(header.title);
                setSummaryRes(header.summary);
                bindCheckState(header);
                tipView.setVisibility(View.GONE);
                // The Pocket sync row is enabled only while Pocket itself is enabled, so turning
                // Pocket off greys the row out on the next redraw.
                if (header.id == R.id.header_pocket_sync) {
                	if (ReadingTextSizePrefs.isPocketEnabled(adapter.context)) {
                        setItemsEnabled(true);
                    } else {
                        setItemsEnabled(false);
                    }
                }
                break;
            }
            case 2: {
                summaryView.setVisibility(View.GONE);
                setTitleRes(header.title);
                bindCheckState(header);
                tipView.setVisibility(View.GONE);
                break;
            }
            case 3: {
            	checkBox.setVisibility(View.GONE);
                titleView.setText(header.title);
                setSummaryRes(header.summary);

                // Only the reading header fills the tip, with the Pocket summary; other type 3
                // rows keep whatever the tip held.
                if (header.id == R.id.header_reading) {
                	tipView.setText(ReadingTextSizePrefs.getPocketSummary(adapter.context));
                }
                break;
            }
        }
        
    }

	/**
	 * Ids without a matching case, and a missing check box, leave the check state as it was.
	 */
	private void bindCheckState(ReadingHeader header) {
		if (checkBox != null) {
			switch (header.id) {
			case R.id.header_sync_access_wifi_gmobile:
				checkBox.setChecked(ReadingTextSizePrefs.isWifiOnly(adapter.context));
				break;
			case R.id.header_pocket:
				checkBox.setChecked(ReadingTextSizePrefs.isPocketEnabled(adapter.context));
				break;
			case R.id.header_pocket_sync:
				checkBox.setChecked(ReadingTextSizePrefs.isPocketSyncEnabled(adapter.context));
				break;
			}
		}
	}
	
	private void setItemsEnabled(boolean enabled) {
		titleView.setEnabled(enabled);
		checkBox.setEnabled(enabled);
		summaryView.setEnabled(enabled);
		tipView.setEnabled(enabled);
	}
	
	public void setTitleRes(int titleRes) {
		// A title resource of 0 leaves the title as it was; the check box must also be present for
		// the title to be set.
		if (titleRes != 0 && checkBox != null) {
			titleView.setText(titleRes);
		}
	}

	public void setSummaryRes(int summaryRes) {
		// A resource id of 0 leaves the summary unchanged.
		if (summaryRes != 0 && summaryView != null) {
			summaryView.setText(summaryRes);
		}
	}
	
}
