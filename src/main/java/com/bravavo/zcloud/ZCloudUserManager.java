package com.bravavo.zcloud;

import com.bravavo.zcloud.callback.DeleteCallback;
import com.bravavo.zcloud.callback.GetCallback;
import com.bravavo.zcloud.callback.LogInCallback;
import com.bravavo.zcloud.callback.RequestEmailVerifyCallback;
import com.bravavo.zcloud.callback.RequestPasswordResetCallback;
import com.bravavo.zcloud.callback.SaveCallback;
import com.bravavo.zcloud.callback.SignUpCallback;
import com.bravavo.zcloud.external.social.common.AuthType;
import com.bravavo.zcloud.external.social.common.AuthenticationProvider;

import org.json.JSONObject;

import unnamed.UserCommandType;
import unnamed.UserSaveStrategy;
import unnamed.AuthDataLogInCallback;
import unnamed.AuthorizeLogInCallback;
import unnamed.AuthorizeLinkCallback;
import unnamed.LinkSaveCallback;
import unnamed.UserCommand;

/**
 * Static entry points for user operations; each one queues a UserCommand or a save that runs in
 * the background.
 */
public final class ZCloudUserManager {
	
	private ZCloudUserManager() {}
	
	public static void becomeInBackground(String sessionToken, LogInCallback<ZCloudUser> logInCallback) {
		new UserCommand<ZCloudUser>(UserCommandType.BECOME, sessionToken).executeInBackground(logInCallback);
	}
	
	/**
	 * Delete the <code>ZCloudUser</code> asynchronously.
	 * @param user {@link ZCloudUser} to delete.
	 */
	public static void deleteInBackground(ZCloudUser user) {
		deleteInBackground(user, null);
	}
	
	/**
	 * Delete the <code>ZCloudUser</code> asynchronously, then call then callback when done.
	 * @param user {@link ZCloudUser} to delete.
	 * @param deleteCallback Call this callback when done.
	 */
	public static void deleteInBackground(ZCloudUser user, DeleteCallback deleteCallback) {
		UserCommand<ZCloudUser> command = 
			new UserCommand<ZCloudUser>(UserCommandType.DELETE, user);
		command.executeInBackground(deleteCallback);
	}
	
	/**
	 * Fetch the given <code>ZCloudUser</code> asynchronously, then call then callback when done.
	 * @param callback Call this callback when done.
	 */
	public static <T extends ZCloudUser> void fetchInBackground(ZCloudUser object, GetCallback<T> callback) {
		UserCommand<T> command = 
			new UserCommand<T>(UserCommandType.FETCH, object);
		command.executeInBackground(callback);
	}
	
	/**
	 * Save the ZCloudObject asynchronously.
	 * @param object ZCloudObject to save.
	 */
	private static void saveUser(ZCloudUser object, SaveCallback callback) {
		// Users are saved with UserSaveStrategy rather than the default object strategy.
		ZCloudDataManager.saveObjectWith(object, callback, new UserSaveStrategy());
	}
	
	/**
	 * Logs the given user in asynchronously.
	 * @param logInCallback Call this callback when done.
	 */
	private static <T extends ZCloudUser> void logIn(ZCloudUser object, LogInCallback<T> logInCallback) {
		new UserCommand<T>(UserCommandType.LOGIN, object).executeInBackground(logInCallback);
	}
	
	/* package */
	static void unlinkAuthType(ZCloudUser user, AuthType authType, SaveCallback callback) {
		user.unlinkAuthType(authType.get());
		saveInBackground(user, callback);
	}
	
	/**
	 * The anonymous auth data is captured before linking replaces it, so LinkSaveCallback has the
	 * prior data for that type in hand.
	 */
	public static void linkAuthData(ZCloudUser user, AuthType authType, 
			JSONObject data, SaveCallback callback) {
		JSONObject oldAuthData = user.getAnonymousAuthData();
		user.linkAuthType(authType.get(), data);
		ZCloudUserManager.saveInBackground(user, new LinkSaveCallback(user, authType, oldAuthData, callback));
	}
	
