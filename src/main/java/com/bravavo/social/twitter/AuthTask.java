/*
 * Checks the new token by signing a verify_credentials request with the activity's consumer, which
 * already holds the access token pair, and reads "screen_name" from the JSON answer. A null
 * result, from a non-200 status or any error, shows the failure toast, while a name is saved
 * through the activity. Either way the activity is finished, which ends the login.
 */
package com.bravavo.social.twitter;

import android.os.AsyncTask;

import com.bravavo.social.common.ServiceHosts;
import com.bravavo.social.common.util.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Last step: verifies the new access token with a signed request and stores the account's screen
 * name, then ends the login.
 */
class AuthTask extends AsyncTask<Void, Void, String> {
	final TwitterAuthActivity activity;

	AuthTask(TwitterAuthActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(ServiceHosts.url("https://api.twitter.com/1.1/account/verify_credentials.json"));
			connection = (HttpURLConnection) url.openConnection();
			activity.consumer.sign(connection);
			// Non-200 statuses return before reading, since HttpURLConnection delivers error
			// bodies through the error stream rather than getInputStream.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			return new JSONObject(body.toString("UTF-8")).getString("screen_name");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String userName) {
		activity.hideLoading();
		if (userName == null) {
			ToastUtils.showAuthFailToast(activity);
		} else {
			activity.saveUserName(userName);
		}
		activity.finish();
	}
}
