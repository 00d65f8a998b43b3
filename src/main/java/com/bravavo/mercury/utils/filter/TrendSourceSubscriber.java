/*
 * Observable source that, on each subscription, requests the address NewsUrls.feedUrl builds from
 * a source's list URL and emits one (source, response body) pair, so a merged stream from several
 * sources can tell the bodies apart.
 */
package com.bravavo.mercury.utils.filter;

import android.util.Pair;

import rx.Observable;
import rx.Subscriber;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

/**
 * source subscriber
 */
final class TrendSourceSubscriber implements Observable.OnSubscribe<Pair<TrendSource, String>> {
    final TrendSource source;

    TrendSourceSubscriber(TrendSource source) {
        this.source = source;
    }

    @Override
    public void call(Subscriber<? super Pair<TrendSource, String>> subscriber) {
        String url = NewsUrls.feedUrl(source.getListUrl());

        OkHttpClient OkHttpClient = new OkHttpClient();
        // Unlike the weather requests, no Accept header is added; the call blocks the subscribing
        // thread.
        Request request = new Request.Builder().url(url).build();

        String content;
        try {
            content = OkHttpClient.newCall(request).execute().body().string();

            subscriber.onNext(new Pair<TrendSource, String>(source, content));
            subscriber.onCompleted();
        } catch (Exception e) {
            // On failure nothing is emitted and the error is passed to onError.
            e.printStackTrace();
            subscriber.onError(e);
        }
    }
}
