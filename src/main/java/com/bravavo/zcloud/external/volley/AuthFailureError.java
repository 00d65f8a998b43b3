package com.bravavo.zcloud.external.volley;

import android.content.Intent;

public class AuthFailureError extends VolleyError {
    /**
     * An intent that can be used to resolve this exception.
     */
    private Intent mResolutionIntent;

    public AuthFailureError() { }

    /**
     * This constructor sets no message, and getMessage then returns fixed text.
     */
    public AuthFailureError(Intent intent) {
        mResolutionIntent = intent;
    }

    /**
     * Carries the response so callers can read the status and body through networkResponse.
     */
    public AuthFailureError(NetworkResponse response) {
        super(response);
    }

    public AuthFailureError(final String message) {
        super(message);
    }

    public AuthFailureError(final String message, final Exception reason) {
        super(message, reason);
    }

    /**
     * Returns a user-digestible message if available.
     */
    @Override
    public String getMessage() {
        // When there is a resolution intent, this fixed text is returned in place of any message
        // from the superclass.
        if (mResolutionIntent != null) {
            return "User needs to (re)enter credentials.";
        }
        return super.getMessage();
    }

    /**
     * If set, the user should be shown this Intent to (re)enter account credentials.
     */
    public Intent getResolutionIntent() {
        return mResolutionIntent;
    }
}
