/*
 * VolleyError subtype that may carry the server's NetworkResponse.
 */
package com.bravavo.zcloud.external.volley;

public class ServerError extends VolleyError {
    public ServerError() {
        super();
    }

    public ServerError(NetworkResponse response) {
        super(response);
    }
}
