/*
 * String constants for Instagram permission scope names, usable in the list passed to
 * InstagramProvider.setPermissions.
 */
package com.bravavo.zcloud.external.social.instagram;

/** 
 * 权限
 *
 */
public final class InstagramProvider$Permissions {
	public static final String BASIC = "basic";
	public static final String COMMENTS = "comments";
	public static final String RELATIONSHIPS = "relationships";
	public static final String LIKES = "likes";
}
