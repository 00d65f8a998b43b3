/*
 * Builds the account objects of the Pocket, QQ, Weibo, Facebook and Google services, each with
 * fixed app keys and the same callback address. Each call returns a new instance and nothing is
 * stored here. The key strings are the same ones ShareAccountManager hands to its share clients.
 */
package com.bravavo.mercury.utils.social;

import android.content.Context;

import com.bravavo.social.facebook.FacebookAuthProvider;
import com.bravavo.social.google.GoogleAuthProvider;
import com.bravavo.social.pocket.PocketAccount;
import com.bravavo.social.qq.QQPlatform;
import com.bravavo.social.weibo.WeiboPlatform;

/**
 * The browser's accounts with the sign-in and share services, each with the app's keys.
 */
public class SocialClientFactory {

	/**
	 * Shared by all five accounts as their callback or redirect address.
	 */
	private static final String CALLBACK_URL = "http://localhost";

	public static PocketAccount createPocketClient(Context context) {
		return new PocketAccount(context, "YOUR_POCKET_CONSUMER_KEY", CALLBACK_URL);
	}

	public static QQPlatform createQqClient(Context context) {
		return new QQPlatform(context, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY", CALLBACK_URL);
	}

	public static WeiboPlatform createWeiboClient(Context context) {
		return new WeiboPlatform(context, "YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", CALLBACK_URL);
	}

	public static FacebookAuthProvider createFacebookClient(Context context) {
		return new FacebookAuthProvider(context, "YOUR_FACEBOOK_CLIENT_ID", CALLBACK_URL);
	}

	public static GoogleAuthProvider createGoogleClient(Context context) {
		return new GoogleAuthProvider(context, "YOUR_GOOGLE_CLIENT_ID", "YOUR_GOOGLE_CLIENT_SECRET", CALLBACK_URL);
	}
}
