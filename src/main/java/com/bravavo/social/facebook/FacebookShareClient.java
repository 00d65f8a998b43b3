/*
 * Posts a shared page to the Facebook feed endpoint over OkHttp, sending the wrapped
 * FacebookAuthProvider's getUrl() value as the access token. Authorization checks and starting the
 * login are handed to that provider. Each send runs on its own AsyncTask and ends with a success
 * or failure toast.
 */
package com.bravavo.social.facebook;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavo.social.StringIds;
import com.bravavo.social.common.ServiceHosts;
import com.bravavo.social.common.model.ShareRequest;
import com.bravavo.social.common.util.ToastUtils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

/**
 * Shares to the user's Facebook feed with the token of the Facebook login; a toast tells how it
 * went.
 */
public class FacebookShareClient {
	private final Context context;
	private final FacebookAuthProvider account;

	public FacebookShareClient(Context context, String clientId, String callbackUrl) {
		this.context = context;
		this.account = new FacebookAuthProvider(context, clientId, callbackUrl);
	}

	public boolean isAuthorized() {
		return account.isEnabled();
	}

	public void authorize() {
		account.onSuccess();
	}

	public void send(final ShareRequest request) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					// Only fields that have a value are added, so a request with neither text nor
					// URL posts the token alone.
					FormEncodingBuilder form = new FormEncodingBuilder().add("access_token", account.getUrl());
					if (request.getContent() != null) {
						form.add("message", request.getContent());
					}
					if (request.getUrl() != null) {
						form.add("link", request.getUrl());
					}
					Request post = new Request.Builder().url(ServiceHosts.url("https://graph.facebook.com/v2.2/me/feed"))
							.post(form.build()).build();
					// Any 2xx status counts as sent; a network or build error is caught below and
					// reported as a failure.
					return new OkHttpClient().newCall(post).execute().isSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean sent) {
				// Runs on the UI thread, so the toast can be shown here.
				ToastUtils.showToast(context, sent ? StringIds.toast_facebook_share_succeeded
						: StringIds.toast_facebook_share_failed);
			}
		}.execute();
	}
}
