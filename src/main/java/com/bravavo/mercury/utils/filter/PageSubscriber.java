/*
 * Observable source that, on each subscription, fetches the address WeatherUrls.pageUrl builds
 * from the given url and emits the raw response body as one string, then completes.
 */
package com.bravavo.mercury.utils.filter;

import rx.Observable;
import rx.Subscriber;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

/**
 * page subscriber
 */
final class PageSubscriber implements Observable.OnSubscribe<String> {
    final String url;

    PageSubscriber(String url) {
        this.url = url;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        String realUrl = WeatherUrls.pageUrl(url);
        OkHttpClient OkHttpClient = new OkHttpClient();
        Request request = new Request.Builder().
                url(realUrl)
                .addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8")
                .build();

        String content;
        try {
            // Blocks the subscribing thread; the body is emitted as is even for a non-success HTTP
            // status, since only thrown exceptions reach onError.
            content = OkHttpClient.newCall(request).execute().body().string();
            subscriber.onNext(content);
            subscriber.onCompleted();
        } catch (Exception e) {
            // On failure no item is emitted, the error is passed on and b_ is not called.
            e.printStackTrace();
            subscriber.onError(e);
        }
    }
}
