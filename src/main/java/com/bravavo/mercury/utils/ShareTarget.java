/*
 * Describes one entry of the share dialog: its icon, its label, and either a component to launch
 * or a settings page when settingsId is set. launch opens that page, or aims the given intent at
 * the component and starts it.
 */
package com.bravavo.mercury.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.bravavo.mercury.ui.activities.settings.Settings;

/**
 * Data class describes a share entity
 *
 */
public class ShareTarget {
	public final Drawable icon;
	public final String label;
	public final String packageName;
	public final String className;
	
	/**
	 * 0 means launch the component; any other value is the id passed to Settings.start instead.
	 */
	public int settingsId = 0;
	
	public ShareTarget(Drawable icon, String label, String packageName, String className){
		this.icon = icon;
		this.label = label;
		this.packageName = packageName;
		this.className = className;
	}
	
	public void launch(Intent intent, Context context){
		if(intent == null || context == null)
			return;
		if(0 != settingsId){
			Settings.start(context, settingsId);
		}else{
			// setClassName changes the caller's intent in place, so the component stays set on
			// that intent afterwards.
			intent.setClassName(packageName, className);
			try {
				if ("com.bravavo.mshare".equals(packageName)) { // MShare
					intent.putExtra("extra:from_mercury", true);
					AppStoreUtils.startActivityOrStore(context, intent);
				} else {							//others
			    	context.startActivity(intent);
				}
		    } catch (Exception ex) {
		        // A failure to start, for MShare or any other package, is only logged.
		        ex.printStackTrace(); 
		    }
		}
    }
}
