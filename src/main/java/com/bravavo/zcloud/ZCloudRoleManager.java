/*
 * Static helpers that fetch and save roles in the background. A single role is saved through
 * ZCloudDataManager with a RoleSaveStrategy, one role is fetched by a FETCH FetchTask, and a list
 * of roles is fetched by ZCloudDataManager.
 */
package com.bravavo.zcloud;

import com.bravavo.zcloud.callback.FindCallback;
import com.bravavo.zcloud.callback.GetCallback;
import com.bravavo.zcloud.callback.SaveCallback;

import java.util.List;

import unnamed.RequestType;
import unnamed.RoleSaveStrategy;
import unnamed.FetchTask;

public final class ZCloudRoleManager {

    private ZCloudRoleManager() {
    }

    private static <T extends ZCloudRole> void saveRole(T role, SaveCallback callback) {
        ZCloudDataManager.saveObjectWith(role, callback, new RoleSaveStrategy());
    }

    public static <T extends ZCloudRole> void fetchAllInBackground(List<T> roles,
            FindCallback<T> callback) {
        ZCloudDataManager.fetchAllInBackground(roles, callback);
    }

    public static <T extends ZCloudRole> void fetchInBackground(ZCloudRole role,
            GetCallback<T> callback) {
        new FetchTask<T>(RequestType.FETCH, role).start(callback);
    }

    public static void saveInBackground(ZCloudRole role) {
        // Saves with a null callback.
        saveInBackground(role, null);
    }

    public static void saveInBackground(ZCloudRole role, SaveCallback callback) {
        saveRole(role, callback);
    }
}
