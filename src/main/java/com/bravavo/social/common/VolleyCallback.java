/*
 * Joins Volley's error and success listeners so one object receives both outcomes.
 */
package com.bravavo.social.common;

import com.android.volley.Response;

public interface VolleyCallback<T> extends Response.ErrorListener, Response.Listener<T> {
}
