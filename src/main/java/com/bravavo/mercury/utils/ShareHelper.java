/*
 * Offers an intent to a list of share targets. shareWithOptions builds the targets with
 * buildTargets, then shows a toast when there are none, launches the only one directly, or opens
 * showShareDialog. The dialog records each chosen class name in a ShareHistory, stored as an
 * ObjectUrlCodec string in the share preferences. The next buildTargets moves recently used
 * targets forward.
 */
package com.bravavo.mercury.utils;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.R;
import com.bravavo.mercury.analytics.UsageEvents;
import com.bravavo.mercury.model.ShareHistory;
import com.bravavo.mercury.model.adapter.ShareListAdapter;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.reading.ReadingSendToFriendsActivity;
import com.bravavo.mercury.utils.cloud.CloudApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A helper class to show dialog with list of apps to share
 *
 */
public class ShareHelper {

	/**
	 * Result order: the send-to-friends entry when withExtras is set, then the MShare entry for
	 * plain-text SEND intents, then every resolved activity, with history-matched entries moved to
	 * just after the fixed ones.
	 */
	private static List<ShareTarget> buildTargets(Intent intent, boolean withExtras){
        final List<ShareTarget> list = new ArrayList<ShareTarget>();

        Context context = MercuryApplication.getAppContext();
        Resources resources = context.getResources();
        
        if(withExtras){
	        ShareTarget sendToFriend = new ShareTarget(resources.getDrawable(R.drawable.ic_reading_list_send_to_friend), context.getString(R.string.activity_reading_sendtofriends), context.getPackageName(), ReadingSendToFriendsActivity.class.getName());
	        // Without a cloud login the entry gets a settingsId, so ShareTarget.launch opens that
	        // settings page instead of the activity.
	        if(!CloudApi.isLoggedIn()){
	        	sendToFriend.settingsId = R.id.pref_mercury_connect_index;
	        }
	        list.add(sendToFriend);
        }
        
        boolean hasMShare = "android.intent.action.SEND".equals(intent.getAction())
		                 && "text/plain".equals(intent.getType());
        if(hasMShare){
        	list.add(new ShareTarget(resources.getDrawable(R.drawable.ic_logo_mshare)
        			               , context.getString(R.string.app_name_mshare)
        			               , "com.bravavo.mshare", "com.bravavo.mercury.share.ShareActivity"));
        }
        
        PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        
        for(ResolveInfo resolveInfo : resolveInfoList){
        	String packageName = resolveInfo.activityInfo.packageName;
        	if("com.bravavo.mshare".equals(packageName)){ // MShare only gets its own entry above
        		continue;
        	}
        	list.add(new ShareTarget(resolveInfo.loadIcon(pm), resolveInfo.loadLabel(pm).toString(), packageName, resolveInfo.activityInfo.name));
        }
        
        //reorder
        ShareHistory shareHistory = loadShareHistory();
        List<String> recentHistory = shareHistory.getItems();
        // Entries before startIndex are the fixed ones added above, and the reordering never moves
        // them.
        int startIndex = (withExtras?1:0) + (hasMShare?1:0);
        // History is walked from last to first, and each match is moved to startIndex, so the item
        // at history index 0 ends up first. With history [A, B] and resolved order [C, B, A], B
        // moves first to give [B, C, A], then A gives [A, B, C].
        for(int i=recentHistory.size()-1; i>=0; i--){
        	String className = recentHistory.get(i);
        	if(TextUtils.isEmpty(className))
        		continue;
        	// Only the first entry with a matching class name is moved; history names with no
        	// match are ignored.
        	for(int index=startIndex; index<list.size(); index++){
        		if(className.equals(list.get(index).className)){
        			list.add(startIndex, list.remove(index));
        			break;
        		}
        	}
        }
        return list;
	}

    /**
     * Plain share with the layout's default title and no extra entries.
     */
    public static void share(Context context, Intent intentSharing){
    	shareWithTitle(context, intentSharing, 0);
    }

    public static void shareWithTitle(final Context context, final Intent intentSharing, int titleId) {
    	shareWithOptions(context, intentSharing, titleId, false);
    }
    
