/*
 * Supported sign-in kinds, each paired with a lowercase string that get() returns.
 */
package com.bravavo.zcloud.external.social.common;

public enum AuthType {
	TWITTER("twitter"), FACEBOOK("facebook"), INSTAGRAM("instagram"), GOOGLE(
			"google"), ANONYMOUS("anonymous");
	AuthType(String str) {
		value = str;
	}

	public String get() {
		return value;
	}

	/**
	 * Set only by the constructor, so each constant keeps the string it was declared with.
	 */
	String value;
}
