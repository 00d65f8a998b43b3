/*
 * Hidden abstract user type declaring JSON merge, JSON update and an anonymous flag for
 * subclasses.
 */
package com.bravavo.zcloud;

import org.json.JSONObject;

@Hidden
public abstract class AbstractUser extends ZCloudObject {

	public abstract void mergeJson(JSONObject json);

	public abstract void setAnonymous(boolean isAnonymous);

	public abstract void updateFromJson(JSONObject json);

}
