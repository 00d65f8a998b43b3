/*
 * Maps each listing JSON object to a DriveFile by delegating to DriveRequests.parseDriveFile.
 */
package com.bravavo.clouddrive;

import org.json.JSONObject;

final class JsonToDriveFileMapper implements rx.functions.Func1<JSONObject, DriveFile> {
    @Override
    public DriveFile call(JSONObject jsonObject) {
        return DriveRequests.parseDriveFile(jsonObject);
    }
}
