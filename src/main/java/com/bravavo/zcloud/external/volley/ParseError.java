package com.bravavo.zcloud.external.volley;

/**
 * Indicates that the server's response could not be parsed.
 */
public class ParseError extends VolleyError {
    /**
     * Leaves networkResponse null.
     */
    public ParseError() { }

    public ParseError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}
