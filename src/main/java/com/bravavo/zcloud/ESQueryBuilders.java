/*
 * Static factory giving a query-string builder for the given text.
 */
package com.bravavo.zcloud;

public class ESQueryBuilders {

    public static ESQueryStringQueryBuilder queryString(String query) {
        return new ESQueryStringQueryBuilder(query);
    }
}
