/*
 * Wraps a record of class "_Creative". parseFields copies time, resId, type, promote and reward
 * from JSON into fields, each only when its key is present. Title, subtitle, language, media and
 * schedule id are read through the inherited getters instead. Promote, reward and media sub-values
 * are read with opt lookups inside their container, giving null (0 for coins) when the container
 * is absent.
 */
package com.bravavo.zcloud;

import com.bravavo.zcloud.exception.ExceptionHandler;

import org.json.JSONException;
import org.json.JSONObject;

@ZCloudClassName("_Creative")
public class ZCloudCreative extends ZCloudObject implements IObjectReadOnly {

	private long time;

	private String type;
	private String resId;
	private JSONObject promote;
	private JSONObject reward;

	public String getScheduleId() {
		return this.getString("scheduleId");
	}

	@Override
	public void parseFields(JSONObject json) {
		// An absent key leaves the field's earlier value unchanged. A present key of the wrong
		// type becomes the error built by ExceptionHandler.parseJsonError.
		if (json.has("time")) {
			try {
				time = json.getLong("time");
			} catch (JSONException e) {
				throw ExceptionHandler.parseJsonError(e);
			}
		}

		if (json.has("resId")) {
			try {
				resId = json.getString("resId");
			} catch (JSONException e) {
				throw ExceptionHandler.parseJsonError(e);
			}
		}

		if (json.has("type")) {
			try {
				type = json.getString("type");
			} catch (JSONException e) {
				throw ExceptionHandler.parseJsonError(e);
			}
		}

		if (json.has("promote")) {
			try {
				promote = json.getJSONObject("promote");
			} catch (JSONException e) {
				throw ExceptionHandler.parseJsonError(e);
			}
		}

		if (json.has("reward")) {
			try {
				reward = json.getJSONObject("reward");
			} catch (JSONException e) {
				throw ExceptionHandler.parseJsonError(e);
			}
		}
	}

	public String getAppStoreId() {
		// Returns null only when promote was never parsed; when promote exists without appStoreId,
		// optString gives "" instead.
		return hasPromote() ? promote.optString("appStoreId") : null;
	}

	public int getCoins() {
		// Example: reward {"coins":5} gives 5, while a reward without coins, or no reward, gives
		// 0.
		return hasReward() ? reward.optInt("coins") : 0;
	}

	public String getLanguage() {
		return this.getString("language");
	}

	public JSONObject getMedia() {
		return this.getJSONObject("media");
	}

	public String getMediaLarge() {
		return hasMedia() ? getMedia().optString("large") : null;
	}

	public String getMediaMedium() {
		return hasMedia() ? getMedia().optString("medium") : null;
	}

	public String getMediaSmall() {
		return hasMedia() ? getMedia().optString("small") : null;
	}

	public JSONObject getPromote() {
		return promote;
	}

	public JSONObject getReward() {
		return reward;
	}

	public String getSubTitle() {
		return this.getString("subTitle");
	}

	public String getTitle() {
		return this.getString("title");
	}

	public String getUrlSchema() {
		return hasPromote() ? promote.optString("urlSchema") : null;
	}

	/**
	 * Checks the inherited key store, unlike hasPromote and hasReward, which test the fields set
	 * by parseFields.
	 */
	public boolean hasMedia() {
		return this.has("media");
	}

	public boolean hasPromote() {
		return promote != null;
	}

	public boolean hasReward() {
		return reward != null;
	}
}
