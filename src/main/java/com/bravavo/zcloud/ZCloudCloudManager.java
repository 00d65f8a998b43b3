/*
 * Calls a named server function with parameters in the background, building a new FunctionInvoker
 * for each call and handing it the callback.
 */
package com.bravavo.zcloud;

import com.bravavo.zcloud.callback.FunctionCallback;

import java.util.Map;

import unnamed.FunctionInvoker;

public final class ZCloudCloudManager {

	private ZCloudCloudManager() {
	}

	public static <T> void callFunctionInBackground(String name,
			Map<String, ?> params, FunctionCallback<T> callback) {
		FunctionInvoker server = new FunctionInvoker(name, params);
		server.callInBackground(callback);
	}
}
