package com.bravavo.zcloud;

import com.bravavo.zcloud.exception.ExceptionHandler;
import com.bravavo.zcloud.utils.DeviceInfo;
import com.bravavo.zcloud.utils.Validator;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EncodingStrategy;
import unnamed.JsonEncoder;

/**
 * This object is used to notifying push user
 * 
 */
@SuppressWarnings("deprecation")
public class ZCloudPush {

	/**
	 * Wire values for the expiration mode; encodeExpiration picks TIME, INTERVAL or NEVER from
	 * which of expirationTime and expirationInterval is set, not from the expirationType field.
	 */
	public enum ExpirationTimeType {

		TIME("time"), NEVER("never"), INTERVAL("interval");

		private String value;

		private ExpirationTimeType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

	}

	/**
	 * Units sent with an interval expiration; the value string is what goes on the wire.
	 */
	public enum ExpirationUnits {

		HOURS("hours"), DAYS("days");

		private String value;

		private ExpirationUnits(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

	}

	/**
	 * NOW is the default; TIME is chosen only by setPushTime and undone by clearPushTime.
	 */
	public enum PushTimeType {

		TIME("time"), NOW("now");

		private String value;

		private PushTimeType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

	}

	private ExpirationTimeType expirationType;

	private PushTimeType pushTimeType;

	private Long expirationTime;

	private Long expirationInterval;

	private ExpirationUnits expirationUnits;

	private Long pushTime;

	private Set<String> channels;

	/**
	 * Used for android push
	 */
	private JSONObject data;

	/**
	 * Query for the Installations to send this push to.
	 */
	private ZCloudQuery<ZCloudInstallation> query;

	private Boolean pushToAndroid;

	private Boolean pushToIOS;

	/**
	 * A fresh push is sent immediately and never expires until a setter changes that.
	 */
	public ZCloudPush() {
		expirationType = ExpirationTimeType.NEVER;
		pushTimeType = PushTimeType.NOW;
	}

	/*
	 * Appends the android specific message.
	 */
	private void addMessage(JSONArray data) {
		appendAndroidMessage(data);
	}

	private void encodePushTime(JSONObject json) {
		// Any type other than TIME falls back to "now", so pushTime is written only when the type
		// is TIME.
		switch (pushTimeType) {
		case TIME:
			try {
				json.put("pushTimeType", pushTimeType.getValue());
			} catch (JSONException e) {
				throw ExceptionHandler.encodeJsonError("pushTimeType", e);
			}
			try {
				json.put("pushTime", pushTime);
			} catch (JSONException e) {
				throw ExceptionHandler.encodeJsonError("pushTime", e);
			}
			break;
		default:
			try {
				json.put("pushTimeType", PushTimeType.NOW.getValue());
			} catch (JSONException e) {
				throw ExceptionHandler.encodeJsonError("pushTimeType", e);
			}
			break;
		}
	}

	/**
	 * Reuses the existing set when present, so every setter replaces the channel list instead of
	 * adding to it.
	 */
	private void resetChannels() {
		if (channels == null) {
			channels = new HashSet<String>();
		} else {
			channels.clear();
		}
	}

	/**
	 * Builds one android entry holding deviceType, messageType and a value object that wraps the
	 * push data as customFields.
	 */
	private void appendAndroidMessage(JSONArray data) {

		JSONObject object = new JSONObject();

		// build deviceType field
		JSONObject deviceTypeObj = new JSONObject();
		try {
			deviceTypeObj.put("deviceType", "android");
		} catch (JSONException e) {
			throw ExceptionHandler.encodeJsonError("deviceType", e);
		}

		// build messageType field
		try {
			deviceTypeObj.put("messageType", "json");
		} catch (JSONException e) {
			throw ExceptionHandler.encodeJsonError("messageType", e);
		}

		// build value field
		JSONObject valueObj = new JSONObject();

		// build collapseKey
		try {
			// The current time in milliseconds as the collapse key gives each build a distinct
			// key, so pushes built in different milliseconds are not collapsed into one.
			valueObj.put("collapseKey", "" + System.currentTimeMillis());
		} catch (JSONException e) {
			throw ExceptionHandler.encodeJsonError("collapseKey", e);
		}

		try {
			valueObj.put("delayWhileIdle", true);
		} catch (JSONException e) {
			throw ExceptionHandler.encodeJsonError("delayWhileIdle", e);
		}

		try {
			// When no data or message was set, this.data is null and the value object carries no
			// customFields entry.
			valueObj.put("customFields", this.data);
		} catch (JSONException e) {
			throw ExceptionHandler.encodeJsonError("customFields", e);
		}

		try {
			deviceTypeObj.put("value", valueObj);
		} catch (JSONException e) {
			throw ExceptionHandler.encodeJsonError("value", e);
		}

		data.put(deviceTypeObj);
	}

