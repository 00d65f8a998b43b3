/*
 * Stand-in for the search engine's keyword suggestion service (the "output=firefox" format that
 * MediaUrls.selectSuggestUrl asks for): GET /complete/search?q=... answers ["q", [phrases]] with
 * the phrases it holds that start with q. Phrases are added with POST /phrases (one per body).
 * The app reaches it through -Dmercury.suggest.url.
 */
package com.bravavo.mercury.utils.filter;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SuggestServer {
    private final HttpServer server;
    private final List<String> phrases = new CopyOnWriteArrayList<String>();

    public SuggestServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/complete/search", exchange -> {
            String q = "";
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                if (pair.startsWith("q=")) {
                    q = URLDecoder.decode(pair.substring(2), "UTF-8").replace('+', ' ');
                }
            }
            StringBuilder json = new StringBuilder("[").append(quote(q)).append(",[");
            for (String phrase : phrases) {
                if (phrase.startsWith(q.toLowerCase())) {
                    json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append(quote(phrase));
                }
            }
            byte[] body = json.append("]]").toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/phrases", exchange -> {
            phrases.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim().toLowerCase());
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    /** The base the app appends the query to. */
    public String suggestUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/complete/search?output=firefox&q=";
    }

    public String phrasesUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/phrases";
    }

    public void stop() {
        server.stop(0);
    }
}
