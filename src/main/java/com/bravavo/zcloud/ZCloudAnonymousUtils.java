/*
 * Logs users in or links them through an anonymous auth provider. The static initializer creates
 * the provider and registers it with ZCloudUser when the class is first loaded, so each method
 * here shares that one provider and its auth type.
 */
package com.bravavo.zcloud;

import com.bravavo.zcloud.callback.LogInCallback;
import com.bravavo.zcloud.external.social.common.AnonymousProvider;

public final class ZCloudAnonymousUtils {

	private static AnonymousProvider anonymousProvider;

	static {
		if (anonymousProvider == null) {
			anonymousProvider = new AnonymousProvider();
		}
		ZCloudUser.registerProvider(anonymousProvider);
	}

	private ZCloudAnonymousUtils() {
	}

	static <T extends ZCloudUser> void linkAnonymousUser(Class<T> clz) {
		ZCloudUser.createWithAuthData(clz, anonymousProvider.getAuthType(),
				anonymousProvider.getAuthData());
	}

	public static boolean isLinked(ZCloudUser user) {
		// Linked means the user's linked auth types contain the provider's auth type value.
		return user.getLinkedAuthTypes().contains(
				anonymousProvider.getAuthType().get());
	}

	public static void logIn(LogInCallback<ZCloudUser> callback) {
		ZCloudUserManager.logInWithAuthType(anonymousProvider.getAuthType(), callback);
	}
}