	private void encodeExpiration(JSONObject json) {
		// An absolute expiration time wins over an interval; the setters clear the other field, so
		// normally only one is set.
		if (expirationTime != null) {
			try {
				json.put("expirationTimeType", ExpirationTimeType.TIME.getValue());
			} catch (JSONException e) {
				throw ExceptionHandler.encodeJsonError("expirationTimeType", e);
			}
			try {
				json.put("expirationTime", expirationTime);
			} catch (JSONException e) {
				throw ExceptionHandler.encodeJsonError("expirationTime", e);
			}
		} else if (expirationInterval != null) {
			try {
				json.put("expirationTimeType", ExpirationTimeType.INTERVAL.getValue());
			} catch (JSONException e) {
				throw ExceptionHandler.encodeJsonError("expirationTimeType", e);
			}
			try {
				json.put("expirationIntervalNum", expirationInterval);
			} catch (JSONException e) {
				throw ExceptionHandler.encodeJsonError("expirationIntervalNum", e);
			}
			try {
				// expirationUnits is cleared by setExpirationTimeInterval, so the units are
				// written only when set. The key is spelled
				// "expirationUntis" on the wire, and changing it changes the payload.
				if (expirationUnits != null) {
					json.put("expirationUntis", expirationUnits.getValue());
				}
			} catch (JSONException e) {
				throw ExceptionHandler.encodeJsonError("expirationlUnits", e);
			}
		} else {
			try {
				json.put("expirationTimeType", ExpirationTimeType.NEVER.getValue());
			} catch (JSONException e) {
				throw ExceptionHandler.encodeJsonError("expirationTimeType", e);
			}
		}
	}

	/**
	 * Clear expiration.
	 */
	public void clearExpiration() {
		// Units are left as they are, but they are read only alongside an interval, so the push
		// falls back to never expiring.
		expirationTime = null;
		expirationInterval = null;
	}

	/**
	 * Clear push time. This cancels any push time specified if any and sets the
	 * delivery to now.
	 */
	public void clearPushTime() {
		pushTime = null;
		pushTimeType = PushTimeType.NOW;
	}
	
	/**
	 * Sets the channel the push notification will be sent to.
	 * 
	 * @param channel
	 *            The channel to send this push to.
	 */
	public void setChannel(final String channel) {
		// Setting channels clears any query, so channels and a query are never both in effect.
		Validator.assertNotNull(channel, "Channel", false);
		resetChannels();
		channels.add(channel);
		query = null;
	}
	
	/**
	 * Sets the channels the push notification will be sent to.
	 * 
	 * @param channels
	 *            The channels to send this push to.
	 */
	public void setChannels(final Collection<String> channels) {
		// Every element is checked before the old set is cleared, so a null element leaves the
		// previous channels untouched.
		Validator.assertNotNull(channels, "Channels", false);
		for (String channel : channels) {
			Validator.assertNotNull(channel, "Channel", false);
		}
		resetChannels();
		this.channels.addAll(channels);
		query = null;
	}
	
	/**
	 * Sets the data to be sent.
	 * 
	 * @param data
	 *            The data to send.
	 */
	public void setData(final JSONObject data) {
		this.data = data;
	}
	
	/**
	 * Sets the time that the push will expire in ZCloud. If the push notific cannot 
	 * be delivered for whatever reason, ZCloud will store
	 * the push notfication for this length of time and attempt to continue
	 * sending it.
	 * 
	 * @param expirationTime
	 *            Expiration time of push notification
	 * @param expirationUnits
	 * 			      Expiration time units (hours or days)
	 *            
	 */
	public void setExpirationTime(long expirationTime, ExpirationUnits expirationUnits) {
		// The units are stored here, but encodeExpiration sends them only with an interval, never
		// with an absolute time.
		Validator.assertIsPossitiveNumber(expirationTime, "expirationTime");
		this.expirationTime = expirationTime;
		this.expirationUnits = expirationUnits;
		expirationInterval = null;
	}
	
	/**
	 * Sets the time that the push will expire in ZCloud. If the push notific cannot 
	 * be delivered for whatever reason, ZCloud will store
	 * the push notfication for this length of time and attempt to continue
	 * sending it.
	 * 
	 * @param timeInterval
	 *            Expiration time of push notification
	 *            
	 */
	public void setExpirationTimeInterval(long timeInterval) {
		Validator.assertIsPossitiveNumber(timeInterval, "timeInterval");
		expirationTime = null;
		// Units are sent with an interval only when set, so leaving them null here omits them
		// from the payload.
		expirationUnits = null; // ALWAYS NULL
		this.expirationInterval = timeInterval;
	}
	
	/**
	 * Sets the message to send. The message is sent under the "alert" key.
	 * 
	 * @param message
	 *            The message to send.
	 */
	public void setMessage(String message) {
		// Replaces any data set before, and vice versa: setData after this discards the alert.
		final JSONObject obj = new JSONObject();
		try {
			obj.put("alert", message);
		} catch (JSONException e) {
			throw ExceptionHandler.encodeJsonError("setMessage", e);
		}
		setData(obj);
	}
	
