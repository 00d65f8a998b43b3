package com.bravavo.mercury.utils.filter;

import b.h_2;

import com.e.a.ac;
import com.e.a.ae;
import com.e.a.af;
import com.e.a.ag;
import com.e.a.ah;
import com.e.a.z;

import com.bravavo.mercury.utils.cloud.CloudApi;
import com.bravavo.mercury.utils.cloud.CloudConfig;

import org.json.JSONObject;

public class FilterApi {

    /**
     * Runs the request synchronously when subscribed, emits one JSON object and then completes.
     * Any exception, including a non-JSON body, goes to the subscriber's error path.
     */
    public static b.a_2<JSONObject> fetchDefaultFilters() {
        return b.a_2.a(new b.b_2<JSONObject>() {
            @Override
            public void a(h_2<? super JSONObject> subscriber) {
                try {
                    ac httpClient = new ac();
                    ag requestBody =
                            ag.a(z.a("application/json; charset=utf-8"),
                                    CloudApi.registrationBody().toString());
                    ae request = new af()
                            .a(CloudApi.registerUrl())
                            .a(requestBody)
                            .b();

                    ah response = httpClient.a(request).a();
                    JSONObject jObject = new JSONObject(response.h().f());

                    subscriber.a(jObject);
                    subscriber.b_();
                } catch (Exception e) {
                    subscriber.a(e);
                }
            }
        });
    }

    public static b.a_2<JSONObject> fetchFilters(final String accessToken, final String appId, final String locale) {
        return b.a_2.a(new b.b_2<JSONObject>() {
            private final String token = accessToken;
            private final String appKey = appId;
            private final String localeTag = locale;

            @Override
            public void a(h_2<? super JSONObject> subscriber) {
                try {
                    ac httpClient = new ac();
                    ae request = new af()
                            .a(FilterApi.buildFilterUrl(token, appKey, localeTag))
                            .b();
                    ah response = httpClient.a(request).a();
                    JSONObject filterObject = new JSONObject(response.h().f());

                    subscriber.a(filterObject);
                    subscriber.b_();
                } catch (Exception e) {
                    subscriber.a(e);
                }
            }
        });
    }

    /**
     * Values are put in the URL unencoded, so characters such as '&' in the token or locale would
     * break the query.
     */
    static String buildFilterUrl(String accessToken, String appId, String locale) {
        return String.format("%s?accessToken=%s&appId=%s&locale=%s",
                CloudConfig.cParamsUrl, accessToken, appId, locale);
    }

}