	/**
	 * Throws at once when no provider is registered for this type; the login itself starts only
	 * after the provider authorizes.
	 */
	static void logInWithAuthType(AuthType authType, LogInCallback<ZCloudUser> callback) {
		if(!( ZCloudUser.getProviders().containsKey(authType.get()))) {
			throw new IllegalArgumentException("No authentication provider could be found for the provided authType");
		}
		AuthenticationProvider provider = ZCloudUser.getProviders().get(authType.get());
		provider.authorize(new AuthorizeLogInCallback(provider, callback));
	}
	
	/**
	 * A throwaway user carries the auth data; the server decides whether it becomes a login or a
	 * new account.
	 */
	public static void logInWithAuthData(AuthType authType, 
			JSONObject data, LogInCallback<ZCloudUser> logInCallback) {
		ZCloudUser object = ZCloudUser.create(ZCloudUser.class);
		object.linkAuthType(authType.get(), data);
		logIn(object, new AuthDataLogInCallback(authType, logInCallback));
	}
	
	public static void requestEmailVerifyInBackground(
			String email, RequestEmailVerifyCallback callback) {
		// A bare user is used only to carry the email address.
		ZCloudUser user = new ZCloudUser();
		user.setEmail(email);
		UserCommand<ZCloudUser> command = 
			new UserCommand<ZCloudUser>(UserCommandType.REQUEST_EMAIL_VERIFY, user);
		command.executeInBackground(callback);
	}
	
	public static void requestPasswordResetInBackground(
			String email, RequestPasswordResetCallback callback) {
		ZCloudUser user = new ZCloudUser();
		user.setEmail(email);
		UserCommand<ZCloudUser> command = 
			new UserCommand<ZCloudUser>(UserCommandType.REQUEST_PASSWORD_RESET, user);
		command.executeInBackground(callback);
	}
	
	/**
	 * Same provider check as the login path; the link is saved only after authorization succeeds.
	 */
	static void linkWithAuthType(ZCloudUser user, AuthType authType, SaveCallback callback) {
		if(!( ZCloudUser.getProviders().containsKey(authType.get()))) {
			throw new IllegalArgumentException("No authentication provider could be found for the provided authType");
		}
		AuthenticationProvider provider = ZCloudUser.getProviders().get(authType.get());
		provider.authorize(new AuthorizeLinkCallback(provider, user, callback));
	}
	
	/**
	 * User login with username and password parameters. And call the callback on completion.
	 * @param username username
	 * @param password password
	 * @param logInCallback callback on completion.
	 */
	public static void logInInBackground(String username, String password,
			LogInCallback<ZCloudUser> logInCallback) {
		// Created with the plain constructor, not create(), unlike the class-typed variant below.
		ZCloudUser object = new ZCloudUser();
		object.setUserName(username);
		object.setPassword(password);
		logIn(object, logInCallback);
	}
	
	public static <T extends ZCloudUser> void logInInBackground(String username, String password,
			Class<T> clazz, LogInCallback<T> logInCallback) {
		ZCloudUser object = ZCloudObject.create(clazz);
		object.setUserName(username);
		object.setPassword(password);
		logIn(object, logInCallback);
	}
	
	/**
	 * Save the ZCloudObject asynchronously.
	 * @param object ZCloudObject to save.
	 */
	public static void saveInBackground(ZCloudUser object) {
		saveInBackground(object, null);
	}
	
	/**
	 * Save the ZCloudObject asynchronously, then call callback on completion.
	 * @param object ZCloudObject to save.
	 * @param completionCallback Call this callback when save is complete.
	 */
	public static void saveInBackground(
			ZCloudUser object, SaveCallback completionCallback) {
		saveUser(object, completionCallback);
	}
	
	public static void signUpInBackground(ZCloudUser object, SignUpCallback signUpCallback) {
		new UserCommand<ZCloudUser>(UserCommandType.SIGN_UP, object).executeInBackground(signUpCallback);
	}
	
}
