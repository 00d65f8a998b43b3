/*
 * Observable source that, on each subscription, downloads the weather XML for one city id with a
 * blocking OkHttp call, converts it with WeatherFetcher.toWeatherJson and emits a single (city id,
 * json) pair before completing.
 */
package com.bravavo.mercury.utils.filter;

import android.util.Pair;

import rx.Observable;
import rx.Subscriber;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

/**
 * city weather subscriber
 */
final class CityWeatherSubscriber implements Observable.OnSubscribe<Pair<String, String>> {
    final String city;

    CityWeatherSubscriber(String city) {
        this.city = city;
    }

    @Override
    public void call(Subscriber<? super Pair<String, String>> subscriber) {
        String url = WeatherUrls.cityWeatherUrl(city);
        OkHttpClient OkHttpClient = new OkHttpClient();
        Request request = new Request.Builder().
                url(url)
                .addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8")
                .build();

        String content;
        try {
            // Runs synchronously on the subscribing thread; an empty body yields an empty json
            // string from toWeatherJson rather than an error.
            content = OkHttpClient.newCall(request).execute().body().string();
            content = WeatherFetcher.toWeatherJson(content, city);

            subscriber.onNext(new Pair<String, String>(city, content));
            subscriber.onCompleted();
        } catch (Exception e) {
            // On failure no value is emitted and the error is passed to onError.
            e.printStackTrace();
            subscriber.onError(e);
        }
    }
}
