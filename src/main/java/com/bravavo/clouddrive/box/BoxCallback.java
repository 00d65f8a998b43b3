/*
 * Receives the outcome of handleAuthResult: the token response or the error.
 */
package com.bravavo.clouddrive.box;

import org.json.JSONObject;

public interface BoxCallback {

    void onError(Throwable e);

    void onSuccess(JSONObject data);

}
