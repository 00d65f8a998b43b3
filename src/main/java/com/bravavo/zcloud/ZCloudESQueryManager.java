/*
 * Static entry points that wrap an ESQuery in an ESQueryTask with Operation.COUNT or QUERY and
 * execute it with the caller's callback; the private constructor blocks instances.
 */
package com.bravavo.zcloud;

import com.bravavo.zcloud.callback.CountCallback;
import com.bravavo.zcloud.callback.FindCallback;

import unnamed.ESQueryTask;
import unnamed.Operation;

public final class ZCloudESQueryManager {

	private ZCloudESQueryManager() {
	}

	public final static <T extends ZCloudObject> void countInBackground(ZCloudESQuery<T> query,
			CountCallback callback) {
		new ESQueryTask<T>(Operation.COUNT, query).execute(callback);
	}

	public final static <T extends ZCloudObject> void findAllInBackground(ZCloudESQuery<T> query,
			FindCallback<T> callback) {
		new ESQueryTask<T>(Operation.QUERY, query).execute(callback);
	}
}
