package com.bravavo.social.twitter;

import android.content.Intent;
import android.os.AsyncTask;

import com.bravavo.social.common.SimpleWebViewActivity;
import com.bravavo.social.common.util.ToastUtils;

/**
 * First OAuth step: fetches a request token and opens the authorize page in the web view, which
 * hands back the "oauth_verifier" of the callback.
 */
class RequestTokenTask extends AsyncTask<Void, Void, String> {
	final TwitterAuthActivity activity;

	RequestTokenTask(TwitterAuthActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			// Returns the authorize URL to open, or null on any failure.
			return activity.provider.retrieveRequestToken(activity.consumer, activity.callbackUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String authUrl) {
		activity.hideLoading();
		if (authUrl == null) {
			ToastUtils.showAuthFailToast(activity);
			activity.finish();
			return;
		}
		Intent intent = new Intent(activity, SimpleWebViewActivity.class);
		intent.putExtra("load", authUrl);
		intent.putExtra("callback", activity.callbackUrl);
		// "data_1" names the callback query parameter that the web view should hand back.
		intent.putExtra("data_1", "oauth_verifier");
		activity.startActivityForResult(intent, 0);
	}
}
