/*
 * Static entry points that run a query in the background through FindTask, either counting matches
 * or fetching them. The get methods narrow the query to at most one result: getInBackground adds
 * an objectId equality, and getFirstInBackground sets limit 1 and reuses the find path with
 * GetToFindAdapter wrapping the GetCallback. Both change the query passed in, so it keeps these
 * settings afterwards.
 */
package com.bravavo.zcloud;

import com.bravavo.zcloud.callback.CountCallback;
import com.bravavo.zcloud.callback.FindCallback;
import com.bravavo.zcloud.callback.GetCallback;

import unnamed.RequestType;
import unnamed.GetToFindAdapter;
import unnamed.FindTask;

public final class ZCloudQueryManager {

    private ZCloudQueryManager() {
    }

    public static <T extends ZCloudObject> void countInBackground(ZCloudQuery<T> query,
            CountCallback callback) {
        new FindTask<T>(RequestType.COUNT, query).start(callback);
    }

    public static <T extends ZCloudObject> void findAllInBackground(ZCloudQuery<T> query,
            FindCallback<T> callback) {
        new FindTask<T>(RequestType.QUERY, query).start(callback);
    }

    public static <T extends ZCloudObject> void getFirstInBackground(ZCloudQuery<T> query,
            GetCallback<T> callback) {
        // Throws if the query is busy. After this call the query also can no longer be used as a
        // part of an or query.
        query.setLimit(1);
        findAllInBackground(query, new GetToFindAdapter(callback));
    }

    public static <T extends ZCloudObject> void getInBackground(ZCloudQuery<T> query,
            String objectId, GetCallback<T> callback) {
        // Replaces any operator constraints already on objectId.
        query.whereEqualTo("objectId", objectId);
        getFirstInBackground(query, callback);
    }

    public static <T extends ZCloudObject> void getInBackground(Class<T> clazz, String objectId,
            GetCallback<T> callback) {
        ZCloudQuery<T> query = ZCloudQuery.getQuery(clazz);
        query.whereEqualTo("objectId", objectId);
        getFirstInBackground(query, callback);
    }

    public static <T extends ZCloudObject> void getInBackground(String className, String objectId,
            GetCallback<T> callback) {
        ZCloudQuery<T> query = ZCloudQuery.getQuery(className);
        query.whereEqualTo("objectId", objectId);
        getFirstInBackground(query, callback);
    }
}
