/*
 * Runs the Pocket login in three steps. onCreate posts the consumer key and redirect address for a
 * request token, handleRequestToken opens Pocket's approval page in SimpleWebViewActivity, and
 * onActivityResult trades the request token for an access token, which handleAccessToken stores
 * with the user name in EncryptedPrefs. Both posts share one Volley queue, one tag and one error
 * listener, so a failure at either step ends the activity the same way. requestToken is the state
 * carried from the first step to the second.
 */
package com.bravavo.social.pocket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bravavo.social.common.LoadingActivity;
import com.bravavo.social.common.ServiceHosts;
import com.bravavo.social.common.SimpleWebViewActivity;
import com.bravavo.social.common.util.EncryptedPrefs;
import com.bravavo.social.common.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the Pocket login: a request token for the consumer key, the user's approval in the web
 * view, then the access token and user name, stored where PocketAccount reads them.
 */
public class PocketAuthActivity extends LoadingActivity {

	private Context context;
	private String consumerKey;
	private String redirectUri;
	/**
	 * Set from the first answer's "code" and sent back unchanged in the second request.
	 */
	private String requestToken;
	private RequestQueue requestQueue;

	/**
	 * Used by both posts: any network error, HTTP error or unparseable answer ends the login with
	 * the failure toast.
	 */
	private final Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			finishWithError();
		}
	};

	void finishWithError() {
		ToastUtils.showAuthFailToast(this);
		hideLoading();
		finish();
	}

	private void post(String url, JSONObject body, Response.Listener<JSONObject> listener) {
		// Pocket answers in JSON only when asked through X-Accept.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ServiceHosts.url(url), body,
				listener, errorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("X-Accept", "application/json");
				return headers;
			}
		};
		// The tag lets finishOnCancel drop both pending posts at once.
		request.setTag("tag_pocket_auth");
		requestQueue.add(request);
	}

	void handleRequestToken(JSONObject json) {
		try {
			// A missing "code" throws here, which ends the login before the web view opens.
			requestToken = json.getString("code");
		} catch (JSONException e) {
			finishWithError();
			return;
		}
		hideLoading();
		// ServiceHosts.url only rewrites the scheme and host at the front, so both %s markers
		// survive and are filled afterwards.
		String url = String.format(ServiceHosts.url("https://getpocket.com/auth/authorize?request_token=%s&redirect_uri=%s"),
				requestToken, redirectUri);
		Intent intent = new Intent(this, SimpleWebViewActivity.class);
		intent.putExtra("load", url);
		intent.putExtra("callback", redirectUri);
		startActivityForResult(intent, 0);
	}

	void handleAccessToken(JSONObject json) {
		try {
			// access_token is required and throws when absent, while optString stores an empty
			// user name when "username" is missing.
			EncryptedPrefs.putSecureString(context, "pocket_access_token", json.getString("access_token"));
			EncryptedPrefs.putSecureString(context, "pocket_user_name", json.optString("username"));
		} catch (JSONException e) {
			finishWithError();
			return;
		}
		hideLoading();
		finish();
	}

	@Override
	protected void finishOnCancel() {
		// Cancelling the queued posts keeps their listeners from firing after the activity is
		// gone.
		requestQueue.cancelAll("tag_pocket_auth");
		new PocketAccount(this, consumerKey, redirectUri).onFailure();
		super.finishOnCancel();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 2468 is the web view's result once Pocket redirects to the callback after approval
		if (resultCode != 2468) {
			finish();
			return;
		}
		showLoading();
		try {
			JSONObject body = new JSONObject();
			body.put("consumer_key", consumerKey);
			body.put("code", requestToken);
			post("https://getpocket.com/v3/oauth/authorize", body, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					handleAccessToken(response);
				}
			});
		} catch (JSONException e) {
			finishWithError();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getApplicationContext();
		consumerKey = getIntent().getStringExtra("consumer_key");
		redirectUri = getIntent().getStringExtra("redirect_uri");

		// Both extras come from PocketAccount.onSuccess; a missing one aborts before any request.
		if (consumerKey == null) {
			throw new NullPointerException("Consumer Key must not be null");
		}
		if (redirectUri == null) {
			throw new NullPointerException("Redirect Uri must not be null");
		}

		requestQueue = Volley.newRequestQueue(this);
		// The loading view stays up until the request token arrives or the login fails.
		showLoading();
		try {
			JSONObject body = new JSONObject();
			body.put("consumer_key", consumerKey);
			body.put("redirect_uri", redirectUri);
			post("https://getpocket.com/v3/oauth/request", body, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					handleRequestToken(response);
				}
			});
		} catch (JSONException e) {
			finishWithError();
		}
	}
}
