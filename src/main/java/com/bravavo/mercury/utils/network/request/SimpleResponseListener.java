/*
 * Volley success and error listener whose callbacks do nothing. One instance can be passed as both
 * listeners, and a subclass overrides only the callback it needs.
 */
package com.bravavo.mercury.utils.network.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SimpleResponseListener<T> implements Response.Listener<T>,Response.ErrorListener{
    
    public void onResponse(T response) {
        
    }

    public void onErrorResponse(VolleyError error) {
        
    }

}
