/*
 * Stand-in for the icon host the speed dial reaches through -Dicon.host: GET /1.0/websiteicon?url=U answers
 * {"touchIconUrl": ...} pointing at /icons/N for a site whose icon it holds (404 otherwise), GET /icons/N serves
 * that icon, GET /s2/favicons?domain=U serves the site's icon directly. Icons are PNG bytes kept in memory.
 */
package com.bravavo.mercury.icon;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IconServiceServer {

    private final HttpServer server;
    private final Map<String, byte[]> iconsBySite = new ConcurrentHashMap<>();
    private final List<String> sites = new ArrayList<>();
    /** Path and query of each request received, in order. */
    public final List<String> requests = new ArrayList<>();

    public IconServiceServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void putIcon(String siteUrl, byte[] png) {
        if (iconsBySite.put(siteUrl, png) == null) {
            sites.add(siteUrl);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = null;
        String type = "image/png";
        synchronized (this) {
            requests.add(query == null ? path : path + "?" + query);
            if (path.equals("/1.0/websiteicon")) {
                String site = param(query, "url");
                if (site != null && iconsBySite.containsKey(site)) {
                    body = ("{\"touchIconUrl\":\"" + host() + "/icons/" + sites.indexOf(site) + "\"}")
                            .getBytes(StandardCharsets.UTF_8);
                    type = "application/json";
                }
            } else if (path.startsWith("/icons/")) {
                try {
                    body = iconsBySite.get(sites.get(Integer.parseInt(path.substring(7))));
                } catch (RuntimeException e) {
                    body = null;
                }
            } else if (path.equals("/s2/favicons")) {
                String site = param(query, "domain");
                body = site == null ? null : iconsBySite.get(site);
            }
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }
}
