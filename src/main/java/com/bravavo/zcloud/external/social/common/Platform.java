/*
 * Base for a signed-in social account. Subclasses report authorization and auth info, and fetch
 * the user's own profile asynchronously through a callback. The base class holds a platform id and
 * a map of extra info.
 */
package com.bravavo.zcloud.external.social.common;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class Platform {
	protected String platformId;
	/**
	 * Created by both constructors, so addInfo never finds it null. The no-arg constructor leaves
	 * context null.
	 */
	protected Map<String, Object> info;
	protected Context context;

	// ---------------------------------------------------------------------------
	// 方法
	// ---------------------------------------------------------------------------
	public Platform() {
		info = new HashMap<String, Object>();
	}

	public Platform(Context context) {
		this.context = context;
		info = new HashMap<String, Object>();
	}

	public abstract boolean isAuthorized();

	public abstract Map<String, String> getAuthInfo();

	public abstract Map<String, Object> getOtherInfo();

	public abstract void requestMe(Platform$SignRequestCallback callback);

	public String getPlatformId() {
		return platformId;
	}

	public void setPlatformId(String platformId) {
		this.platformId = platformId;
	}

	/**
	 * Puts the value into a HashMap, so a repeated key replaces the old value and null keys and
	 * values are accepted.
	 */
	public void addInfo(String key, Object value) {
		info.put(key, value);
	}

}
