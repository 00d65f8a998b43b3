/*
 * Runs a Twitter OAuth 1.0a sign-in. The Intent supplies the consumer key, secret and callback
 * URL, and a request-token task starts on create. A result returned from another activity carries
 * the verifier, which an access-token task exchanges. The provider and consumer fields are the
 * state these tasks share, and saveAccessToken copies the consumer's token pair into encrypted
 * preferences. Cancelling stops each pending task and clears the stored session.
 */
package com.bravavo.social.twitter;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;

import com.bravavo.social.common.LoadingActivity;
import com.bravavo.social.common.ServiceHosts;
import com.bravavo.social.common.util.EncryptedPrefs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class TwitterAuthActivity extends LoadingActivity {

	Context context;

	private String consumerKey, consumerSecret;
	String callbackUrl;
	
	/**
	 * Endpoint URLs for the request, access and authorize steps, each passed through
	 * ServiceHosts.url before use.
	 */
	OAuthProvider provider = new DefaultOAuthProvider(ServiceHosts.url("https://api.twitter.com/oauth/request_token"), ServiceHosts.url("https://api.twitter.com/oauth/access_token"), ServiceHosts.url("https://api.twitter.com/oauth/authorize"));

	OAuthConsumer consumer;

	final void saveUserName(String username) {
		EncryptedPrefs.putSecureString(context, "twitter_user_name", username);
	}

	/**
	 * Reads whatever token and secret the consumer holds at call time, so it is meaningful only
	 * after the access-token exchange.
	 */
	final void saveAccessToken() {
		EncryptedPrefs.putSecureString(context, "twitter_access_token", consumer.getToken());
		EncryptedPrefs.putSecureString(context, "twitter_access_secret", consumer.getTokenSecret());
	}
	@Override
	protected void finishOnCancel() {
		if (requestTokenTask != null) {
			requestTokenTask.cancel(true);
		}
		if (accessTokenTask != null) {
			accessTokenTask.cancel(true);
		}
		if (authTask != null) {
			authTask.cancel(true);
		}
		// Runs after the tasks are cancelled, so stored session data is cleared before the base
		// class finishes the activity.
		new SessionCleaner(this).clean();
		super.finishOnCancel();
	}
	AuthTask authTask;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2468 continues the flow; any other code, including a cancel, finishes
		// the activity from here without storing anything.
		if (resultCode ==2468) {
			showLoading();
			String verifier = data.getStringExtra("oauth_verifier");
			accessTokenTask = new AccessTokenTask(this);
			accessTokenTask.execute(new String[] { verifier });
		} else {
			finish();
		}
	}
	private RequestTokenTask requestTokenTask;
	private AccessTokenTask accessTokenTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getApplicationContext();
		consumerKey = getIntent().getStringExtra("consumer_key");
		consumerSecret = getIntent().getStringExtra("consumer_secret");
		callbackUrl = getIntent().getStringExtra("callback_url");

		// Each missing extra throws before the consumer is built or any task starts.
		if (consumerKey == null) {
			throw new NullPointerException("Consumer Key Url must not be null");
		}
		if (consumerSecret == null) {
			throw new NullPointerException("Consumer Secret Url must not be null");
		}
		if (callbackUrl == null) {
			throw new NullPointerException("Callback Url must not be null");
		}
		consumer = new DefaultOAuthConsumer(consumerKey, consumerSecret);
        showLoading();
        requestTokenTask = new RequestTokenTask(this);
		requestTokenTask.execute();
	}
}
