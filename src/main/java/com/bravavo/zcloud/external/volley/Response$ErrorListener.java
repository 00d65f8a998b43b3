package com.bravavo.zcloud.external.volley;

/** Callback interface for delivering error responses. */
public interface Response$ErrorListener {
    /**
     * Called when an error has occurred.
     */
    public void onErrorResponse(VolleyError error);
}
