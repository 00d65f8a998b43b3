package com.bravavo.zcloud;

import com.bravavo.zcloud.callback.SendCallback;

import org.json.JSONObject;

import unnamed.BackgroundRequest;
import unnamed.RequestType;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public final class ZCloudPushManager {

	private ZCloudPushManager() {
		super();
	}

	/**
	 * Sends a data push to devices matching a ZCloudQuery over Installation. By
	 * specifying a query, you can restrict the set of devices that will get the
	 * push.
	 * 
	 * @param data
	 *            The data to be sent.
	 * @param query
	 *            A query over the Installation class determining which devices
	 *            will receive the
	 *            push.
	 */
	public static void sendDataInBackground(JSONObject data, ZCloudQuery<ZCloudInstallation> query) {
		// Sends with no callback, so completion and errors go unreported to the caller.
		sendDataInBackground(data, query, null);
	}
	
	/**
	 * Sends a data push to devices matching a ZCloudQuery over Installation. By
	 * specifying a query, you can restrict the set of devices that will get the
	 * push.
	 * 
	 * @param data
	 *            The data to be sent.
	 * @param query
	 *            A query over the Installation class determining which devices
	 *            will receive the
	 *            push.
	 * @param callback
	 *            the callback to be called upon completion 
	 */
	public static void sendDataInBackground(JSONObject data, ZCloudQuery<ZCloudInstallation> query, SendCallback callback) {
		// The query is set before the data, so an invalid or non-Installation query throws before
		// anything is queued.
		ZCloudPush push = new ZCloudPush();
		push.setQuery(query);
		push.setData(data);
		sendInBackground(push, callback);
	}
	
	/**
	 * Sends the given push in the background.
	 */
	public static void sendInBackground(ZCloudPush push) {
		sendInBackground(push, null);
	}
	
	/**
	 * Sends the given push in the background.
	 * 
	 * @param callback
	 *            the callback to be called upon completion.
	 */
	public static void sendInBackground(ZCloudPush push, SendCallback callback) {
		// The push is handed to a PUSH request and sent asynchronously; this method returns before
		// the send completes.
		BackgroundRequest<Void> request = new BackgroundRequest<Void>(RequestType.PUSH, push);
		request.executeInBackground(callback);
	}

	/**
	 * Sends a push notification to devices matching a ZCloudQuery over
	 * ZCloudInstallation. By
	 * specifying a query, you can restrict the set of devices that will get the
	 * push.
	 * 
	 * @param message
	 *            The message to be sent.
	 * @param query
	 *            A query over the Installation class determining which devices
	 *            will receive the
	 *            push.
	 */
	public static void sendMessageInBackground(String message, ZCloudQuery<ZCloudInstallation> query) {
		sendMessageInBackground(message, query, null);
	}
	
	/**
	 * Sends a push notification to devices matching a ZCloudQuery over
	 * ZCloudInstallation. By
	 * specifying a query, you can restrict the set of devices that will get the
	 * push.
	 * 
	 * @param message
	 *            The message to be sent.
	 * @param query
	 *            A query over the Installation class determining which devices
	 *            will receive the
	 *            push.
	 * @param callback
	 *            the callback to be called upon completion 
	 */
	public static void sendMessageInBackground(String message, ZCloudQuery<ZCloudInstallation> query, SendCallback callback) {
		// setMessage wraps the text under "alert" and replaces any data on this new push.
		ZCloudPush push = new ZCloudPush();
		push.setQuery(query);
		push.setMessage(message);
		sendInBackground(push, callback);
	}
	
}
