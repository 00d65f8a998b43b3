/*
 * Base exception for request errors, carrying an optional server response alongside the usual
 * message and cause.
 */
package com.bravavo.zcloud.external.volley;

/**
 * Exception style class encapsulating Volley errors
 */
public class VolleyError extends Exception {
    /**
     * Set only by the NetworkResponse constructor and null otherwise, so callers must check it for
     * null.
     */
    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(String exceptionMessage) {
        super(exceptionMessage);
        networkResponse = null;
    }

    public VolleyError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
