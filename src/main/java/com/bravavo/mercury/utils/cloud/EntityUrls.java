/*
 * Builds the request URLs for per-user entity endpoints. Each joins the API base URL, the API key,
 * the entity name and the user id into a path, then appends the access token as a query parameter,
 * read again at every call.
 */
package com.bravavo.mercury.utils.cloud;

/**
 * The URLs for HTTP requests.
 */
public class EntityUrls {

    /**
     * Collection URL for all of a user's entities of one name, e.g.
     * .../userEntity/KEY/userEntities/speeddial/USER?accessToken=T.
     */
    public static String getEntityUrl(final String entityName, final String userId) {
        return CloudConfig.apiBaseUrl() + "/userEntity/" + CloudConfig.apiKey + "/userEntities/" + entityName + "/" + userId 
                + "?accessToken=" + AccessTokenStore.getAccessToken();
    }

    public static String getEntityItemUrl(final String entityName, final String userId, final String entityId) {
        return CloudConfig.apiBaseUrl() + "/userEntity/" + CloudConfig.apiKey + "/userEntities/" + entityName + "/" + userId + "/" + entityId
                + "?accessToken=" + AccessTokenStore.getAccessToken();
    }

    public static String getCheckDataUrl(final String entityName, final String userId) {
        // Unlike the other two, this path ends in a slash before the query, as in
        // .../checkData/KEY/speeddial/USER/?accessToken=T.
        return CloudConfig.apiBaseUrl() + "/checkData/" + CloudConfig.apiKey + "/" + entityName + "/" + userId + "/" 
                + "?accessToken=" + AccessTokenStore.getAccessToken();
    }

}
