package com.bravavo.clouddrive;

import org.json.JSONObject;

/**
 * Converts each listed JSON entry through DriveRequests.parseDriveFile; holds no state.
 */
final class JsonToDriveFileMapper implements b.c.f<JSONObject, DriveFile> {
    @Override
    public DriveFile a(JSONObject jsonObject) {
        return DriveRequests.parseDriveFile(jsonObject);
    }
}
