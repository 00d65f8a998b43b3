/*
 * Saves a shared page's URL to Pocket. It builds a PocketAddRequest from the consumer key and the
 * wrapped PocketAccount's getUrl() value, then hands it to PocketAddSender on the caller's Volley
 * queue. Authorization checks and starting the login are delegated to that PocketAccount. Only the
 * request's URL is sent, so the title and text are dropped.
 */
package com.bravavo.social.pocket;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.bravavo.social.StringIds;
import com.bravavo.social.common.VolleyCallback;
import com.bravavo.social.common.model.ShareRequest;
import com.bravavo.social.common.util.ToastUtils;

import org.json.JSONObject;

/**
 * Saves the shared URL to the user's Pocket list with the Pocket login's token; a toast tells how
 * it went.
 */
public class PocketShareClient {
	private final Context context;
	private final String consumerKey;
	private final PocketAccount account;

	public PocketShareClient(Context context, String consumerKey, String redirectUri) {
		this.context = context;
		this.consumerKey = consumerKey;
		this.account = new PocketAccount(context, consumerKey, redirectUri);
	}

	public boolean isAuthorized() {
		return account.isEnabled();
	}

	public void authorize() {
		account.onSuccess();
	}

	public void send(RequestQueue queue, ShareRequest request) {
		PocketAddRequest addRequest = new PocketAddRequest(consumerKey, account.getUrl());
		addRequest.setUrl(request.getUrl());
		// The callback turns Volley's success or error into the matching toast.
		PocketAddSender.addItem(context, queue, addRequest, new VolleyCallback<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				ToastUtils.showToast(context, StringIds.toast_pocket_share_succeeded);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.showToast(context, StringIds.toast_pocket_share_failed);
			}
		});
	}
}
