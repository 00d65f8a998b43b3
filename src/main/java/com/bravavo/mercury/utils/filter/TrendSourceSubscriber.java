package com.bravavo.mercury.utils.filter;

import android.util.Pair;

import b.b_2;
import b.h_2;

import com.e.a.ac;
import com.e.a.ae;
import com.e.a.af;

/**
 * source subscriber
 */
final class TrendSourceSubscriber implements b_2<Pair<TrendSource, String>> {
    final TrendSource source;

    TrendSourceSubscriber(TrendSource source) {
        this.source = source;
    }

    @Override
    public void a(h_2<? super Pair<TrendSource, String>> subscriber) {
        // Each subscription makes a new request and a new client.
        String url = source.getListUrl();

        ac OkHttpClient = new ac();
        ae request = new af().a(url).b();

        String content;
        try {
            // The body is emitted whole and unparsed. Parsing is left to parseTrendingJson.
            content = OkHttpClient.a(request).a().h().f();

            // Pairs the body with its source so the caller knows which detail URL to use.
            subscriber.a(new Pair<TrendSource, String>(source, content));
            subscriber.b_();
        } catch (Exception e) {
            // On failure nothing is emitted and b_ is not called.
            e.printStackTrace();
        }
    }
}
