/*
 * Shares a page as a Twitter status. isAuthorized requires both stored token parts to be
 * non-empty, so the empty values SessionCleaner writes read as logged out. authorize starts
 * TwitterAuthActivity with the consumer pair and callback as extras. send signs an update with the
 * stored pair on a background AsyncTask and shows a toast with the result.
 */
package com.bravavo.social.twitter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bravavo.social.StringIds;
import com.bravavo.social.common.ServiceHosts;
import com.bravavo.social.common.model.ShareRequest;
import com.bravavo.social.common.util.EncryptedPrefs;
import com.bravavo.social.common.util.ToastUtils;

import java.net.HttpURLConnection;
import java.net.URL;

import oauth.signpost.OAuth;
import oauth.signpost.OAuthConsumer;
import oauth.signpost.basic.DefaultOAuthConsumer;

/**
 * Shares to Twitter as a status update signed with the token pair that TwitterAuthActivity stored;
 * a toast tells how it went.
 */
public class TwitterShareClient {
	private final Context context;
	private final String consumerKey;
	private final String consumerSecret;
	private final String callbackUrl;

	public TwitterShareClient(Context context, String consumerKey, String consumerSecret, String callbackUrl) {
		this.context = context;
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.callbackUrl = callbackUrl;
	}

	public boolean isAuthorized() {
		return !TextUtils.isEmpty(EncryptedPrefs.getSecureString(context, "twitter_access_token"))
				&& !TextUtils.isEmpty(EncryptedPrefs.getSecureString(context, "twitter_access_secret"));
	}

	public void authorize() {
		Intent intent = new Intent();
		intent.setClass(context, TwitterAuthActivity.class);
		intent.putExtra("consumer_key", consumerKey);
		intent.putExtra("consumer_secret", consumerSecret);
		intent.putExtra("callback_url", callbackUrl);
		context.startActivity(intent);
	}

	public void send(final ShareRequest request) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				HttpURLConnection connection = null;
				try {
					// A new consumer is built per send and signed with whatever pair is stored at
					// that moment, so a fresh login takes effect on the next share.
					OAuthConsumer consumer = new DefaultOAuthConsumer(consumerKey, consumerSecret);
					consumer.setTokenWithSecret(EncryptedPrefs.getSecureString(context, "twitter_access_token"),
							EncryptedPrefs.getSecureString(context, "twitter_access_secret"));
					// The status goes in the query, so it takes part in the signature.
					URL url = new URL(ServiceHosts.url("https://api.twitter.com/1.1/statuses/update.json") + "?status="
							+ OAuth.percentEncode(request.getStatusText()));
					connection = (HttpURLConnection) url.openConnection();
					// The method is set before signing because it is part of the signature.
					connection.setRequestMethod("POST");
					consumer.sign(connection);
					// Only a 200 counts as sent; the response body is not read.
					return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean sent) {
				// Runs on the UI thread with the background result.
				ToastUtils.showToast(context, sent ? StringIds.toast_twitter_share_succeeded
						: StringIds.toast_twitter_share_failed);
			}
		}.execute();
	}
}
