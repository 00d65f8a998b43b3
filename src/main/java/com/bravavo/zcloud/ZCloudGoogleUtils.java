package com.bravavo.zcloud;

import android.app.Activity;

import com.bravavo.zcloud.callback.LogInCallback;
import com.bravavo.zcloud.callback.SaveCallback;
import com.bravavo.zcloud.external.social.common.AuthType;
import com.bravavo.zcloud.external.social.google.Google;
import com.bravavo.zcloud.external.social.google.GoogleProvider;

/**
 * <p>
 * Provides utility functions for working with {@link ZCloudUser}s and Google.
 * ZCloudGoogleUtils implements third-party login for ZCloud.
 * 
 */
public final class ZCloudGoogleUtils {

	/**
	 * Cached after the first successful getPlatform call and never cleared, so calling initialize
	 * again keeps the old platform.
	 */
	private static Google platform;
	private static boolean initialized;
	private static GoogleProvider provider;

	private ZCloudGoogleUtils() {
	}

	private static void checkInitialized() {
		if (!initialized) {
			throw new IllegalStateException(
					"You must call ZCloudGoogleUtils.initialize() before using ZCloudGoogleUtils");
		}
	}

	/**
	 * Throws NullPointerException if initialize has not been called yet.
	 */
	private static AuthType currentAuthType() {
		return getProvider().getAuthType();
	}

	/**
	 * Gets the Google platform instance of the provider.
	 * 
	 * @return A {@link Google} for making Google API calls, or {@code null}
	 *         if no provider has been initialized.
	 */
	public static Google getPlatform() {
		// Returns null only until a provider exists; after that the platform is fetched once and
		// reused.
		if (platform != null) {
			return platform;
		} else {
			if (getProvider() == null) {
				return null;
			} else {
				GoogleProvider loginProvider = getProvider();
				platform = (Google) loginProvider.getPlatform();
				return platform;
			}
		}
	}

	/**
	 * Provider implementing the third-party login.
	 * 
	 * @return a {@link com.bravavo.zcloud.external.social.google.GoogleProvider}
	 *          for the third-party login
	 */
	public static GoogleProvider getProvider() {
		return provider;
	}

	/**
	 * Initialize the Google SDK. You must call this before using
	 * {@code logInInBackground} or {@code linkInBackground}.
	 * 
	 * @param clientId
	 *            client id issued by Google
	 * @param clientSecret
	 *            client secret issued by Google
	 */
	public static void initialize(String clientId, String clientSecret) {
		// Each call replaces the provider and registers the new one with ZCloudUser, but the
		// cached platform is kept.
		provider = new GoogleProvider(clientId, clientSecret);
		ZCloudUser.registerProvider(getProvider());
		initialized = true;
	}

	/**
	 * Check whether a {@link ZCloudUser} is linked to google.
	 * 
	 * @param user
	 *            User to check for a google link.
	 * @return {@code true} if the user has been linked to a Google account,
	 *         {@code false} otherwise.
	 */
	public static boolean isLinked(ZCloudUser user) {
		// Has no initialization check, so before initialize it fails with NullPointerException
		// rather than IllegalStateException.
		return user.getLinkedAuthTypes().contains(currentAuthType().get());
	}

	/**
	 * Links Google to an existing {@link ZCloudUser}.
	 * 
	 * @param user
	 *            User to link to Google.
	 * @param activity
	 *            The activity that link callback triggered.
	 * @param callback
	 *            called when the link completes.
	 */
	public static void linkInBackground(final ZCloudUser user,
			Activity activity, SaveCallback callback) {
		ZCloudGoogleUtils.checkInitialized();
		// The context must be set before the link starts, because the provider uses the activity
		// for the login flow.
		getProvider().setContext(activity);
		ZCloudUserManager.linkWithAuthType(user, currentAuthType(), callback);
	}

	/**
	 * Logs in a user using Google.
	 * 
	 * @param activity
	 *            The activity that login callback triggered.
	 * @param callback
	 *            called once the login completes.
	 */
	public static void logInInBackground(Activity activity, final LogInCallback<ZCloudUser> callback) {
		ZCloudGoogleUtils.checkInitialized();
		getProvider().setContext(activity);
		ZCloudUserManager.logInWithAuthType(currentAuthType(), callback);
	}

	/**
	 * Unlinks a user from a Google account.
	 * 
	 * @param user
	 *            User to unlink from Google.
	 * @param callback
	 *            called once the unlink is complete.
	 */
	public static void unlinkInBackground(final ZCloudUser user,
			final SaveCallback callback) {
		ZCloudGoogleUtils.checkInitialized();

		// An unlinked user completes right away with a null result and a null error, without
		// contacting the server.
		if (!isLinked(user)) {
			if (callback != null) {
				callback.internalDone(null, null);
			}
		} else {
			ZCloudUserManager.unlinkAuthType(user, currentAuthType(), callback);
		}
	}
}
