package com.bravavo.mercury.utils.filter;

import b.b_2;
import b.h_2;

import com.e.a.ac;
import com.e.a.ae;
import com.e.a.af;

/**
 * page subscriber
 */
final class PageSubscriber implements b_2<String> {
    final String url;

    PageSubscriber(String url) {
        this.url = url;
    }

    @Override
    public void a(h_2<? super String> subscriber) {
        // The raw URL is mapped through WeatherUrls before the request is built.
        String realUrl = WeatherUrls.pageUrl(url);
        ac OkHttpClient = new ac();
        ae request = new af().
                a(realUrl)
                .b("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8")
                .b();

        String content;
        try {
            // The body is emitted unchanged as a single item.
            content = OkHttpClient.a(request).a().h().f();
            subscriber.a(content);
            subscriber.b_();
        } catch (Exception e) {
            // On failure nothing is emitted and b_ is not called.
            e.printStackTrace();
        }
    }
}
