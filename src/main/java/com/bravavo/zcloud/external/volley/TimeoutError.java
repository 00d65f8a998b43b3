/*
 * Carries no data of its own; its type alone signals a timeout.
 */
package com.bravavo.zcloud.external.volley;

public class TimeoutError extends VolleyError { }
