package com.bravavo.social.twitter;

import android.os.AsyncTask;

import com.bravavo.social.common.util.ToastUtils;

/**
 * Second OAuth step: trades the verifier for the access token and secret, stores them and goes on
 * to verify the account.
 */
class AccessTokenTask extends AsyncTask<String, Void, Boolean> {
	final TwitterAuthActivity activity;

	AccessTokenTask(TwitterAuthActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(String... verifier) {
		try {
			activity.provider.retrieveAccessToken(activity.consumer, verifier[0]);
			activity.saveAccessToken();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean stored) {
		// On failure the login ends. On success the verify step starts and is kept on the
		// activity.
		if (!stored) {
			ToastUtils.showAuthFailToast(activity);
			activity.hideLoading();
			activity.finish();
			return;
		}
		activity.authTask = new AuthTask(activity);
		activity.authTask.execute();
	}
}
