/*
 * Fetches and parses weather data and city suggestions. fetchAllCities merges one
 * CityWeatherSubscriber per city id, each emitting a (city id, json) pair built by toWeatherJson
 * from the downloaded XML; parseWeather turns such json into a WeatherItem only when its cityid
 * matches the requested id. parseSuggestions reads suggestion XML into CitySuggestion objects
 * through CitySuggestionXmlHandler.
 */
package com.bravavo.mercury.utils.filter;

import android.text.TextUtils;
import android.util.Pair;
import android.util.Xml;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xml.sax.SAXException;

import rx.Observable;

import com.solnodex.CardFacade;
import com.solnodex.model.EmptyWeatherItem;
import com.solnodex.model.WeatherItem;

/**
 * weather fetcher
 *
 */
public class WeatherFetcher {

    /**
     * fetch page
     *
     * @param url
     * @return
     */
    public static Observable<String> fetchPage(final String url) {
        return Observable.create(new PageSubscriber(url));
    }

    /**
     * fetch all cities' forecast
     *
     * @param cityIds
     * @return
     */
    public static Observable<Pair<String, String>> fetchAllCities(final List<String> cityIds) {
        // An empty list gives a stream that completes at once with nothing; one failed city ends
        // the whole merged stream with onError.
        ArrayList<Observable<Pair<String, String>>> observables = new ArrayList<>();
        for (String cityId : cityIds) {
            observables.add(fetchCityWeather(cityId));
        }
        return Observable.merge(Observable.from(observables));
    }

    /**
     * parse weather result
     *
     * @param json
     * @param cityId
     */
    public static WeatherItem parseWeather(final String json, final String cityId) {
        EmptyWeatherItem weather = null;
        try {
            // Empty or malformed json, including the empty string toWeatherJson returns for an
            // empty body, throws here and the method returns null.
            JSONObject result = new JSONObject(json);

            String resultCityId;
            weather = new EmptyWeatherItem();
            weather.setCity(result.optString("city"));
            weather.setCityId(result.optString("cityid"));
            resultCityId = weather.getCityId();
            // Returns null unless the json cityid equals cityId exactly, so a response for another
            // city or one with no cityid is discarded; for cityId "123" only json with
            // "cityid":"123" is filled in.
            if (TextUtils.isEmpty(resultCityId) || !resultCityId.equals(cityId)) {
                weather = null;
            } else if (resultCityId.equals(cityId)) {
                weather.setTemp1(result.optString("temp1"));
                weather.setTemp2(result.optString("temp2"));
                weather.setWeather(result.optString("weather"));
                weather.setPtime(result.optString("ptime"));
                weather.setTemp(result.optString("temp"));
                weather.setWd(result.optString("WD"));
                weather.setWs(result.optString("WS"));
                weather.setSd(result.optString("SD"));

                // Fallback kept when code is missing or not a number, since optString then gives
                // an empty string that parseInt rejects.
                int code = 3200;
                try {
                    code = Integer.parseInt(result.optString("code"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                weather.setTempUnit(CardFacade.getTempUnit());
                weather.setCode(code);
            }
        } catch (Exception e) {
            e.printStackTrace();
            weather = null;
        }
        return weather;
    }

    /**
     * parse city suggestions
     *
     * @param response
     * @return
     */
    public static ArrayList<CitySuggestion> parseSuggestions(final String response) {
        ArrayList<CitySuggestion> citySuggestions = new ArrayList<CitySuggestion>();
        if (!TextUtils.isEmpty(response)) {
            try {
                // Suggestions added before a SAXException stay in the returned list; parse errors
                // are logged, not thrown.
                Xml.parse(response, new CitySuggestionXmlHandler(citySuggestions));
            } catch (SAXException e) {
                e.printStackTrace();
            }
        }
        return citySuggestions;
    }

    /**
     * fetch city weather
     *
     * @param cityId
     * @return
     */
    private static Observable<Pair<String, String>> fetchCityWeather(final String cityId) {
        return Observable.create(new CityWeatherSubscriber(cityId));
    }

    /**
     * convert xml to json
     *
     * @param xml
     * @return
     */
    static String toWeatherJson(String xml, String cityId) {
        String json = "";
        if (!TextUtils.isEmpty(xml)) {
            JSONObject root = new JSONObject();
            try {
                // cityid is written before parsing, so even a failed parse returns json carrying
                // the id plus whatever fields the handler had already set.
                root.put("cityid", cityId);
                Xml.parse(xml, new WeatherXmlHandler(root));
            } catch (Exception e) {
                e.printStackTrace();
            }
            json = root.toString();
        }
        return json;
    }
}
