package com.bravavo.zcloud;

import android.app.Activity;

import com.bravavo.zcloud.callback.LogInCallback;
import com.bravavo.zcloud.callback.SaveCallback;
import com.bravavo.zcloud.external.social.common.AuthType;
import com.bravavo.zcloud.external.social.facebook.Facebook;
import com.bravavo.zcloud.external.social.facebook.FacebookProvider;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides a set of utilities for logging in, linking and unlinking a
 * {@link ZCloudUser} with a Facebook account. Call
 * {@link ZCloudFacebookUtils#initialize(String, String)} first.
 */
public final class ZCloudFacebookUtils {

	/**
	 * Set only by initialize. getProvider is null until then.
	 */
	private static boolean initialized = false;
	private static FacebookProvider provider;
	private static Facebook platform;

	/**
	 * Throws if ZCloudFacebookUtils has not been initialized.
	 */
	private static void checkInitialized() {
		if (!initialized) {
			throw new IllegalStateException(
					"You must call ZCloudFacebookUtils.initialize() before using ZCloudFacebookUtils");
		}
	}

	/**
	 * Returns the auth type of the provider.
	 * 
	 * @return AuthType
	 */
	private static AuthType getAuthType() {
		return getProvider().getAuthType();
	}

	/**
	 * Returns the Facebook platform of the provider, or null if there is no
	 * provider.
	 * 
	 * @return Facebook
	 */
	public static Facebook getPlatform() {
		// The platform is cached after the first lookup, so a later initialize keeps the old
		// platform.
		if (platform != null) {
			return platform;
		}
		// Returns null before initialize instead of throwing.
		if (getProvider() == null) {
			return null;
		}
		platform = (Facebook) getProvider().getPlatform();
		return platform;
	}

	/**
	 * Returns the FacebookProvider.
	 * 
	 * @return FacebookProvider
	 */
	public static FacebookProvider getProvider() {
		return provider;
	}

	/**
	 * Initializes ZCloudFacebookUtils for use with ZCloudUser and registers
	 * the {@link FacebookProvider}.
	 * 
	 * @param appId
	 *            appKey
	 * @param appSecret
	 *            appSecret
	 */
	public static void initialize(String appId, String appSecret) {
		// The provider must exist before it is registered. The flag is set last, so
		// checkInitialized passes only after registration.
		provider = new FacebookProvider(appId, appSecret);
		ZCloudUser.registerProvider(getProvider());
		initialized = true;
	}

	/**
	 * Returns true if ZCloudUser is linked to a Facebook account.
	 * 
	 * @param user
	 *            The ZCloudUser to check for a link to Facebook.
	 * @return true if the user is linked to a Facebook account, else
	 *         false.
	 */
	public static boolean isLinked(ZCloudUser user) {
		// Throws before initialize, because getAuthType uses the provider.
		return user.getLinkedAuthTypes().contains(getAuthType().get());
	}

	/**
	 * Links ZCloudUser to a Facebook account asynchronously.
	 * 
	 * @param user
	 *            The ZCloudUser to link to Facebook.
	 * @param activity
	 *            The activity that handles the callback.
	 * @param callback
	 *            The callback to handle link result.
	 */
	public static void linkInBackground(ZCloudUser user, Activity activity, SaveCallback callback) {
		// A null list keeps the provider's current permissions.
		linkInBackground(user, null, activity, callback);
	}

	/**
	 * Links ZCloudUser to a Facebook account asynchronously.
	 * 
	 * @param user
	 *            The ZCloudUser to link to Facebook.
	 * @param id
	 *            The user's Facebook id.
	 * @param accessToken
	 *            The user's Facebook access token.
	 * @param expiration_date
	 *            The expiration date of the access token.
	 * @param callback
	 *            The callback to handle link result.
	 */
	public static void linkInBackground(ZCloudUser user, String id, String accessToken, long expiration_date,
			SaveCallback callback) {
		JSONObject authData = new JSONObject();
		// A JSONException from put is ignored, so a failed field is just left out of authData.
		try {
			authData.put("access_token", accessToken);
		} catch (JSONException e) {
			// Intentionally ignore
		}
		try {
			authData.put("id", id);
		} catch (JSONException e) {
			// Intentionally ignore
		}
		try {
			authData.put("expiration_date", expiration_date);
		} catch (JSONException e) {
			// Intentionally ignore
		}
		// The token is restored on the provider before linking, so the provider holds the given
		// credentials.
		ZCloudFacebookUtils.getProvider().restoreAuthentication(authData);
		ZCloudUserManager.linkAuthData(user, getAuthType(), authData, callback);
	}

	/**
	 * Links ZCloudUser to a Facebook account asynchronously.
	 * 
	 * @param user
	 *            The ZCloudUser to link to Facebook.
	 * @param permissions
	 *            A list of permissions to authorize.
	 * @param activity
	 *            The activity that handles the callback.
	 * @param callback
	 *            The callback to handle link result.
	 */
	public static void linkInBackground(ZCloudUser user, List<String> permissions, Activity activity,
			SaveCallback callback) {
		ZCloudFacebookUtils.checkInitialized();
		// Permissions are only replaced when the list is non-empty, so an empty list keeps the
		// earlier ones.
		if (permissions != null && permissions.size() > 0) {
			getProvider().setPermissions(permissions);
		}
		// The activity is kept on the shared provider and is used by the next login or link.
		getProvider().setContext(activity);
		ZCloudUserManager.linkWithAuthType(user, getAuthType(), callback);
	}

	/**
	 * Logs in a user using a Facebook account asynchronously.
	 * 
	 * @param activity
	 *            The activity that handles the callback.
	 * @param callback
	 *            The callback to handle log in .
	 */
	public static void logInInBackground(Activity activity, final LogInCallback<ZCloudUser> callback) {
		ZCloudFacebookUtils.checkInitialized();
		// Passes null permissions, so the provider's current permissions are used.
		logInInBackground(null, activity, callback);
	}

	/**
	 * Logs in a user using a Facebook account asynchronously.
	 * 
	 * @param id
	 *            The user's Facebook id.
	 * @param accessToken
	 *            The user's Facebook access token.
	 * @param expiration_date
	 *            The expiration date of the access token.
	 * @param callback
	 *            The callback to handle log in.
	 */
	public static void logInInBackground(String id, String accessToken, long expiration_date,
			final LogInCallback<ZCloudUser> callback) {
		JSONObject authData = new JSONObject();
		try {
			authData.put("access_token", accessToken);
		} catch (JSONException e) {
			// Intentionally ignore
		}
		try {
			authData.put("id", id);
		} catch (JSONException e) {
			// Intentionally ignore
		}
		try {
			authData.put("expiration_date", expiration_date);
		} catch (JSONException e) {
			// Intentionally ignore
		}
		getProvider().restoreAuthentication(authData);
		ZCloudUserManager.logInWithAuthData(getAuthType(), authData, callback);
	}

	/**
	 * Logs in a user using a Facebook account asynchronously.
	 * 
	 * @param permissions
	 *            A list of permissions to authorize.
	 * @param activity
	 *            The activity that handles the callback.
	 * @param callback
	 *            The callback to handle log in.
	 */
	public static void logInInBackground(List<String> permissions, Activity activity,
			final LogInCallback<ZCloudUser> callback) {
		ZCloudFacebookUtils.checkInitialized();
		if (permissions != null && permissions.size() > 0) {
			getProvider().setPermissions(permissions);
		}
		getProvider().setContext(activity);
		ZCloudUserManager.logInWithAuthType(getAuthType(), callback);
	}

	/**
	 * Unlinks ZCloudUser from a Facebook account asynchronously.
	 * 
	 * @param user
	 *            The ZCloudUser to unlink from Facebook.
	 * @param callback
	 *            The callback to handle unlink result.
	 */
	public static void unlinkInBackground(ZCloudUser user, SaveCallback callback) {
		ZCloudFacebookUtils.checkInitialized();
		// A user who is not linked gets an immediate success with nulls and no server call.
		if (ZCloudFacebookUtils.isLinked(user)) {
			ZCloudUserManager.unlinkAuthType(user, getAuthType(), callback);
		} else {
			if (callback != null) {
				callback.internalDone(null, null);
			}
		}
	}

	private ZCloudFacebookUtils() {
	}
}
