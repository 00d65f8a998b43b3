/*
 * Reviews-button handler for the feedback dialog; it only launches the store and leaves the dialog
 * open.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.app.Activity;
import android.view.View;

import com.bravavo.mercury.utils.MercuryUtils;

/**
 * Opens the app store page through MercuryUtils.openAppStore.
 */
final class ReviewsClickListener implements View.OnClickListener {

	final Activity activity;

    ReviewsClickListener(Activity activity) {
        this.activity = activity;
    }
	
    @Override
	public void onClick(View v) {
		MercuryUtils.openAppStore(activity);
	}
}
