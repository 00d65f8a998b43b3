/*
 * Shows the no-selection string resource as a toast through MercuryUtils.showToastId.
 */
package com.bravavo.mercury.utils;

import android.content.Context;

import com.bravavo.mercury.R;

public class SelectionToasts {

	public static void showNoSelectionToast(Context context){
	    MercuryUtils.showToastId(R.string.toast_none_select); 
    }	
}
