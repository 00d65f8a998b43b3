/*
 * Binds the ad-block filter-list summary row from a CustomFilterListGroup: a summary title, an
 * update status, an update button that starts a network refresh, and an expand/collapse indicator.
 * Any other item type leaves the row as it was.
 */
package com.bravavo.mercury.model.holder;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerel.AdBlockManager;
import com.bravavo.mercury.R;
import com.bravavo.mercury.analytics.UsageEvents;
import com.bravavo.mercury.model.adapter.AdBlockAdapter;
import com.bravavo.mercury.model.adblock.CustomFilterListGroup;
import com.bravavo.mercury.model.adblock.ListItem;
import com.bravavo.mercury.utils.DeviceUtils;
import com.bravavo.mercury.utils.MercuryUtils;

public class DataUsageViewHolder extends BaseViewHolder {
	
	private TextView titleView;
	private TextView subtitleView;
	private TextView updateView;
	private ImageView indicatorView;
	
	public DataUsageViewHolder(View view) {
		super(view);
	}

	@Override
	protected void findViews(View view) {
		titleView = (TextView) view.findViewById(R.id.text1);
		subtitleView = (TextView) view.findViewById(R.id.text2);
		updateView = (TextView) view.findViewById(R.id.text_update);
		updateView.setClickable(true);
		indicatorView = (ImageView) view.findViewById(R.id.indicator);
	}
	
	@Override
	public void bindData(AdBlockAdapter adapter, ListItem item) {
		// Null items and items that are not a CustomFilterListGroup are ignored, so the views keep
		// whatever a previous bind set.
		if (item != null) {
			if (item instanceof CustomFilterListGroup) {
				final Context context = titleView.getContext();
				titleView.setText(((CustomFilterListGroup) item).getSummary(context));
				subtitleView.setText(((CustomFilterListGroup) item).getUpdateStatus(context));
				// Each bind installs a new listener in place of the previous one; the listener
				// uses the captured context, not the item.
				updateView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Taps do nothing while AdBlockManager reports an update in progress; when
						// the device is online, the click is reported and the refresh starts at
						// once.
						if (!AdBlockManager.getInstance().isUpdating(true)) {
							if (DeviceUtils.isOnline(context)) {
								UsageEvents.reportUpdateClick();
								AdBlockManager.getInstance().refreshNetwork();
								
							} else {
								// When offline, a warning dialog is shown instead, and the click
								// report and refresh run only from this dialog's listener.
								MercuryUtils.showCustomDialog(context, 0,
										context.getString(R.string.activity_readinglist_toast_attention),
										context.getString(R.string.dialog_adblock_update_warning),
										context.getString(R.string.application_utils_dialog_continue),
										context.getString(R.string.application_utils_dialog_no),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												UsageEvents.reportUpdateClick();
												AdBlockManager.getInstance().refreshNetwork();
											}
										});
							
							}
						}
					}
				});
				updateView.setTextColor(context.getResources().getColor(R.color.bg_adblock_data_usage));
				// A group that cannot expand gets an INVISIBLE indicator rather than GONE, so the
				// row keeps its layout space; an expanded group shows the collapse icon and a
				// collapsed one shows the expand icon.
				if (((CustomFilterListGroup) item).isExpandable()) {
					indicatorView.setVisibility(View.VISIBLE);
					indicatorView.setImageResource(((CustomFilterListGroup) item).isExpanded() ? 
							R.drawable.ic_adblock_collapse :
								R.drawable.ic_adblock_expand);
				} else {
					indicatorView.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	
	
}
