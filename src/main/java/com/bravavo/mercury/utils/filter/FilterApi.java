/*
 * Loads filter configuration from the cloud as JSON through two RxJava observables.
 * fetchDefaultFilters posts CloudApi's registration body to its register URL, and fetchFilters
 * sends a GET to the URL that buildFilterUrl makes from a token, app id and locale. Both parse the
 * reply body as a JSONObject and send any failure, network or parsing, to onError.
 */
package com.bravavo.mercury.utils.filter;

import rx.Subscriber;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.MediaType;

import com.bravavo.mercury.utils.cloud.CloudApi;
import com.bravavo.mercury.utils.cloud.CloudConfig;

import org.json.JSONObject;

public class FilterApi {

    public static rx.Observable<JSONObject> fetchDefaultFilters() {
        // Each subscription runs one blocking POST on the subscribing thread.
        return rx.Observable.create(new rx.Observable.OnSubscribe<JSONObject>() {
            @Override
            public void call(Subscriber<? super JSONObject> subscriber) {
                try {
                    OkHttpClient httpClient = new OkHttpClient();
                    RequestBody requestBody =
                            RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                                    CloudApi.registrationBody().toString());
                    Request request = new Request.Builder()
                            .url(CloudApi.registerUrl())
                            .post(requestBody)
                            .build();

                    Response response = httpClient.newCall(request).execute();
                    // The body is parsed whatever the HTTP status, so a non-JSON reply arrives as
                    // a JSONException through onError.
                    JSONObject jObject = new JSONObject(response.body().string());

                    subscriber.onNext(jObject);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    public static rx.Observable<JSONObject> fetchFilters(final String accessToken, final String appId, final String locale) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<JSONObject>() {
            // The arguments are held in fields so call uses the values given when the observable
            // was built.
            private final String token = accessToken;
            private final String appKey = appId;
            private final String localeTag = locale;

            @Override
            public void call(Subscriber<? super JSONObject> subscriber) {
                try {
                    OkHttpClient httpClient = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(FilterApi.buildFilterUrl(token, appKey, localeTag))
                            .build();
                    Response response = httpClient.newCall(request).execute();
                    JSONObject filterObject = new JSONObject(response.body().string());

                    subscriber.onNext(filterObject);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Values are inserted as given, e.g. token "abc", app "7" and locale "en" give cParamsUrl()
     * followed by "?accessToken=abc&appId=7&locale=en".
     */
    static String buildFilterUrl(String accessToken, String appId, String locale) {
        return String.format("%s?accessToken=%s&appId=%s&locale=%s",
                CloudConfig.cParamsUrl(), accessToken, appId, locale);
    }

}