    private static void showShareDialog(final Context context,
                                        final Intent intent,
                                        int titleId,
                                        List<ShareTarget> list)
    {
        // The theme chosen here and the colors set below both follow
        // MercuryUtils.isSettingFourEnabled, so the dialog and its widgets match.
        final Dialog dialog = new Dialog(
				context,
				MercuryUtils.isSettingFourEnabled() ? R.style.Theme_Mercury_Dark_Dialog : R.style.Theme_Mercury_Light_Dialog);
		dialog.setContentView(R.layout.dialog_share);

		GridView grid = (GridView) dialog.findViewById(R.id.gv_share);
		final ShareListAdapter adapter = new ShareListAdapter(context, list);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				ShareTarget target = adapter.getShareItem(index);
				target.launch(intent, context);
				if(null != target && "com.bravavo.mshare".equals(target.packageName)){
					UsageEvents.reportClickMShare();
				}

				// History is reloaded from preferences instead of reused, then the chosen class
				// name is added and written back before the dialog closes.
				ShareHistory shareHistory = loadShareHistory();
				shareHistory.add(target.className);
				saveShareHistory(shareHistory);
				dialog.dismiss();
			}
		});

		final TextView title = (TextView) dialog.findViewById(R.id.tv_title);
		// A titleId of 0 keeps whatever title the layout defines.
		if (0 != titleId) {
			title.setText(titleId);
		}
		final TextView more = (TextView) dialog.findViewById(R.id.tv_more);
		final View divider = dialog.findViewById(R.id.v_divider);
		if (MercuryUtils.isSettingFourEnabled()) {
			title.setTextColor(Color.WHITE);
			more.setTextColor(Color.WHITE);
			more.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_indicator_more_dark, 0, 0, 0);
			divider.setBackgroundResource(R.drawable.bg_divider_dark);
		} else {
			title.setTextColor(Color.BLACK);
			more.setTextColor(Color.BLACK);
			more.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_indicator_more, 0, 0, 0);
			divider.setBackgroundResource(R.drawable.bg_divider_light);
		}
		LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.ll_more);
		// The more/less row toggles the adapter between its collapsed and expanded states and
		// updates the label and icon to match; when the adapter is not collapsible the row is
		// hidden.
		if (adapter.isCollapsible()) {
			ll.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					adapter.setExpanded(!adapter.isExpanded());
					adapter.notifyDataSetChanged();
					if (adapter.isExpanded()) {
						more.setText(R.string.shareutils_dialog_btn_less);
						more.setCompoundDrawablesWithIntrinsicBounds(MercuryUtils.isSettingFourEnabled() ? R.drawable.ic_indicator_less_dark
								: R.drawable.ic_indicator_less, 0, 0, 0);
					} else {
						more.setText(R.string.shareutils_dialog_btn_more);
						more.setCompoundDrawablesWithIntrinsicBounds(MercuryUtils.isSettingFourEnabled() ? R.drawable.ic_indicator_more_dark
								: R.drawable.ic_indicator_more, 0, 0, 0);
					}
				}
			});
		} else {
			ll.setVisibility(View.GONE);
		}
        dialog.show();
    }
    
    private static void shareWithOptions(final Context context,
                                         final Intent intent,
                                         int titleId,
                                         boolean withExtras)
    {
        try {
            List<ShareTarget> list = buildTargets(intent, withExtras);

            // With exactly one target no dialog is shown and no history is recorded.
            if(list.size() == 0) {
            	MercuryUtils.showToastId(R.string.shareutils_toast_no_app_installed);
            }else if(list.size() == 1) {
            	list.get(0).launch(intent, context);
            }else {
                showShareDialog(context, intent, titleId, list);
            }

        } catch (ActivityNotFoundException ex) {
            // An ActivityNotFoundException from this path is only logged; other exceptions
            // propagate to the caller.
            ex.printStackTrace();
        }
    }

    /**
     * Same as share, except that withExtras can put the send-to-friends entry first.
     */
    public static void shareIncludingExtras(final Context context,
                                            final Intent intent,
                                            boolean withExtras)
    {
    	shareWithOptions(context, intent, 0, withExtras);
    }
    
    /**
     * A missing record or any failure to decode it yields a fresh empty ShareHistory, so callers
     * never get null.
     */
    static ShareHistory loadShareHistory(){
    	String data = PreferenceManager2.getSharePrefs().getShareRecord();
    	if (data != null) {
			try {
				return (ShareHistory) ObjectUrlCodec.deserialize(data);
			} catch (Exception e) {
			}
		}
    	return new ShareHistory();
    }
    
    /**
     * A null history is ignored, and a serialization IOException is only logged, leaving the
     * stored record unchanged.
     */
    static void saveShareHistory(ShareHistory bean){
		if(null != bean){
	    	try {
				String value = ObjectUrlCodec.serialize(bean);
				PreferenceManager2.getSharePrefs().setShareRecord(value);
	    	} catch (IOException e) {
				e.printStackTrace();
			}
    	}    	
    }
}
