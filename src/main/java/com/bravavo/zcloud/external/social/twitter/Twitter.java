/*
 * Holds a Twitter session: consumer key and secret, access token and secret, and screen name, plus
 * a way to fetch the account through verify_credentials. isAuthorized depends on the access token
 * alone. requestMe queues a GET on the queue given to setRequestQueue, which must be set first.
 * getAuthInfo exposes the consumer key and secret under the AUTH_INFO_* keys.
 */
package com.bravavo.zcloud.external.social.twitter;

import android.content.Context;
import android.text.TextUtils;

import com.bravavo.zcloud.external.social.common.Platform;
import com.bravavo.zcloud.external.social.common.Platform$SignRequestCallback;
import com.bravavo.zcloud.external.volley.Request;
import com.bravavo.zcloud.external.volley.RequestQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.TwitterUserInfoListener;
import unnamed.TwitterUserInfoRequest;

/**
 * Twitter平台
 * 
 */
public class Twitter extends Platform {
	
	/**
	 * 客户端Id
	 */
	public static final String AUTH_INFO_CONSUMER_KEY = "consumerKey";
	
	/**
	 * 客户端密钥
	 */
	public static final String AUTH_INFO_CONSUMER_SECRET = "consumerSecret";
	
	/**
	 * 访问凭证
	 */
	private String accessToken;
	
	/**
	 * 访问密钥
	 */
	private String accessSecret;
	
	/**
	 * 用户昵称
	 */
	private String screenName;
	
	/**
	 * 客户端Id
	 */
	private String consumerKey;
	
	/**
	 * 客户端密钥
	 */
	private String consumerSecret;

	/**
	 * Set only through setRequestQueue; while it is null, requestMe cannot queue anything.
	 */
	private RequestQueue requestQueue;
		
	/**
	 * The only constructor, so a Context is always needed.
	 */
	public Twitter(Context context) {
        super(context);
    }

	public String getAccessSecret() {
		return accessSecret;
	}

	public String getAccessToken() {
		return accessToken;
	}

	@Override
	public Map<String, String> getAuthInfo() {
		// Values may be null if the consumer setters were never called.
		Map<String, String> args = new HashMap<String, String>();
        args.put(AUTH_INFO_CONSUMER_KEY, getConsumerKey());
        args.put(AUTH_INFO_CONSUMER_SECRET, getConsumerSecret());
        return args;
	}

	public String getConsumerKey() {
		return consumerKey;
	}

	public String getConsumerSecret() {
		return consumerSecret;
	}

	@Override
	public Map<String, Object> getOtherInfo() {
		// Returns the inherited info map itself, not a copy.
		return info;
	}

	public String getScreeName() {
		return screenName;
	}

	@Override
	public boolean isAuthorized() {
		// The access secret is not checked: a token with a null secret still counts as authorized.
		return !TextUtils.isEmpty(getAccessToken());
	}

	@Override
	public void requestMe(Platform$SignRequestCallback callback) {
		// Returns without calling the callback when there is no token.
		if (!isAuthorized())
			return;
		// The URL is fixed and carries neither the user nor any credentials; the request object
		// receives this instance instead.
		String url = "https://api.twitter.com/1.1/account/verify_credentials.json";
		TwitterUserInfoListener responseListener = new TwitterUserInfoListener(this,
				callback);
		// 0 = GET
		Request<JSONObject> request = new TwitterUserInfoRequest(this, 0,
				url, responseListener, callback);
		// The tag "info" groups this request on the queue for lookup or cancellation by tag.
		request.setTag("info");
		requestQueue.add(request);
	}

	public void setAccessSecret(String accessSecret) {
		this.accessSecret = accessSecret;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setConsumerKey(String consumerKey) {
		this.consumerKey = consumerKey;
	}

	public void setConsumerSecret(String consumerSecret) {
		this.consumerSecret = consumerSecret;
	}
	
	public void setRequestQueue(RequestQueue requestQueue) {
		this.requestQueue = requestQueue;
	}

	public void setScreeName(String screeName) {
		this.screenName = screeName;
	}
}
