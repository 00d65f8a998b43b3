/*
 * Static entry point for Twitter sign-in. initialize builds a TwitterProvider from the consumer
 * key pair, registers it with ZCloudUser and sets the flag that checkInitialized later requires.
 * The link, log-in and unlink methods pass the provider's auth type to ZCloudUserManager. They
 * either let the provider authorize through an Activity or first pack caller-supplied tokens into
 * an authData object. Provider, platform and flag are shared static state, so initialize must run
 * before the Activity-based and unlink calls, which otherwise throw IllegalStateException.
 */
package com.bravavo.zcloud;

import android.app.Activity;

import com.bravavo.zcloud.callback.LogInCallback;
import com.bravavo.zcloud.callback.SaveCallback;
import com.bravavo.zcloud.external.social.common.AuthType;
import com.bravavo.zcloud.external.social.twitter.Twitter;
import com.bravavo.zcloud.external.social.twitter.TwitterProvider;

import org.json.JSONException;
import org.json.JSONObject;

public final class ZCloudTwitterUtils {
	/**
	 * Cached by the first getPlatform call that finds a provider; initialize replaces the provider
	 * but does not reset this value.
	 */
	private static Twitter platform;
	private static TwitterProvider provider;
	private static boolean initialized;
	
	private ZCloudTwitterUtils() {}
	
	private static void checkInitialized() {
		if(!initialized) {
			throw new IllegalStateException(
			"You must call ZCloudTwitterUtils.initialize() before using ZCloudTwitterUtils");
		}
	}
	
	private static AuthType currentAuthType() {
		return getProvider().getAuthType();
	}
	
	public static Twitter getPlatform() {
		if(platform != null) {
			return platform;
		}
		// Before initialize there is no provider, so null is returned and nothing is cached,
		// letting a later call try again.
		if(getProvider() == null) {
			return null;
		}
		
		platform = (Twitter) getProvider().getPlatform();
		return platform;
	}
	
	public static TwitterProvider getProvider() {
		return provider;
	}
	
	public static void initialize(String consumerKey, String consumerSecret) {
		provider = new TwitterProvider(consumerKey, consumerSecret);
		ZCloudUser.registerProvider(getProvider());
		initialized = true;
	}
	
	public static boolean isLinked(ZCloudUser user) {
		// Matches on the auth type's string key, the same key ZCloudUser stores in its linked set.
		return user.getLinkedAuthTypes().contains(ZCloudTwitterUtils.currentAuthType().get());
	}
	
	public static void linkInBackground(ZCloudUser user, Activity activity, SaveCallback callback) {
		checkInitialized();
		// The Activity must be set before linkWithAuthType makes the provider authorize.
		getProvider().setContext(activity);
		ZCloudUserManager.linkWithAuthType(user, currentAuthType(), callback);
	}
	
	public static void linkInBackground(
		ZCloudUser user, String userId, 
		String accessToken, String accessTokenSecret, SaveCallback callback) {
		// Each key is put in its own try, so a failed put leaves the other entries in place.
		JSONObject authData = new JSONObject();
		try {
			authData.put("access_token", accessToken);
		} catch (JSONException ignore) {
		}
		try {
			authData.put("access_token_secret", accessTokenSecret);
		} catch (JSONException ignore) {
		}
		try {
			authData.put("name", userId);
		} catch (JSONException ignore) {
		}
		// The provider is primed with the same tokens before the link is saved, so its session
		// matches the user's stored auth data.
		getProvider().restoreAuthentication(authData);
		ZCloudUserManager.linkAuthData(user, currentAuthType(), authData, callback);
	}
	
	public static void logInBackground(
		String userId, String accessToken, 
		String accessTokenSecret, LogInCallback<ZCloudUser> callback) {
		JSONObject authData = new JSONObject();
		try {
			authData.put("access_token", accessToken);
		} catch (JSONException ignore) {
		}
		try {
			authData.put("access_token_secret", accessTokenSecret);
		} catch (JSONException ignore) {
		}
		try {
			authData.put("name", userId);
		} catch (JSONException ignore) {
		}
		getProvider().restoreAuthentication(authData);
		
		ZCloudUserManager.logInWithAuthData(currentAuthType(), authData, callback);
	}
	
	public static void logInInBackground(Activity activity, LogInCallback<ZCloudUser> callback) {
		checkInitialized();
		getProvider().setContext(activity);
		ZCloudUserManager.logInWithAuthType(currentAuthType(), callback);
	}
	
	public static void unlinkInBackground(ZCloudUser user, SaveCallback callback) {
		checkInitialized();
		if(isLinked(user)) {
			ZCloudUserManager.unlinkAuthType(user, currentAuthType(), callback);
		} else {
			if(callback != null) {
				// Nothing to unlink, so the callback is invoked directly with two nulls and no
				// save is made.
				callback.internalDone(null, null);
			}
		}
	}
}
