/*
 * Click handler for the feedback dialog's email button that passes the stored activity to
 * MercuryUtils.sendFeedback.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.app.Activity;
import android.view.View;

import com.bravavo.mercury.utils.MercuryUtils;

final class FeedbackEmailClickListener implements View.OnClickListener{
	
	final Activity activity;

    FeedbackEmailClickListener(Activity activity) {
        this.activity = activity;
    }
	
    @Override
	public void onClick(View v) {
		// The last argument is a prefilled body: blank lines for the user's text above a dashed
		// separator line.
		MercuryUtils.sendFeedback(activity, "feedback@company.example", "Mercury Browser Support", "Hi,\r\n\r\n\r\n\r\n\r\n----------------------------------\r\n");
	}
}
