package com.bravavo.zcloud.external.volley;

/** Callback interface for delivering parsed responses. */
public interface Response$Listener<T> {
    /** Called when a response is received. */
    public void onResponse(T response);
}
