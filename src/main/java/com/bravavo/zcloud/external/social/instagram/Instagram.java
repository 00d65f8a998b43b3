/*
 * Holds one Instagram account's session: OAuth client credentials, access token, profile fields,
 * and a way to fetch the user's profile. isAuthorized counts either a non-empty token or a
 * non-empty platform id as signed in. requestMe builds the users endpoint URL from both values and
 * queues a GET on the RequestQueue passed to setRequestQueue, so that setter must run first.
 * getAuthInfo exposes the client id and secret under the AUTH_INFO_* keys.
 */
package com.bravavo.zcloud.external.social.instagram;

import android.content.Context;
import android.text.TextUtils;

import com.bravavo.zcloud.external.social.common.Platform;
import com.bravavo.zcloud.external.social.common.Platform$SignRequestCallback;
import com.bravavo.zcloud.external.volley.Request;
import com.bravavo.zcloud.external.volley.RequestQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.InstagramUserInfoListener;
import unnamed.InstagramUserInfoRequest;

/**
 * Instagram平台
 * 
 */
public class Instagram extends Platform {
	
	/**
	 * 客户端Id
	 */
	public static final String AUTH_INFO_CLIENT_ID = "clientId";
	
	/**
	 * 客户端密钥
	 */
	public static final String AUTH_INFO_CLIENT_SECRET = "clientSecret";
	
	/**
	 * 访问凭证
	 */
	private String accessToken;
	
	/**
	 * 用户昵称
	 */
	private String userName;
	
	/**
	 * 用户全名
	 */
	private String fullName;
	
	/**
	 * 头像
	 */
	private String profilePicture;
	
	/**
	 * 介绍
	 */
	private String bio;
	
	/**
	 * 网址
	 */
	private String website;
	
	/**
	 * 客户端Id
	 */
	private String clientId;
	
	/**
	 * 客户端密钥
	 */
	private String clientSecret;
	
	/**
	 * Set only through setRequestQueue, which InstagramProvider.setContext calls; while it is
	 * null, requestMe cannot queue anything.
	 */
	private RequestQueue requestQueue;
	
	public Instagram() {
        super();
    }

    public Instagram(Context context) {
        super(context);
    }
    
    public String getAccessToken() {
		return accessToken;
	}

	@Override
	public Map<String, String> getAuthInfo() {
		// Values are whatever the setters stored, so they may be null; HashMap accepts null
		// values.
		Map<String, String> args = new HashMap<String, String>();
        args.put(AUTH_INFO_CLIENT_ID, getClientId());
        args.put(AUTH_INFO_CLIENT_SECRET, getClientSecret());
        return args;
	}

	public String getBio() {
		return bio;
	}

	public String getClientId() {
		return clientId;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public String getFullName() {
		return fullName;
	}

	@Override
	public Map<String, Object> getOtherInfo() {
		// Returns the inherited info map itself, so changes made by a caller are seen by this
		// object.
		return info;
	}

	public String getProfilePicture() {
		return profilePicture;
	}

	public String getUserName() {
		return userName;
	}

	public String getWebsite() {
		return website;
	}

	@Override
	public boolean isAuthorized() {
		// Either value alone is enough: a platform id of "42" with no token still returns true.
		return !TextUtils.isEmpty(getAccessToken()) || !TextUtils.isEmpty(getPlatformId());
	}

	@Override
	public void requestMe(Platform$SignRequestCallback callback) {
		// Returns without calling the callback, so a caller that is not authorized gets no result
		// and no error.
		if (!isAuthorized())
			return;
		String url = String.format(
				"https://api.instagram.com/v1/users/%s?access_token=%s", getPlatformId(), getAccessToken());
		InstagramUserInfoListener responseListener = new InstagramUserInfoListener(this, callback);
		// 0 = GET
		Request<JSONObject> request = new InstagramUserInfoRequest(this, 0, url, responseListener, callback);
		// The tag groups this request under "info" on the queue, so it can be found or cancelled
		// by that tag.
		request.setTag("info");
		requestQueue.add(request);
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setProfilePicture(String profilePicture) {
		this.profilePicture = profilePicture;
	}
	
	public void setRequestQueue(RequestQueue requestQueue) {
		this.requestQueue = requestQueue;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

}
