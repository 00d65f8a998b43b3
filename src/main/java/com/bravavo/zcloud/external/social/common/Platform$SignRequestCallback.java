/*
 * Callback with one method that receives a JSON result and an exception.
 */
package com.bravavo.zcloud.external.social.common;

import org.json.JSONObject;

public interface Platform$SignRequestCallback {
		public void done(JSONObject json, Exception exception);
	}
