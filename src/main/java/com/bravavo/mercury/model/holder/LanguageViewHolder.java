/*
 * Binds marker rows under a group: empty, more, or an add-language entry. Tapping the add entry
 * while no update is running calls showAddLanguage. That method either warns that the subscription
 * limit is reached, or shows a progress view, loads the available language filters through
 * LanguageFilter and offers them in a single-choice dialog. Picking one saves a new Subscription
 * rule, reports the choice and refreshes the ad-block data from the network.
 */
package com.bravavo.mercury.model.holder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.bralerel.AdBlockManager;
import com.bralerel.Subscription;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.AdBlockAdapter;
import com.bravavo.mercury.model.adblock.ChildMarker;
import com.bravavo.mercury.model.adblock.ListItem;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.analytics.UsageEvents;
import com.bravavo.mercury.ui.activities.AdBlockActivity;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.filter.FilterCallback;
import com.bravavo.mercury.utils.filter.LanguageFilter;

import java.util.HashMap;
import java.util.Iterator;

public class LanguageViewHolder extends BaseViewHolder {
	
	private TextView titleView;

	public LanguageViewHolder(View view) {
		super(view);
	}

	@Override
	protected void findViews(View view) {
		titleView = (TextView) view.findViewById(R.id.text1);
	}

	@Override
	public void bindData(AdBlockAdapter adapter, ListItem item) {
		if (item != null) {
			if (item instanceof ChildMarker) {
				// Only ChildMarker items are handled, and their row type picks the text; other
				// types leave the title unchanged.
				switch (item.getItemType()) {
				case CHILD_EMPTY:
					titleView.setText(R.string.text_adblock_empty);
					break;
				case CHILD_MORE:
					titleView.setText(R.string.text_adblock_more);
					break;
				case CUSTOM_FILTER_LIST_CHILD_ADD:
					titleView.setText(R.string.adblock_custom_filter_list_add_language);
					titleView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!AdBlockManager.getInstance().isUpdating(true)) {
								showAddLanguage(v.getContext());
							}
						}
					});
					titleView.setTextColor(titleView.getResources().getColor(R.color.bg_adblock_data_usage));
					break;

				default:
					break;
				}
			}
		}
	}
	
	private void showAddLanguage(final Context context) {
		// With two or more subscriptions already present, only a dismissible warning is shown and
		// nothing is loaded.
		if (AdBlockManager.getInstance().getSubscriptions().size() >= 2) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCancelable(true);
			builder.setTitle(R.string.dialog_adblock_language_warning);
			builder.setMessage(R.string.dialog_adblock_language_add_warning);
			builder.setInverseBackgroundForced(true);
			builder.setPositiveButton(R.string.btn_text_dialog_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			return;
		}
		// The progress view is looked up in the hosting AdBlockActivity, so with any other context
		// no loading happens.
		if (context != null && context instanceof AdBlockActivity) {
			final AdBlockActivity activity = (AdBlockActivity) context;
			final View view = activity.findViewById(R.id.progress);
			view.setVisibility(View.VISIBLE);
			FilterCallback callback = new FilterCallback() {
				@Override
				public void onLoaded(HashMap<Subscription, String> filters) {
					// A null or empty result hides the progress view and shows a failure toast
					// instead of an empty dialog.
					if (filters == null || filters.isEmpty()) {
						MercuryUtils.showToastId(R.string.toast_adblock_languages_acquire_fail);
						view.setVisibility(View.GONE);
						return;
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					// Names are copied in the map's key iteration order, so a dialog index maps
					// straight back to the name at that position; -1 means no item starts out
					// selected.
					final CharSequence[] sequences = new CharSequence[filters.keySet().size()];
					int index = 0;
					Iterator<Subscription> iterator = filters.keySet().iterator();
					while (iterator.hasNext()) {
						sequences[index] = iterator.next().getName();
						index++;
					}
					builder.setSingleChoiceItems(sequences, -1, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The new Subscription is built from the chosen name alone, not from
							// the loaded map entry.
							PreferenceManager2.getAdblockPrefs().addRule(new Subscription(sequences[which].toString()));
							UsageEvents.reportOptionEvent(sequences[which].toString());
							AdBlockManager.getInstance().refreshNetwork();
							dialog.dismiss();
						}
					});
					builder.setTitle(R.string.dialog_adblock_select_language);
					// The dialog is shown only while the progress view is still visible and the
					// activity is not finishing.
					if (view.getVisibility() == View.VISIBLE && !activity.isFinishing()) {
						builder.show();
					}
					view.setVisibility(View.GONE);
				}
			};
			LanguageFilter.loadFilters(callback);
		}
	}
	
}
