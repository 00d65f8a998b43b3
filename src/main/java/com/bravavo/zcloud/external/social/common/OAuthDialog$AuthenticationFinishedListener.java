/*
 * Tells the caller how the OAuth web flow ended: collected data, a load failure with code, URL and
 * description, or a cancel.
 */
package com.bravavo.zcloud.external.social.common;

import java.util.Map;

public interface OAuthDialog$AuthenticationFinishedListener {
		public void onFinish(Map<String, String> data);

		public void onFailed(int errorCode, String failingUrl,
				String description);

		public void onCancel();
	}
