package com.bravavo.mercury.utils.filter;

import android.util.Pair;

import b.b_2;
import b.h_2;

import com.e.a.ac;
import com.e.a.ae;
import com.e.a.af;

/**
 * city weather subscriber
 */
final class CityWeatherSubscriber implements b_2<Pair<String, String>> {
    final String city;

    CityWeatherSubscriber(String city) {
        this.city = city;
    }

    @Override
    public void a(h_2<? super Pair<String, String>> subscriber) {
        // The URL is derived from the city id, and the same id is put into the JSON and the result
        // pair.
        String url = WeatherUrls.cityWeatherUrl(city);
        ac OkHttpClient = new ac();
        ae request = new af().
                a(url)
                .b("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8")
                .b();

        String content;
        try {
            content = OkHttpClient.a(request).a().h().f();
            // Converts the XML to JSON here, so subscribers receive JSON carrying "cityid" for
            // parseWeather to check.
            content = WeatherFetcher.toWeatherJson(content, city);

            // The pair's first value is the requested city id, which lets the caller match results
            // to cities.
            subscriber.a(new Pair<String, String>(city, content));
            subscriber.b_();
        } catch (Exception e) {
            // On failure nothing is emitted and b_ is not called.
            e.printStackTrace();
        }
    }
}
