package com.bravavo.zcloud.external.volley;

/**
 * An interface for performing requests.
 */
public interface Network {
    /**
     * Performs the specified request.
     * @param request Request to process
     * @return A {@link NetworkResponse} with data and caching metadata
     */
    public NetworkResponse performRequest(Request<?> request);
}
