// Stand-in for the weather feed WeatherUrls names (-Dmercury.weather.url = url()): city search and forecast, from cities it holds.
package com.bravavo.mercury.utils.filter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * GET /location?command=<typed text> answers the held cities whose name starts with it as "s" elements (k = name,
 * d = "woeid=..&n=<full name>"); GET /forecastrss?w=<woeid>&u=c|f answers that city's yweather RSS: location,
 * current condition and today's forecast, in the unit asked for (held in Celsius). An unknown city gets 404.
 */
public class WeatherServer {

    /** A held city's weather, temperatures in Celsius. */
    static class City {
        final String name, country, text;
        final int temp, low, high, code;

        City(String name, String country, int temp, int low, int high, String text, int code) {
            this.name = name;
            this.country = country;
            this.temp = temp;
            this.low = low;
            this.high = high;
            this.text = text;
            this.code = code;
        }
    }

    private final HttpServer server;
    private final Map<String, City> cities = new LinkedHashMap<>();

    public WeatherServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/location", ex -> send(ex, 200, search(query(ex, "command"))));
        server.createContext("/forecastrss", ex -> {
            City city;
            synchronized (cities) {
                city = cities.get(query(ex, "w"));
            }
            send(ex, city == null ? 404 : 200, city == null ? "" : forecast(city, "f".equals(query(ex, "u"))));
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void putCity(String woeid, String name, String country, int temp, int low, int high, String text, int code) {
        synchronized (cities) {
            cities.put(woeid, new City(name, country, temp, low, high, text, code));
        }
    }

    private String search(String typed) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><r>");
        synchronized (cities) {
            for (Map.Entry<String, City> e : cities.entrySet()) {
                City city = e.getValue();
                if (!typed.isEmpty() && city.name.toLowerCase(Locale.ROOT).startsWith(typed.toLowerCase(Locale.ROOT))) {
                    xml.append("<s k=\"").append(escape(city.name)).append("\" d=\"")
                            .append(escape("woeid=" + e.getKey() + "&n=" + city.name + ", " + city.country)).append("\"/>");
                }
            }
        }
        return xml.append("</r>").toString();
    }

    private static String forecast(City city, boolean fahrenheit) {
        String today = new SimpleDateFormat("EEE", Locale.US).format(new Date());
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\" xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\">"
                + "<channel><yweather:location city=\"" + escape(city.name) + "\" country=\"" + escape(city.country) + "\"/>"
                + "<yweather:units temperature=\"" + (fahrenheit ? "F" : "C") + "\"/><item>"
                + "<yweather:condition text=\"" + escape(city.text) + "\" code=\"" + city.code + "\" temp=\"" + unit(city.temp, fahrenheit) + "\"/>"
                + "<yweather:forecast day=\"" + today + "\" low=\"" + unit(city.low, fahrenheit) + "\" high=\"" + unit(city.high, fahrenheit)
                + "\" text=\"" + escape(city.text) + "\" code=\"" + city.code + "\"/></item></channel></rss>";
    }

    private static int unit(int celsius, boolean fahrenheit) {
        return fahrenheit ? Math.round(celsius * 9 / 5f + 32) : celsius;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    private static String query(HttpExchange ex, String name) throws IOException {
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return "";
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
