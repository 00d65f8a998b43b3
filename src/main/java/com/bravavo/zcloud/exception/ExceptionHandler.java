/*
 * Centralizes how the library's errors are built: each factory returns, rather than throws, a new
 * exception, so callers must throw it or hand it to a callback themselves. Outcomes reported
 * through callbacks are ZCloudException values with a numeric code and message, while misuse and
 * internal faults become unchecked Java exceptions. volleyError maps a failed network request onto
 * a ZCloudException.
 */
package com.bravavo.zcloud.exception;

import com.bravavo.zcloud.external.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExceptionHandler {

    private ExceptionHandler() {
        //cannot be an instance
    }

    public static ZCloudException authFailed() {
        return new ZCloudException(401, "Authentication failed");
    }

    public static ZCloudException batchFailed() {
        return new ZCloudException(-1, "Batch operation is failed.");
    }

    public static IllegalArgumentException batchOverflow() {
        return new IllegalArgumentException("Batch size is overflow.");
    }

    public static RuntimeException batchResultSizeNotMatch() {
        return new RuntimeException("The size of results in response is not match that in request.");
    }

    public static RuntimeException contextNotInit() {
        return new RuntimeException("ApplicationContext is null. You must call ZCloudConfig.initialize(context, applicationId, clientKey) " +
                "before using the ZCloud library.");
    }

    public static ZCloudException deleteFailed() {
        return new ZCloudException(101, "Object not found for delete.");
    }

    public static RuntimeException encodeJsonError(String objectClassName, JSONException e) {
        return new RuntimeException("A JSONException occured when encode the " + objectClassName);
    }

    public static IllegalArgumentException invalidType() {
        return new IllegalArgumentException("Object type is not supported.");
    }

    public static IllegalArgumentException missingClassName() {
        return new IllegalArgumentException("You must register the class before using it.");
    }

    public static IllegalArgumentException missingObjectId() {
        return new IllegalArgumentException("Operation is not allowed on the unsaved object.");
    }

    public static ZCloudException noResponse() {
        return new ZCloudException(-1, "no response");
    }

    public static RuntimeException notAuthenticated() {
        return new RuntimeException("You must signup first to do the operation.");
    }

    public static ZCloudException notFound() {
        return new ZCloudException(101, "Object not found.");
    }

    /**
     * Shares code 101 with the other not-found, delete and update factories; only the message
     * names the class.
     */
    public static ZCloudException notFound(String objectClassName) {
        return new ZCloudException(101, objectClassName + " not found.");
    }

    public static RuntimeException parseJsonError(JSONException e) {
        return new RuntimeException("A JSONException occurred where one was not possible.");
    }

    public static IllegalArgumentException removeUserName() {
        return new IllegalArgumentException("Can't remove the username key.");
    }

    public static ZCloudException timeout(String message) {
        return new ZCloudException(124, message);
    }

    public static RuntimeException unKnownError() {
        return new RuntimeException("UnKnown error occurs.");
    }

    public static ZCloudException updateFailed() {
        return new ZCloudException(101, "Object not found for update.");
    }

    /**
     * Checks in order of detail: a non-empty response body first, then a bare HTTP status, then an
     * underlying cause, else a generic -1; a present but empty body falls through to the status
     * check.
     */
    public static ZCloudException volleyError(VolleyError volleyError) {
        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null && volleyError.networkResponse.data.length > 0) {
            // Decodes the body with the platform default charset.
            String body = new String(volleyError.networkResponse.data);
            try {
                JSONObject error = new JSONObject(body);
                // A body of {"errorCode":42,"errorMessage":"bad"} yields code 42 with message
                // "bad"; missing keys give code 0 and an empty message.
                return new ZCloudException(error.optInt("errorCode"), error.optString("errorMessage"));
            } catch (JSONException e) {
                // A body that is not a JSON object is reported by wrapping the parse error itself.
                return new ZCloudException(e);
            }

        } else if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode != 0) {
            // For example, a 500 with no body becomes code 500 and message "HTTP Status Code is
            // 500".
            return new ZCloudException(volleyError.networkResponse.statusCode, "HTTP Status Code is " + volleyError.networkResponse.statusCode);

        } else if (volleyError.getCause() != null) {
            // With no usable response, the underlying cause is wrapped instead.
            return new ZCloudException(volleyError.getCause());

        } else {
            return new ZCloudException(-1, "unknown error");
        }
    }
}
