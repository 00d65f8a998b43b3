package com.bravavo.mercury.utils.filter;

import android.net.Uri;

/**
 * Addresses of the weather feed (yweather RSS per city id) and of its city search (XML of "s"
 * elements). The system property "mercury.weather.url" points both at another server.
 */
class WeatherUrls {

    /** Forecast of the city with the given id, temperatures in Celsius. */
    static String cityWeatherUrl(String cityId) {
        // Read on each call. With the property set, only the base changes and the query stays the
        // same.
        String base = System.getProperty("mercury.weather.url", null);
        // The city id is encoded, and "u=c" asks for Celsius.
        return (base != null ? base + "/forecastrss" : "http://weather.yahooapis.com/forecastrss")
                + "?w=" + Uri.encode(cityId) + "&u=c";
    }

    /** City suggestions for what the user typed. */
    static String pageUrl(String query) {
        String base = System.getProperty("mercury.weather.url", null);
        // The paths differ: base + "/location" versus the service's "gossip-gl-location/".
        // Uri.encode turns a space into "%20".
        return (base != null ? base + "/location" : "http://sugg.search.yahoo.com/gossip-gl-location/")
                + "?appid=weather&output=xml&command=" + Uri.encode(query);
    }
}
