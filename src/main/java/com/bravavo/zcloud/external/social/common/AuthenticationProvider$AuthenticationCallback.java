/*
 * Result callback for authorize and requestAccessToken: success, error with its cause, or cancel.
 */
package com.bravavo.zcloud.external.social.common;

public interface AuthenticationProvider$AuthenticationCallback {
		public void onSuccess();

		public void onError(Throwable throwable);

		public void onCancel();
	}
