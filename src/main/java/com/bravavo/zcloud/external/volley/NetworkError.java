/*
 * VolleyError subtype for network-level failures, optionally carrying a server response or an
 * underlying cause.
 */
package com.bravavo.zcloud.external.volley;

public class NetworkError extends VolleyError {
    public NetworkError() {
        super();
    }

    public NetworkError(NetworkResponse response) {
        super(response);
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
