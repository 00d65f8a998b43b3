/*
 * Contract for a share action: its text, link, enabled state and result callbacks.
 */
package com.bravavo.social.common;

public interface SocialActionHandler {
	String getTitle();

	String getUrl();

	String getMessage();

	void onSuccess();

	void onFailure();

	boolean isEnabled();
}
