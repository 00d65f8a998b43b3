package com.bravavo.zcloud;

import android.app.Activity;

import com.bravavo.zcloud.callback.LogInCallback;
import com.bravavo.zcloud.callback.SaveCallback;
import com.bravavo.zcloud.external.social.common.AuthType;
import com.bravavo.zcloud.external.social.instagram.Instagram;
import com.bravavo.zcloud.external.social.instagram.InstagramProvider;

import java.util.List;

/**
 * <p>
 * Provides utility functions for working with {@link ZCloudUser}s and Instagram.
 * ZCloudInstagramUtils implements third-party login for Instagram.
 * 
 */
public final class ZCloudInstagramUtils {

	/**
	 * Cached after the first successful getPlatform call and never reset, even if initialize runs
	 * again.
	 */
	private static Instagram platform;
	private static boolean initialized;
	private static InstagramProvider provider;

	private ZCloudInstagramUtils() {
	}

	private static void checkInitialized() {
		if (!initialized) {
			throw new IllegalStateException(
					"You must call ZCloudInstagramUtils.initialize() before using ZCloudInstagramUtils");
		}
	}

	/**
	 * Throws NullPointerException before initialize, because the provider is still null.
	 */
	private static AuthType currentAuthType() {
		return getProvider().getAuthType();
	}

	/**
	 * Gets the Instagram platform instance of the provider.
	 * 
	 * @return A {@link Instagram} for making Instagram API calls, or
	 *         {@code null} if no provider has been initialized.
	 */
	public static Instagram getPlatform() {
		// Returns null until a provider is set; after that the platform is fetched once and
		// reused.
		if (platform != null) {
			return platform;
		} else {
			if (getProvider() == null) {
				return null;
			} else {
				InstagramProvider loginProvider = getProvider();
				platform = (Instagram) loginProvider.getPlatform();
				return platform;
			}
		}
	}

	/**
	 * Provider implementing the third-party login.
	 * 
	 * @return a {@link com.bravavo.zcloud.external.social.instagram.InstagramProvider}
	 *          for the third-party login
	 */
	public static InstagramProvider getProvider() {
		return provider;
	}

	/**
	 * Initialize the Instagram SDK. You must call this before using
	 * {@code logInInBackground} or {@code linkInBackground}.
	 * 
	 * @param clientId
	 *           app id issued by instagram
	 * @param clientSecret
	 * 			 app secret issued by instagram
	 */
	public static void initialize(String clientId, String clientSecret) {
		// A repeated call replaces and re-registers the provider, but any cached platform stays in
		// place.
		provider = new InstagramProvider(clientId, clientSecret);
		ZCloudUser.registerProvider(getProvider());
		initialized = true;
	}

	/**
	 * Check whether a {@link ZCloudUser} is linked to instagram.
	 * 
	 * @param user
	 *            User to check for a instagram link.
	 * @return {@code true} if the user has been linked to a Instagram account,
	 *         {@code false} otherwise.
	 */
	public static boolean isLinked(ZCloudUser user) {
		// Has no initialization check; before initialize this fails with NullPointerException.
		return user.getLinkedAuthTypes().contains(currentAuthType().get());
	}

	/**
	 * Links Instagram to an existing {@link ZCloudUser}.
	 * 
	 * @param user
	 *            User to link to Instagram.
	 * @param activity
	 *            The activity that link callback triggered.
	 * @param callback
	 *            called when the link completes.
	 */
	public static void linkInBackground(final ZCloudUser user,
			Activity activity, SaveCallback callback) {
		ZCloudInstagramUtils.checkInitialized();
		getProvider().setContext(activity);
		ZCloudUserManager.linkWithAuthType(user, currentAuthType(), callback);
	}

	/**
	 * Logs in a user using Instagram.
	 * 
	 * @param activity
	 *            The activity that login callback triggered.
	 * @param callback
	 *            called once the login completes.
	 */
	public static void logInInBackground(Activity activity, final LogInCallback<ZCloudUser> callback) {
		// A null permission list keeps whatever permissions the provider already holds.
		ZCloudInstagramUtils.logInInBackground(activity, null, callback);
	}
	
	public static void logInInBackground(Activity activity, List<String> permissions,
			final LogInCallback<ZCloudUser> callback) {
		ZCloudInstagramUtils.checkInitialized();
		// An empty or null list leaves the earlier permissions unchanged, so permissions set by
		// one call stay in effect for later calls.
		if (permissions != null && permissions.size() > 0) {
			getProvider().setPermissions(permissions);
		}
		// The activity must be set before logInWithAuthType, which runs the provider's login flow.
		getProvider().setContext(activity);
		ZCloudUserManager.logInWithAuthType(currentAuthType(), callback);
	}

	/**
	 * Unlinks a user from a Instagram account.
	 * 
	 * @param user
	 *            User to unlink from Instagram.
	 * @param callback
	 *            called once the unlink is complete.
	 */
	public static void unlinkInBackground(final ZCloudUser user,
			final SaveCallback callback) {
		ZCloudInstagramUtils.checkInitialized();

		// Unlinking a user that is not linked completes the callback with null result and null
		// error and skips the server call.
		if (!isLinked(user)) {
			if (callback != null) {
				callback.internalDone(null, null);
			}
		} else {
			ZCloudUserManager.unlinkAuthType(user, currentAuthType(), callback);
		}
	}
}