	/**
	 * Sets the time that the push notification will actually be sent to
	 * subscribers.
	 * 
	 * @param time
	 *            Time in milliseconds.
	 */
	public void setPushTime(long time) {
		// The time is in milliseconds; for example, 1500 means 1.5 seconds after the epoch, not
		// after now.
		Validator.assertIsPossitiveNumber(time, "pushTime");
		this.pushTime = time;
		pushTimeType = PushTimeType.TIME;
	}
	
	/**
	 * Set whether to push to android devices. You can push to both android and
	 * iOS devices simultaneously by calling this method with true and then
	 * calling {@link #setPushToIOS(boolean)} with true.
	 * 
	 * @deprecated Use setQuery instead
	 * @param pushToAndroid
	 *            Whether to push to android
	 */
	@Deprecated
	public void setPushToAndroid(boolean pushToAndroid) {
		// These targets cannot be mixed with a query; setting a query afterwards does not clear
		// them.
		if (query != null) {
			throw new IllegalArgumentException("Cannot set push targets (i.e. setPushToAndroid or setPushToIOS) when pushing to a query");
		}
		this.pushToAndroid = pushToAndroid;
	}
	
	/**
	 * Set whether to push to iOS devices. You can push to both android and iOS
	 * devices simultaneously by calling this method with true and then calling
	 * {@link #setPushToAndroid(boolean)} with true.
	 * 
	 * @deprecated Use setQuery instead
	 * @param pushToIOS
	 *            Whether to push to iOS
	 */
	@Deprecated
	public void setPushToIOS(boolean pushToIOS) {
		if (query != null) {
			throw new IllegalArgumentException("Cannot set push targets (i.e. setPushToAndroid or setPushToIOS) when pushing to a query");
		}
		this.pushToIOS = pushToIOS;
	}
	
	/**
	 * Sets the query to use to get the list of Installation objects to push to.
	 * 
	 * @param query
	 *          A ZCloudQuery over Installation.
	 */
	public void setQuery(ZCloudQuery<ZCloudInstallation> query) {
		Validator.assertNotNull(query, "Query", true);
		// The class name must match the one registered for ZCloudInstallation exactly; any other
		// query is rejected.
		if (!query.getClassName().equals(ZCloudObject.classNameFor(ZCloudInstallation.class))) {
			throw new RuntimeException("Can only push to a query for Installations.");
		}
		// Channels are dropped when pushing to a query
		if (channels != null) {
			channels.clear();
		}
		this.query = query;
	}
	
	/**
	 * For internal use - get push data and return as JSON object.
	 * 
	 * @return Push data as a JSON object.
	 */
	public JSONObject toJSONObjectForSending() {	
		
		// Time, expiration, timezone, the where clause and the android message go into this
		// payload; channels and device targets are not added here.
		final JSONObject json = new JSONObject();
		encodePushTime(json);
		encodeExpiration(json); 
		
		// The device timezone goes with every payload so the push time can be read in local time.
		String timeZone = DeviceInfo.getTimeZone();
		try {
			json.put("pushTz", timeZone);
		} catch (JSONException e) {
			throw ExceptionHandler.encodeJsonError("pushTz", e);
		}
		
		if (query != null) {
			// Query constraints are sent as a "where" object; the cast assumes the encoder returns
			// a JSONObject for them.
			JSONObject encodedWhere = (JSONObject)JsonEncoder.encode(query.getConstraints(), EncodingStrategy.getInstance());
			try {
				json.put("where", encodedWhere);
			} catch (JSONException e) {
				throw ExceptionHandler.encodeJsonError("where", e);
			}
		}

		final JSONArray pushReqObj = new JSONArray();
		addMessage(pushReqObj);
		try {
			json.put("data", pushReqObj);
		} catch (JSONException e) {
			throw ExceptionHandler.encodeJsonError("data", e);
		}
		return json;
	}
	
	/*
	 * Just for test
	 */
	public JSONObject toJSONObjectForSendingTest() {
		// The same fields as toJSONObjectForSending, the "data" array with the android message
		// entry included, put in another order.
		final JSONObject json = new JSONObject();

		if (query != null) {
			JSONObject encodedWhere = (JSONObject) JsonEncoder.encode(query.getConstraints(), EncodingStrategy.getInstance());
			try {
				json.put("where", encodedWhere);
			} catch (JSONException e) {
				throw ExceptionHandler.encodeJsonError("where", e);
			}
		}

		final JSONArray pushReqObj = new JSONArray();
		addMessage(pushReqObj);
		try {
			json.put("data", pushReqObj);
		} catch (JSONException e) {
			throw ExceptionHandler.encodeJsonError("data", e);
		}

		encodePushTime(json);

		String timeZone = DeviceInfo.getTimeZone();
		try {
			json.put("pushTz", timeZone);
		} catch (JSONException e) {
			throw ExceptionHandler.encodeJsonError("pushTz", e);
		}

		encodeExpiration(json);

		return json;
	}
	
}
