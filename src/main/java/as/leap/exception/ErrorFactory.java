/*
 * Builds the library's exceptions in one place. Programming mistakes, such as an unsaved or
 * unregistered object, get unchecked exceptions, while service and network failures get a
 * CloudException with a numeric code. Each method returns the exception rather than throwing it,
 * so callers write throw ErrorFactory.x(...). fromNetworkError turns a Volley error into a
 * CloudException and uses the response body when there is one.
 */
package as.leap.exception;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public final class ErrorFactory {

    public static IllegalArgumentException unsavedObjectError() {
        return new IllegalArgumentException("Operation is not allowed on the unsaved object.");
    }

    public static RuntimeException impossibleJsonError(JSONException e) {
        return new RuntimeException(
                "A JSONException occurred where one was not possible.");
    }

    public static RuntimeException missingContextError() {
        return new RuntimeException(
                "ApplicationContext is null. You must call LASConfig.initialize(context, applicationId, clientKey) before using the LAS library.");
    }

    /**
     * The not-found errors share code 101 and differ only in their message.
     */
    public static CloudException updateNotFoundError() {
        return new CloudException(
                101, "Object not found for update.");
    }

    public static CloudException deleteNotFoundError() {
        return new CloudException(
                101, "Object not found for delete.");
    }

    public static CloudException notFoundError() {
        return new CloudException(
                101, "Object not found.");
    }

    public static RuntimeException encodeError(String classType, JSONException e) {
        return new RuntimeException(
                "A JSONException occurred when encode the " + classType);
    }

    public static RuntimeException signupRequiredError() {
        return new RuntimeException("You must signup first to do the operation.");
    }

    public static IllegalArgumentException unregisteredClassError() {
        return new IllegalArgumentException("You must register the class before using it.");
    }


    /**
     * Missing keys give code 0 and an empty message, since optInt and optString fall back to
     * those. Text that is not a JSON object gives a CloudException wrapping the JSONException,
     * with code -1.
     */
    public static CloudException parseError(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            CloudException e = new CloudException(jo.optInt("errorCode"),
                    jo.optString("errorMessage"));
            return e;
        } catch (JSONException e) {
            return new CloudException(e);
        }
    }

    /**
     * Without a response body, a Volley cause is wrapped if there is one; otherwise a timeout maps
     * to timeoutError and anything else to unknownError. With a body, the JSON errorCode and
     * errorMessage are used, and if the body is not JSON, the HTTP status becomes the code.
     */
    public static CloudException fromNetworkError(VolleyError cloudError) {
        CloudException e;
        if (cloudError.networkResponse == null || cloudError.networkResponse.data == null
                || cloudError.networkResponse.data.length <= 0) {
            if (cloudError.getCause() == null) {
                if (cloudError instanceof TimeoutError) {
                    return timeoutError();
                } else {
                    return unknownError();
                }
            }else {
                return new CloudException(cloudError.getCause());
            }
        }
        // Decoded with the platform default charset.
        String json = new String(cloudError.networkResponse.data);
        try {
            // Example: status 404 with body {"errorCode":101,"errorMessage":"x"} gives code 101,
            // message x and statusCode 404.
            JSONObject jo = new JSONObject(json);
            e = new CloudException(jo.optInt("errorCode"),
                    jo.optString("errorMessage"));
            e.setStatusCode(cloudError.networkResponse.statusCode);
        } catch (JSONException je) {
            // Example: status 500 with an HTML body and no cause gives code 500 and the message
            // "HTTP Status Code is 500".
            if (cloudError.getCause() == null) {
                e = new CloudException(cloudError.networkResponse.statusCode,
                        "HTTP Status Code is " + cloudError.networkResponse.statusCode);
                e.setStatusCode(cloudError.networkResponse.statusCode);
            } else {
                e = new CloudException(cloudError.networkResponse.statusCode, cloudError.getMessage());
                e.setStatusCode(cloudError.networkResponse.statusCode);
            }
        }
        e.setStatusCode(cloudError.networkResponse.statusCode);
        return e;
    }

    public static CloudException classNotFoundError(String className) {
        return new CloudException(
                101, className + " not found.");
    }

    /**
     * Both the code and the status are 408, which is HttpURLConnection.HTTP_CLIENT_TIMEOUT.
     */
    public static CloudException timeoutError() {
        CloudException e = new CloudException(HttpURLConnection.HTTP_CLIENT_TIMEOUT, "timeout error");
        e.setStatusCode(HttpURLConnection.HTTP_CLIENT_TIMEOUT);
        return e;
    }

    public static CloudException unknownError() {
        return new CloudException(-1, "unknown error");
    }
}
