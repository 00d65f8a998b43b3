/*
 * Platform that needs no sign-in. It always reports itself authorized, has no auth or extra info,
 * and does nothing for requestMe.
 */
package com.bravavo.zcloud.external.social.common;

import java.util.Map;

public class Anonymous extends Platform {
		// ---------------------------------------------------------------------------
		// 方法
		// ---------------------------------------------------------------------------
		@Override
		public boolean isAuthorized() {
			return true;
		}

		@Override
		public Map<String, String> getAuthInfo() {
			return null;
		}

		@Override
		public Map<String, Object> getOtherInfo() {
			return null;
		}

		/**
		 * The callback is never invoked, so callers must not wait on it.
		 */
		@Override
		public void requestMe(Platform$SignRequestCallback callback) {

		}
}
